/*
 * Immutable close event in which isFailed is always the exact negation of isSuccess.
 */
package com.newland.mtype;

/**
 * 连接关闭事件: 主动关闭为成功, 连接异常断开为失败.
 */
public class ConnectionCloseEvent {

    private final boolean success;

    public ConnectionCloseEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailed() {
        return !success;
    }
}
