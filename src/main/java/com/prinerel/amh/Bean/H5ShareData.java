/*
 * Two strings, articleUrl and content, with getters only; null when unset.
 */
package com.prinerel.amh.Bean;

/**
 * H5 经 JS 桥传来的数据
 */
public class H5ShareData {

    private String articleUrl;
    private String content;

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getContent() {
        return content;
    }
}
