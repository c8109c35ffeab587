// Stand-in for the Qiyu customer-service SDK's message builder: a custom message carrying an order card.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.msg.attachment.ProductAttachment;

public class UnicornMessageBuilder {
    public static IMMessage buildCustomMessage(String sessionId, ProductAttachment attachment) {
        return new IMMessage(sessionId, attachment.toString());
    }
}
