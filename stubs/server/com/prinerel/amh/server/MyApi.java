// Stand-in for the app's backend (continued): the My tab's endpoints (settings, customers, cards, points,
// task centre) and the share materials, over the data under "my" in backend-data.json.
package com.prinerel.amh.server;

import static com.prinerel.amh.server.BackendStandin.page;
import static com.prinerel.amh.server.BackendStandin.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class MyApi {
    private static final String[] CATEGORIES = {"未认证", "未交易", "流失", "活跃"}; // a person's category 1-4 (tabs 1-4; 0 all)

    private MyApi() {
    }

    static void register(BackendStandin s) {
        JsonObject my = s.store.getAsJsonObject("my");
        s.on("/v1/pushState/index", r -> pushState(s.signedIn(r)));
        s.on("/v1/pushState/change", r -> {
            JsonObject user = s.signedIn(r);
            user.addProperty("pushState", 1 - pushState(user).get("pushState").getAsInt());
            return pushState(user);
        });
        s.on("/v1/usr/version", r -> {
            s.signedIn(r);
            return s.store.get("appVersion");
        });
        s.on("/v1/usr/updatePass", r -> {
            JsonObject user = s.signedIn(r);
            if (!user.get("password").getAsString().equals(text(r, "oldpass"))) {
                throw new BackendStandin.Refusal("1007", "原密码错误");
            }
            if (text(r, "newpass").length() < 6) {
                throw new BackendStandin.Refusal("1007", "密码长度不能低于6位");
            }
            user.addProperty("password", text(r, "newpass"));
            return new JsonObject();
        });
        s.on("/v1/myInfo/customerInfo", r -> customerCounts(customers(s, s.signedIn(r))));
        s.on("/v1/myInfo/customerInfoTypeV2", r -> {
            int type = Integer.parseInt(text(r, "type"));
            JsonArray list = new JsonArray();
            for (JsonObject c : customers(s, s.signedIn(r))) {
                if (type == 0 || type == c.get("category").getAsInt()) {
                    list.add(customerRow(c));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("jumpUrl", my.get("customerReportUrl").getAsString());
            answer.addProperty("showFlag", 1);
            answer.add("customerInfoVOList", page(list, r.params.get("pageNum").getAsInt(), r.params.get("pageSize").getAsInt()));
            return answer;
        });
        s.on("/v1/myCard/getCardList", r -> {
            JsonObject user = s.signedIn(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : cards(s, user)) {
                if (e.getAsJsonObject().get("kind").getAsString().equals(text(r, "type"))) {
                    list.add(e);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("creditCardInfoVOList", list);
            answer.add("cardImg", my.get("cardImg"));
            answer.add("cardUrl", my.get("cardUrl"));
            return answer;
        });
        s.on("/v1/myCard/delCreditCard", r -> {
            JsonObject card = card(s, s.signedIn(r), text(r, "cardNum"));
            if (card == null || card.get("kind").getAsString().equals("2")) {
                throw new BackendStandin.Refusal("1008", "卡片不存在");
            }
            s.store.getAsJsonObject("payments").getAsJsonArray("cards").remove(card);
            throw new BackendStandin.Refusal("0000", "删除成功"); // the screen toasts resultMsg as it comes
        });
        s.on("/v1/myCard/addCreditCard", r -> addCard(s, my, r, "1", s.signedIn(r).get("accountName").getAsString()));
        s.on("/v1/myCard/addCreditCardTa", r -> addCard(s, my, r, "3", text(r, "accountName")));
        s.on("/v1/myInfo/jfInfo", r -> {
            JsonObject user = s.signedIn(r);
            JsonArray list = mine(my, "points", user);
            double today = 0, month = 0, sum = 0;
            String now = LocalDate.now().toString();
            for (JsonElement e : list) {
                JsonObject p = e.getAsJsonObject();
                double amount = p.get("amount").getAsDouble(); // a gain, or a spend below 0
                sum += amount;
                if (amount > 0) { // today's and this month's gains
                    today += p.get("time").getAsString().startsWith(now) ? amount : 0;
                    month += p.get("time").getAsString().startsWith(now.substring(0, 7)) ? amount : 0;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("saruLruid", user.get("saruLruid").getAsString());
            answer.addProperty("toDayNum", today);
            answer.addProperty("thisMonthAdd", month);
            answer.addProperty("sumNum", sum);
            answer.addProperty("effectNum", sum);
            answer.add("jfInfoVOList", list);
            return answer;
        });
        s.on("/v1/homePic/jobCenter", r -> {
            JsonObject user = s.signedIn(r);
            JsonObject answer = my.getAsJsonObject("jobCenter").deepCopy();
            for (String list : new String[] {"growthJob", "newJob"}) { // each task's state from the user's records
                for (JsonElement e : answer.getAsJsonArray(list)) {
                    JsonObject job = e.getAsJsonObject();
                    boolean done = done(s, user, job.remove("task").getAsString());
                    if (list.equals("growthJob")) {
                        job.addProperty("statusRemark", done ? "已完成" : "去完成");
                    } else {
                        job.addProperty("status", done ? "1" : "0");
                    }
                }
            }
            answer.addProperty("saruLruid", user.get("saruLruid").getAsString());
            return answer;
        });
        s.on("/sys/share/getShareType", r -> {
            s.signedIn(r);
            return my.get("shareTypes");
        });
        s.on("/sys/share/getShareDateNew", r -> {
            s.signedIn(r);
            JsonObject answer = new JsonObject();
            answer.add("shareMaterialVOList", ofType(my.getAsJsonArray("shareMaterials"), text(r, "type")));
            return answer;
        });
        s.on("/sys/share/getSharePromotionNew", r -> {
            s.signedIn(r);
            JsonObject answer = new JsonObject();
            answer.add("imgInfoVOList", ofType(my.getAsJsonArray("posters"), text(r, "type")));
            return answer;
        });
        s.on("/sys/share/copyResource", r -> count(s, my, r, "copies"));
        s.on("/sys/share/downLoadResource", r -> count(s, my, r, "downloads"));
    }

    private static JsonObject pushState(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("pushState", user.has("pushState") ? user.get("pushState").getAsInt() : 1);
        return answer;
    }

    /** A task of the task centre: cert (certified), trade (a payment in the bill) or invite (a user registered under the user). */
    private static boolean done(BackendStandin s, JsonObject user, String task) {
        if (task.equals("cert")) {
            return user.get("certState").getAsInt() == 1;
        }
        JsonArray records = task.equals("trade") ? s.store.getAsJsonObject("home").getAsJsonArray("orders") : s.store.getAsJsonArray("users");
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (task.equals("trade") ? o.get("saruLruid").equals(user.get("saruLruid"))
                    : user.get("saruLruid").equals(o.get("parent")) && o.has("password")) {
                return true;
            }
        }
        return false;
    }

    /** The records of a list under "my" that belong to the user (their owner field). */
    private static JsonArray mine(JsonObject my, String list, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : my.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("owner").getAsString().equals(user.get("saruLruid").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The user's cards: the payment area's list (store.payments.cards), which the payment screens use too. */
    private static JsonArray cards(BackendStandin s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.store.getAsJsonObject("payments").getAsJsonArray("cards")) {
            if (e.getAsJsonObject().get("saruLruid").getAsString().equals(user.get("saruLruid").getAsString())) {
                out.add(e);
            }
        }
        return out;
    }

    /** The user's customers: the people directly under the user who are no team partner (agent level 0). */
    private static List<JsonObject> customers(BackendStandin s, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.children(user.get("saruLruid").getAsString())) {
            if (p.get("agentLevel").getAsInt() == 0) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonObject customerRow(JsonObject c) {
        String phone = c.get("phone").getAsString();
        JsonObject row = new JsonObject();
        row.add("saruLruid", c.get("saruLruid"));
        row.addProperty("name", c.get("name").getAsString().isEmpty() ? phone : c.get("name").getAsString());
        row.addProperty("nameOrPhone", phone.substring(0, 3) + "****" + phone.substring(7));
        row.addProperty("title", CATEGORIES[c.get("category").getAsInt() - 1]);
        row.addProperty("subTitle", "注册 " + c.get("joinDate").getAsString());
        row.addProperty("moneyOrTime", c.get("joinDate").getAsString());
        row.addProperty("dateColor", c.get("category").getAsInt() == 4 ? "1" : "");
        for (String none : new String[] {"imgUrl", "vipImg", "firstTip", "secondTip"}) {
            row.addProperty(none, "");
        }
        return row;
    }

    /** Counts by category; today's are those who joined today. */
    private static JsonObject customerCounts(List<JsonObject> customers) {
        int today = 0;
        int[] n = new int[5];
        for (JsonObject c : customers) {
            today += c.get("joinDate").getAsString().equals(LocalDate.now().toString()) ? 1 : 0;
            n[c.get("category").getAsInt()]++;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("saleruToday", today);
        answer.addProperty("saleruAll", customers.size());
        answer.addProperty("saleruX", n[1]);
        answer.addProperty("saleruQ", n[2]);
        answer.addProperty("saleruL", n[3]);
        answer.addProperty("saleruH", n[4]);
        return answer;
    }

    private static JsonObject card(BackendStandin s, JsonObject user, String cardNum) {
        for (JsonElement e : cards(s, user)) {
            if (e.getAsJsonObject().get("cardNum").getAsString().equals(cardNum)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonElement addCard(BackendStandin s, JsonObject my, BackendStandin.Req r, String kind, String name) {
        JsonObject user = s.signedIn(r);
        String cardNum = text(r, "cardNum");
        if (!text(r, "phoneNo").matches("1\\d{10}")) {
            throw new BackendStandin.Refusal("1008", "手机号有误");
        }
        if (card(s, user, cardNum) != null) {
            throw new BackendStandin.Refusal("1008", "该卡已添加");
        }
        JsonObject card = new JsonObject();
        card.addProperty("saruLruid", user.get("saruLruid").getAsString());
        card.addProperty("kind", kind);
        card.addProperty("cardNum", cardNum);
        card.addProperty("cardName", AuthApi.bank(s.store.getAsJsonObject("auth"), cardNum));
        card.addProperty("name", name);
        card.addProperty("phoneNo", text(r, "phoneNo"));
        card.addProperty("cpiNo", String.valueOf(System.nanoTime()));
        card.addProperty("flag", "0");
        JsonObject payments = s.store.getAsJsonObject("payments");
        card.addProperty("minAmount", payments.get("minAmount").getAsString());
        card.addProperty("maxAmount", payments.get("maxAmount").getAsString());
        for (String none : new String[] {"billAmount", "billDate", "isRepay", "lastDay", "repaymentDate"}) {
            card.addProperty(none, 0);
        }
        payments.getAsJsonArray("cards").add(card);
        throw new BackendStandin.Refusal("0000", "添加成功"); // the screen toasts resultMsg as it comes
    }

    private static JsonArray ofType(JsonArray list, String type) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (type.equals("0") || e.getAsJsonObject().get("type").getAsString().equals(type)) {
                out.add(e);
            }
        }
        return out;
    }

    /** A material copied or downloaded: its counter goes up. */
    private static JsonElement count(BackendStandin s, JsonObject my, BackendStandin.Req r, String counter) {
        s.signedIn(r);
        JsonArray all = new JsonArray();
        all.addAll(my.getAsJsonArray("shareMaterials"));
        all.addAll(my.getAsJsonArray("posters"));
        for (JsonElement e : all) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("id").getAsString().equals(text(r, "id"))) {
                m.addProperty(counter, (m.has(counter) ? m.get(counter).getAsInt() : 0) + 1);
                return new JsonObject();
            }
        }
        throw new BackendStandin.Refusal("1010", "素材不存在");
    }
}
