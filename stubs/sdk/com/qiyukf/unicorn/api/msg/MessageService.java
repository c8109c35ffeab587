// Stand-in for the Qiyu customer-service SDK's message service: a product message goes into the
// current chat session as sent.
package com.qiyukf.unicorn.api.msg;

import com.qiyukf.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.session.SessionHelper;

public class MessageService {
    public static void sendProductMessage(ProductDetail product) {
        IMMessage message = new IMMessage(SessionHelper.getSessionId(),
                "[商品] " + product.getTitle() + " " + product.getDesc() + " " + product.getNote());
        message.setStatus(MsgStatusEnum.success);
        SessionHelper.saveMessage(message);
    }
}
