/*
 * One banner entry whose five fields are all strings with getters only; the three bind* values are
 * strings rather than booleans, and this class gives them no meaning.
 */
package com.prinerel.amh.Bean;

/**
 * 首页轮播图（接口返回数组）
 */
public class BannerData {

    private String imgUrl;
    private String jumpUrl;
    private String bindDianqian;
    private String bindDpos;
    private String bindMpos;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getBindDianqian() {
        return bindDianqian;
    }

    public String getBindDpos() {
        return bindDpos;
    }

    public String getBindMpos() {
        return bindMpos;
    }
}
