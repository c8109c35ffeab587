// Stand-in for the NIM transport's message states (Qiyu customer-service SDK).
package com.qiyukf.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    /**
     * Only three of the real enum's states.
     */
    sending, success, fail
}
