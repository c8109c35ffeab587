/*
 * Three strings read through getters, two links and a version label, each null when unset; no
 * version comparison happens here.
 */
package com.prinerel.amh.Bean;

/**
 * 版本信息
 */
public class AppVersionData {

    private String downLoadUrl;
    private String androidUrl;
    private String androidVer;

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public String getAndroidVer() {
        return androidVer;
    }
}
