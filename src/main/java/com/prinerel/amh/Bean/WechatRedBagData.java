/*
 * Gson target for red packet data passed from H5. It shares articleUrl, pictureLinking and title
 * with ShareData but carries a tokenId in place of content.
 */
package com.prinerel.amh.Bean;

/**
 * H5 经 JS 桥传来的小程序红包
 */
public class WechatRedBagData {

    private String articleUrl;
    private String pictureLinking;
    private String title;
    private String tokenId;

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getPictureLinking() {
        return pictureLinking;
    }

    public String getTitle() {
        return title;
    }

    public String getTokenId() {
        return tokenId;
    }
}
