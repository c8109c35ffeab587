// Stand-in for the NIM transport's session types (Qiyu customer-service SDK).
package com.qiyukf.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    /**
     * Only two of the real session types.
     */
    P2P, Ysf
}
