/*
 * Holds two counter increments for one content item, views and shows, both starting at 0.
 * ContentViewCountAdd sends them as the newViewNum and newShowNum form fields.
 */
package com.vallaria.tok.entity.content;

/// 内容查看/展示次数的增量
public class ContentViewCount {
    private Integer newViewNum = 0;
    private Integer newShowNum = 0;

    public Integer getNewViewNum() {
        return newViewNum;
    }

    public void setNewViewNum(Integer newViewNum) {
        this.newViewNum = newViewNum;
    }

    public Integer getNewShowNum() {
        return newShowNum;
    }

    public void setNewShowNum(Integer newShowNum) {
        this.newShowNum = newShowNum;
    }
}
