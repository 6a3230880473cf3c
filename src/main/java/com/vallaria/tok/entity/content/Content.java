/*
 * Holds a post's text, image list, type and location. Each starts with a non-null default: empty
 * text and images, type 1 and a new YoLocation.
 */
package com.vallaria.tok.entity.content;

import com.vallaria.tok.entity.YoLocation;

import java.util.ArrayList;
import java.util.List;

/// 发布的内容: 文字, 图片(imgUris 以 ";" 分隔), 类型, 位置
public class Content {
    private String content = "";
    private String imgUris = "";
    private Integer contentType = 1;
    private YoLocation location = new YoLocation();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUris() {
        return imgUris;
    }

    public void setImgUris(String imgUris) {
        this.imgUris = imgUris;
    }

    /**
     * Splits imgUris on ";" and drops empty parts, so "a.jpg;;b.jpg;" gives [a.jpg, b.jpg], and an
     * empty or null string gives an empty list. Each call builds a new list.
     */
    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        if (imgUris == null) return list;
        for (String uri : imgUris.split(";")) {
            if (!"".equals(uri)) list.add(uri);
        }
        return list;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public YoLocation getLocation() {
        return location;
    }

    public void setLocation(YoLocation location) {
        this.location = location;
    }
}
