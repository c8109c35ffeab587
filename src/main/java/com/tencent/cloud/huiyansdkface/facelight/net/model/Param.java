/*
 * Shared static state for one verification: reset sets the rotation and empties both builders, and
 * the appenders add to them until the next reset. Every member is synchronized on the class, so
 * appends and reads from different threads do not interleave.
 */
package com.tencent.cloud.huiyansdkface.facelight.net.model;

/**
 * Facts of the running verification sent with the upload: camera rotation, reflect failures and
 * where the best image came from ("0" frames, "1" backup).
 */
public final class Param {
    private static String rolateInfo = "0";
    private static final StringBuilder lightLocalInfo = new StringBuilder();
    private static final StringBuilder bestImgInfo = new StringBuilder();

    private Param() {
    }

    public static synchronized void reset(int rotation) {
        rolateInfo = String.valueOf(rotation);
        lightLocalInfo.setLength(0);
        bestImgInfo.setLength(0);
    }

    public static synchronized String getRolateInfo() {
        return rolateInfo;
    }

    public static synchronized void appendLightLocalInfo(int code) {
        // Codes are joined by commas with none at the start: appending 3 and then 7 gives "3,7".
        lightLocalInfo.append(lightLocalInfo.length() == 0 ? "" : ",").append(code);
    }

    public static synchronized String getLightLocalInfo() {
        return lightLocalInfo.toString();
    }

    public static synchronized void appendBestImgInfo(String info) {
        // No separator is added here, so appending "0" twice reads as "00".
        bestImgInfo.append(info);
    }

    public static synchronized String getBestImgInfo() {
        return bestImgInfo.toString();
    }
}
