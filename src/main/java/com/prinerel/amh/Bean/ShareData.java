/*
 * Gson target for share content passed from H5: article link, text, picture link and title, all
 * strings. Any field the page leaves out arrives as null.
 */
package com.prinerel.amh.Bean;

/**
 * H5 经 JS 桥传来的分享内容
 */
public class ShareData {

    private String articleUrl;
    private String content;
    private String pictureLinking;
    private String title;

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getContent() {
        return content;
    }

    public String getPictureLinking() {
        return pictureLinking;
    }

    public String getTitle() {
        return title;
    }
}
