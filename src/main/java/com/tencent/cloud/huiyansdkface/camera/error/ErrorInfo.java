/*
 * Immutable description of a camera error: a numeric code, a message, an optional cause and a type
 * string, passed together to Errors.report.
 */
package com.tencent.cloud.huiyansdkface.camera.error;

public final class ErrorInfo {
    public final int code;
    public final String message;
    public final Exception exception;
    public final String type;

    public ErrorInfo(int code, String message, Exception exception, String type) {
        this.code = code;
        this.message = message;
        this.exception = exception;
        this.type = type;
    }
}
