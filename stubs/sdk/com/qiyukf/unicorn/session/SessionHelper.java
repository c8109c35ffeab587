// Stand-in for the Qiyu customer-service SDK's session and message channel, which no registry serves.
// It keeps the chat's messages, and answers a product query as the service would: the request's result
// first, then the reply as a custom notification, from the orders and products per tab in
// product-query.json beside this file, one page of "pageSize" at a time. Tests may take the link down
// (the send fails) or let it drop replies (the dialog times out).
package com.qiyukf.unicorn.session;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qiyukf.nimlib.sdk.NIMClient;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.CustomNotification;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.protocol.attachment.Attachment;
import com.qiyukf.unicorn.protocol.attachment.query.ProductQueryParam;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SessionHelper {
    public enum Link { UP, DROPS_REPLIES, DOWN }

    public static final String DATA_FILE = "stubs/sdk/com/qiyukf/unicorn/session/product-query.json";
    private static final int SEND_FAILED = 415;
    private static final int NO_DATA = 8112;
    private static final List<IMMessage> messages = new ArrayList<>();
    private static Link link = Link.UP;

    /** What a request gives back: its result comes to the callback on the main thread. */
    public static class Request {
        private RequestCallbackWrapper<Object> callback;
        private Integer code;

        @SuppressWarnings("unchecked")
        public synchronized void setCallback(RequestCallbackWrapper callback) {
            this.callback = callback;
            deliver();
        }

        private synchronized void result(int code) {
            this.code = code;
            deliver();
        }

        private void deliver() {
            if (callback != null && code != null) {
                callback.onResult(code, null, null);
                code = null;
            }
        }
    }

    public static synchronized void setLink(Link state) {
        link = state;
    }

    /** The chat's session: one per user signed in to the service. */
    public static String getSessionId() {
        YSFUserInfo user = Unicorn.getUserInfo();
        return "ysf-" + (user == null ? "guest" : user.userId);
    }

    public static synchronized void saveMessage(IMMessage message) {
        messages.add(message);
    }

    /** The messages of the current session, oldest first. */
    public static synchronized List<IMMessage> getMessages() {
        List<IMMessage> out = new ArrayList<>();
        for (IMMessage m : messages) {
            if (m.getSessionId().equals(getSessionId())) {
                out.add(m);
            }
        }
        return out;
    }

    public static Request sendProductQuery(ProductQueryParam param, String sessionId) {
        Request request = new Request();
        Handler main = new Handler(Looper.getMainLooper());
        Link now;
        synchronized (SessionHelper.class) {
            now = link;
        }
        main.postDelayed(() -> request.result(now == Link.DOWN ? SEND_FAILED : 200), 100);
        if (now == Link.UP) {
            String reply = reply(param);
            main.postDelayed(() -> NIMClient.notify(new CustomNotification(SessionTypeEnum.Ysf, reply)), 300);
        }
        return request;
    }

    /** The page the query asks for, as the service's reply content. */
    static String reply(ProductQueryParam param) {
        JsonObject data;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String key = param.getTabKey() != null ? param.getTabKey() : data.get("selectedTab").getAsString();
        int size = data.get("pageSize").getAsInt();
        JsonArray tabs = new JsonArray(), items = new JsonArray(), page = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tabs")) {
            JsonObject tab = e.getAsJsonObject(), head = new JsonObject();
            head.add("title", tab.get("title"));
            head.add("key", tab.get("key"));
            tabs.add(head);
            if (tab.get("key").getAsString().equals(key)) {
                items = tab.getAsJsonArray("items");
            }
        }
        for (int i = (param.getPage() - 1) * size; i >= 0 && i < items.size() && i < param.getPage() * size; i++) {
            page.add(items.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("cmd", Attachment.CMD_PRODUCT_QUERY);
        reply.addProperty("code", items.size() == 0 ? NO_DATA : 200);
        reply.add("tabs", tabs);
        reply.addProperty("selectedTab", key);
        reply.add("products", page);
        reply.addProperty("totalCount", items.size());
        return reply.toString();
    }
}
