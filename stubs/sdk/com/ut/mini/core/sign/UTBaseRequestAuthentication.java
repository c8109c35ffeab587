// Stand-in for the UT analytics SDK (com.ut.mini), which no registry serves: key and secret of an app.
package com.ut.mini.core.sign;

public class UTBaseRequestAuthentication implements IUTRequestAuthentication {
    private final String appKey;
    private final String appSecret;
    private final boolean encode;

    public UTBaseRequestAuthentication(String appKey, String appSecret, boolean encode) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.encode = encode;
    }

    @Override
    public String getAppkey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean isEncode() {
        return encode;
    }
}
