package com.qc.qcsmallsdk.small.entity;

/**
 * One notice of the init or login response: {"title", "url"}.
 */
public class NoticeInfo {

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
