// Stand-in for a NIM chat message (Qiyu customer-service SDK): its session, what it shows and its state.
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;

/**
 * This is a class here, whereas in NIM IMMessage is an interface made by MessageBuilder.
 */
public class IMMessage {
    private final String sessionId;
    private final String content;
    private MsgStatusEnum status = MsgStatusEnum.sending;

    public IMMessage(String sessionId, String content) {
        this.sessionId = sessionId;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public MsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }
}
