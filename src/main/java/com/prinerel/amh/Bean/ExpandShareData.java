/*
 * Three share strings with getters only; each is null when the data leaves it out.
 */
package com.prinerel.amh.Bean;

/**
 * 邀请分享内容
 */
public class ExpandShareData {

    private String title;
    private String content;
    private String shareUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
