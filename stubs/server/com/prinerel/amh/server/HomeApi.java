// Stand-in for the app's backend, home tab part: POS product steps, messages by type, the bill and its orders.
package com.prinerel.amh.server;

import static com.prinerel.amh.server.BackendStandin.page;
import static com.prinerel.amh.server.BackendStandin.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;

/** Data: store.home (messageTypes, messages, orders, and homePics joining store.homePics). */
final class HomeApi {
    private static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private HomeApi() {
    }

    static void register(BackendStandin s) {
        JsonObject home = s.store.getAsJsonObject("home");
        s.store.getAsJsonArray("homePics").addAll(home.getAsJsonArray("homePics"));
        // seed dates are relative (monthsAgo, day): this month always has orders
        LocalDate today = LocalDate.now();
        for (JsonElement e : home.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            YearMonth month = YearMonth.from(today).minusMonths(o.get("monthsAgo").getAsInt());
            int day = Math.min(o.get("day").getAsInt(), month.equals(YearMonth.from(today)) ? today.getDayOfMonth() : month.lengthOfMonth());
            o.addProperty("transTime", month.atDay(day) + " " + o.get("time").getAsString());
        }

        // the product's state for the user: form field type on the first look-up, params type on the step look-up
        s.on("/msg/notify/typeIndex", r -> messageCounts(s, r));
        s.on("/msg/notify/readAll", r -> readAll(s, r));
        s.on("/msg/notify/typeIndexInfo", r -> messages(s, r));
        s.on("/v1/transOrder/orderList", r -> bill(s, r));
        s.on("/v1/transOrder/orderLDetail", r -> billDetails(s, r));
        s.on("/v1/transOrder/posOrderInfo", r -> posOrder(s, r));
        s.on("/html/homePicCtr/indexBanner", r -> banners(s, r));
    }

    /** The home banners (store.reads) with the kinds of terminal the user has bound: 电签 (type 4), 大POS (5), reader (2). */
    private static JsonElement banners(BackendStandin s, BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonArray banners = s.read("/html/homePicCtr/indexBanner", user).getAsJsonArray().deepCopy();
        String[][] flags = {{"bindDianqian", "4"}, {"bindDpos", "5"}, {"bindMpos", "2"}};
        for (JsonElement b : banners) {
            for (String[] flag : flags) {
                b.getAsJsonObject().addProperty(flag[0], "0");
                for (JsonElement e : s.store.getAsJsonObject("pos").getAsJsonArray("terminals")) {
                    JsonObject t = e.getAsJsonObject();
                    if (t.get("type").getAsString().equals(flag[1]) && user.get("saruLruid").equals(t.get("applicant")) && t.has("boundTime")) {
                        b.getAsJsonObject().addProperty(flag[0], "1");
                    }
                }
            }
        }
        return banners;
    }

    /** The user's messages of a type, newest first. */
    private static JsonArray mine(BackendStandin s, JsonObject user, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.store.getAsJsonObject("home").getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("to").getAsString();
            if ((to.equals("*") || to.equals(user.get("saruLruid").getAsString()))
                    && m.get("type").getAsString().equals(type)) {
                out.add(m);
            }
        }
        return newestFirst(out, "timeStamp");
    }

    private static JsonArray newestFirst(JsonArray list, String field) {
        JsonArray sorted = new JsonArray();
        list.asList().stream().sorted((a, b) -> b.getAsJsonObject().get(field).getAsString()
                .compareTo(a.getAsJsonObject().get(field).getAsString())).forEach(sorted::add);
        return sorted;
    }

    private static boolean read(JsonObject m, JsonObject user) {
        return m.getAsJsonArray("readBy").contains(user.get("saruLruid"));
    }

    private static JsonObject messageType(BackendStandin s, String type) {
        for (JsonElement e : s.store.getAsJsonObject("home").getAsJsonArray("messageTypes")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStandin.Refusal("1202", "消息类型不存在");
    }

    /** Each type with its newest message and the number still unread. */
    private static JsonElement messageCounts(BackendStandin s, BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : s.store.getAsJsonObject("home").getAsJsonArray("messageTypes")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            JsonArray msgs = mine(s, user, t.get("type").getAsString());
            int unread = 0;
            for (JsonElement m : msgs) {
                unread += read(m.getAsJsonObject(), user) ? 0 : 1;
            }
            t.addProperty("num", unread);
            t.addProperty("content", msgs.isEmpty() ? "暂无消息" : msgs.get(0).getAsJsonObject().get("content").getAsString());
            list.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.add("messageList", list);
        return answer;
    }

    private static JsonElement readAll(BackendStandin s, BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        messageType(s, text(r, "type"));
        for (JsonElement m : mine(s, user, text(r, "type"))) {
            if (!read(m.getAsJsonObject(), user)) {
                m.getAsJsonObject().getAsJsonArray("readBy").add(user.get("saruLruid"));
            }
        }
        return new JsonObject();
    }

    private static JsonElement messages(BackendStandin s, BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        messageType(s, text(r, "type"));
        JsonArray list = new JsonArray();
        for (JsonElement e : page(mine(s, user, text(r, "type")), Integer.parseInt(text(r, "page")), Integer.parseInt(text(r, "count")))) {
            JsonObject m = new JsonObject();
            for (String f : new String[]{"title", "content", "timeStamp"}) {
                m.add(f, e.getAsJsonObject().get(f));
            }
            list.add(m);
        }
        JsonObject answer = new JsonObject();
        answer.add("notifyList", list);
        return answer;
    }

    private static JsonObject order(BackendStandin s, BackendStandin.Req r) {
        String id = s.signedIn(r).get("saruLruid").getAsString();
        for (JsonElement e : s.store.getAsJsonObject("home").getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("saruLruid").getAsString().equals(id) && o.get("bcconOrdernum").getAsString().equals(text(r, "bcconOrdernum"))) {
                return o;
            }
        }
        throw new BackendStandin.Refusal("1204", "订单不存在");
    }

    /** The user's orders of a month ("0" = this month, else yyyy-MM), newest first, with their sum. */
    private static JsonElement bill(BackendStandin s, BackendStandin.Req r) {
        String id = s.signedIn(r).get("saruLruid").getAsString();
        YearMonth month;
        try {
            month = "0".equals(text(r, "month")) ? YearMonth.now() : YearMonth.parse(text(r, "month"));
        } catch (DateTimeParseException e) {
            throw new BackendStandin.Refusal("1203", "月份格式不正确");
        }
        BigDecimal sum = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonElement e : newestFirst(s.store.getAsJsonObject("home").getAsJsonArray("orders"), "transTime")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate day = LocalDate.parse(o.get("transTime").getAsString().substring(0, 10));
            if (o.get("saruLruid").getAsString().equals(id) && YearMonth.from(day).equals(month)) {
                JsonObject row = new JsonObject();
                row.addProperty("day", o.get("transTime").getAsString().substring(5, 10));
                row.addProperty("week", WEEK[day.getDayOfWeek().getValue() - 1]);
                for (String f : new String[]{"bcconOrdernum", "transType", "amount"}) {
                    row.add(f, o.get(f));
                }
                list.add(row);
                sum = sum.add(o.get("amount").getAsBigDecimal());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("sumAmount", sum);
        answer.add("orderListVOList", list);
        return answer;
    }

    private static JsonElement billDetails(BackendStandin s, BackendStandin.Req r) {
        JsonObject o = order(s, r);
        BigDecimal amount = o.get("amount").getAsBigDecimal();
        BigDecimal fee = o.get("handFee").getAsBigDecimal();
        JsonObject answer = new JsonObject();
        answer.addProperty("transAmount", amount.setScale(2).toPlainString());
        answer.addProperty("handFee", fee.setScale(2).toPlainString());
        answer.addProperty("inAmount", amount.subtract(fee).setScale(2).toPlainString());
        answer.add("transTime", o.get("transTime"));
        answer.add("inCard", o.get("inCard"));
        answer.add("tradeCardInfo", o.get("tradeCardInfo"));
        return answer;
    }

    private static JsonElement posOrder(BackendStandin s, BackendStandin.Req r) {
        JsonObject o = order(s, r);
        if (!o.has("pos")) {
            throw new BackendStandin.Refusal("1205", "该订单不是POS交易");
        }
        JsonObject answer = o.getAsJsonObject("pos").deepCopy();
        answer.add("amount", o.get("amount"));
        answer.add("data", new JsonPrimitive(o.get("transTime").getAsString().substring(0, 16)));
        return answer;
    }
}
