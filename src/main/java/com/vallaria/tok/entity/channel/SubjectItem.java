/*
 * Holds one subject's id, name, picture and category code, filled through setters. The fields are
 * package-private, so classes in this package can read them directly; categoryCode has a setter
 * but no getter.
 */
package com.vallaria.tok.entity.channel;

/// 专区(主题)项: 首页图标、分类列表中的一个主题
public class SubjectItem {
    String subjectId;
    String name;
    String smallPic;
    String categoryCode;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }
}
