package com.sdk.taptapshare;

/**
 * One notice shown by NoticeDialog: its list title and the page URL.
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
