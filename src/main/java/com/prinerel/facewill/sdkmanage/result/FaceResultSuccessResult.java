/*
 * Holds the photo lookup result from the answer's base64 field; toString prints only its length,
 * so logging the result does not print the image.
 */
package com.prinerel.facewill.sdkmanage.result;

public final class FaceResultSuccessResult {
    private final String base64;

    public FaceResultSuccessResult(String base64) {
        this.base64 = base64;
    }

    /** The verified face photo, JPEG in base64. */
    public String getBase64() {
        return base64;
    }

    @Override
    public String toString() {
        return "FaceResultSuccessResult{base64 length=" + (base64 == null ? 0 : base64.length()) + "}";
    }
}
