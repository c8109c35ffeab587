// Stand-in for the Qiyu customer-service SDK's message attachments: parses the JSON content of a custom
// notification by its "cmd" (only the product-query reply is known here).
package com.qiyukf.unicorn.protocol.attachment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryAttachment;

public class Attachment {
    public static final String CMD_PRODUCT_QUERY = "product_query";

    /** The attachment the content holds, or null when it is no JSON or of an unknown kind. */
    public static Attachment parseAttachStr(String content) {
        try {
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            if (json.has("cmd") && CMD_PRODUCT_QUERY.equals(json.get("cmd").getAsString())) {
                return new Gson().fromJson(json, ProductQueryAttachment.class);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
