package com.vallaria.tok.module.chatui.enity;

/**
 * A link message: a title and the address it opens.
 */
public class Link {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
