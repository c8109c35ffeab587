// Stand-in for a NIM custom notification (Qiyu customer-service SDK): a session type and a JSON content.
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CustomNotification {
    private final SessionTypeEnum sessionType;
    private final String content;

    /**
     * The real class is built empty and filled in through setters.
     */
    public CustomNotification(SessionTypeEnum sessionType, String content) {
        this.sessionType = sessionType;
        this.content = content;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }
}
