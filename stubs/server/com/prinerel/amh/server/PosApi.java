// Stand-in for the backend's POS endpoints: terminal onboarding steps, my POS, reader SN binding and instalments.
package com.prinerel.amh.server;

import static com.prinerel.amh.reader.CardReaderStandin.tdes;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hex;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hexOf;
import static com.prinerel.amh.server.BackendStandin.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerel.amh.utils.ThreeDES;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * Data under "pos" of the data file. Each terminal (by SN) keeps its progress: who applied for it, the photo of the
 * holder with the ID card (step 1), the registered settlement card (2), the verified credit card (3), the bind (4)
 * and the activation (5, else step 0: done). Instalment figures are computed from the bills of each delivery.
 */
final class PosApi {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final BackendStandin s;
    private final JsonObject pos;

    private PosApi(BackendStandin s) {
        this.s = s;
        this.pos = s.store.getAsJsonObject("pos");
    }

    static void register(BackendStandin s) {
        PosApi a = new PosApi(s);
        s.on("/v3/starPosChannel/steps", a::steps);
        s.on("/v1/photoSave/autoIdCardHolder", a::holdingPhoto);
        s.on("/v1/photoSave/autoUionCard", r -> a.cardPhoto(r, "uionCard", "settlement"));
        s.on("/v1/photoSave/autoCreditCard", r -> a.cardPhoto(r, "creditCard", "credit"));
        s.on("/v3/starPosChannel/register", a::register);
        s.on("/v3/starPosChannel/sms", a::sms);
        s.on("/v3/starPosChannel/smsSure", a::smsSure);
        s.on("/v3/starPosChannel/bind", a::bind);
        s.on("/v3/product/product/saruProduct", a::myPos);
        s.on("/v1/xyfposChannel/myDeviceBind", a::pendingBind);
        s.on("/v1/xyfposChannel/xyfSteps", a::typeStep);
        s.on("/v2/xyfposChannel/xyfSteps", a::typeStep);
        s.on("/html/product/stepFirst", a::stepFirst);
        s.on("/v1/posChannel/bindSn", a::bindSn);
        s.on("/installment/delivery/statistics", a::orderFigures);
        s.on("/installment/delivery/deliveries", a::deliveries);
        s.on("/installment/delivery/details", a::deliveryFigures);
        s.on("/installment/bill/list-by-delivery", a::bills);
        s.on("/html/installmentAccount/getAccountState", a::accountState);
    }

    // ---- terminals and their steps ----

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String id(JsonObject user) {
        return user.get("saruLruid").getAsString();
    }

    /** 1 photo, 2 settlement card, 3 credit card, 4 bind, 5 activation, 0 done. */
    private static int step(JsonObject t) {
        if (!t.has("holdingPhoto")) {
            return 1;
        } else if (!t.has("settlementCard")) {
            return 2;
        } else if (!t.has("creditCard")) {
            return 3;
        } else if (!t.has("boundTime")) {
            return 4;
        }
        return t.has("activeTime") ? 0 : 5;
    }

    private JsonObject bySn(String field, String value) {
        for (JsonElement e : pos.getAsJsonArray("terminals")) {
            if (str(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's first terminal of a type that is not done yet, or null. */
    private JsonObject inProgress(JsonObject user, String type) {
        for (JsonElement e : pos.getAsJsonArray("terminals")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "applicant").equals(id(user)) && str(t, "type").equals(type) && step(t) != 0) {
                return t;
            }
        }
        return null;
    }

    /** The terminal a request names: by procSn, else cpiNo, else the user's one of the type; claimed by the user. */
    private JsonObject terminal(BackendStandin.Req r, boolean required) {
        JsonObject user = s.signedIn(r);
        JsonObject t;
        if (!text(r, "procSn").isEmpty()) {
            t = bySn("procSn", text(r, "procSn"));
            if (t == null) {
                throw new BackendStandin.Refusal("1001", "机具SN号不存在，请核对后重新输入");
            }
        } else {
            t = text(r, "cpiNo").isEmpty() ? null : bySn("cpiNo", text(r, "cpiNo"));
            if (t == null && !text(r, "type").isEmpty()) {
                t = inProgress(user, text(r, "type"));
            }
            if (t == null) {
                if (required) {
                    throw new BackendStandin.Refusal("1001", "请输入机具SN号");
                }
                return null;
            }
        }
        if (str(t, "applicant").isEmpty()) {
            t.addProperty("applicant", id(user));
        } else if (!str(t, "applicant").equals(id(user))) {
            throw new BackendStandin.Refusal("1002", "该机具已被其他用户绑定");
        }
        return t;
    }

    private JsonElement steps(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject t = terminal(r, true);
        JsonObject d = new JsonObject();
        d.addProperty("step", String.valueOf(step(t)));
        d.addProperty("flag", "1");
        d.addProperty("jumpState", "0");
        d.addProperty("link", str(pos, "receiveLink"));
        d.addProperty("cpiNo", str(t, "cpiNo"));
        d.addProperty("procSn", str(t, "procSn"));
        d.addProperty("name", str(user, "accountName"));
        d.addProperty("phone", str(user, "phone"));
        String cert = str(user, "saruCertNo");
        d.addProperty("certNo", cert.length() > 10 ? cert.substring(0, 6) + "********" + cert.substring(cert.length() - 4) : cert);
        JsonObject card = t.has("settlementCard") ? t.getAsJsonObject("settlementCard") : settlement(user);
        d.addProperty("cardNo", str(card, "cardNo"));
        d.addProperty("cardName", str(card, "cardName"));
        d.addProperty("activeTime", str(t, "activeTime"));
        d.addProperty("procStateZh", t.has("activeTime") ? "已激活" : "未激活");
        d.addProperty("faceRemark", str(pos, "faceRemark"));
        d.addProperty("faceImgUrl", str(pos, "faceImgUrl") + "?sn=" + str(t, "procSn"));
        d.addProperty("faceJumpUrl", str(pos, "faceJumpUrl"));
        return d;
    }

    /** The user's settlement card (cardNo, cardName): the one the card list, payments and withdrawals use. */
    private JsonObject settlement(JsonObject user) {
        JsonObject card = s.settlementCard(user), d = new JsonObject();
        if (card != null) {
            d.add("cardNo", card.get("cardNum"));
            d.add("cardName", card.get("cardName"));
        }
        return d;
    }

    /** The user's card of a kind ("settlement" or "credit"), as the stand-in's OCR reads it from any photo. */
    private JsonObject heldCard(JsonObject user, String kind) {
        JsonObject cards = pos.getAsJsonObject("cards").getAsJsonObject(id(user));
        return cards == null ? new JsonObject() : cards.getAsJsonObject(kind);
    }

    private static byte[] photo(BackendStandin.Req r, String field, String missing) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(r.form.getOrDefault(field, ""));
            if (b.length > 0) {
                return b;
            }
        } catch (IllegalArgumentException e) {
            // not Base64: refused below
        }
        throw new BackendStandin.Refusal("1003", missing);
    }

    private JsonElement holdingPhoto(BackendStandin.Req r) {
        byte[] b = photo(r, "shenfens", "请上传手持身份证照片");
        JsonObject t = terminal(r, true);
        t.addProperty("holdingPhoto", b.length);
        return new JsonObject();
    }

    /** OCR of a bank card photo: the user's card of that kind; the photo is kept as uploaded. */
    private JsonElement cardPhoto(BackendStandin.Req r, String field, String kind) {
        JsonObject user = s.signedIn(r);
        photo(r, field, "请上传银行卡照片");
        JsonObject card = heldCard(user, kind);
        card.addProperty("photo", true);
        JsonObject d = new JsonObject();
        d.addProperty("accNo", str(card, "cardNo"));
        return d;
    }

    private static void need(JsonObject t, int upTo) {
        int step = step(t);
        if (step != 0 && step < upTo) {
            throw new BackendStandin.Refusal("1004", "请先完成第" + step + "步");
        }
    }

    /** Step 2: once its photo was taken, the user's settlement card is registered for the terminal. */
    private JsonElement register(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject t = terminal(r, true);
        need(t, 2);
        if (!heldCard(user, "settlement").has("photo") || s.settlementCard(user) == null) {
            throw new BackendStandin.Refusal("1003", "请拍摄结算卡照片");
        }
        t.add("settlementCard", settlement(user));
        return new JsonObject();
    }

    /** Step 3 (or a card check of My cards when no terminal is named): an SMS code for the credit card. */
    private JsonElement sms(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        String card = text(r, "cardNo"), phone = text(r, "phoneNo");
        if (!card.matches("\\d{15,19}")) {
            throw new BackendStandin.Refusal("1005", "请输入正确的信用卡号");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new BackendStandin.Refusal("1005", "请输入正确的手机号码");
        }
        JsonObject t = terminal(r, false);
        if (t != null) {
            need(t, 3);
        }
        JsonArray orders = pos.getAsJsonArray("smsOrders");
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", String.format("SO%08d", orders.size() + 1));
        order.addProperty("channelOrderNo", String.format("CH%08d", s.random.nextInt(100_000_000)));
        order.addProperty("saruLruid", id(user));
        order.addProperty("cardNo", card);
        order.addProperty("phoneNo", phone);
        order.addProperty("procSn", t == null ? "" : str(t, "procSn"));
        orders.add(order);
        s.sendSms(phone);
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", str(order, "orderNo"));
        d.addProperty("channelOrderNo", str(order, "channelOrderNo"));
        return d;
    }

    private JsonElement smsSure(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject order = null;
        for (JsonElement e : pos.getAsJsonArray("smsOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "orderNo").equals(text(r, "orderNo")) && str(o, "channelOrderNo").equals(text(r, "channelOrderNo"))
                    && str(o, "saruLruid").equals(id(user))) {
                order = o;
            }
        }
        if (order == null || order.has("done")) {
            throw new BackendStandin.Refusal("1006", "验证码已失效，请重新获取");
        }
        if (!str(order, "cardNo").equals(text(r, "cardNum"))) {
            throw new BackendStandin.Refusal("1006", "卡号与获取验证码时不一致");
        }
        s.checkCode(str(order, "phoneNo"), text(r, "verifyCode"));
        order.addProperty("done", true);
        if (str(order, "procSn").isEmpty()) { // My cards' check: the card in the user's list is verified (flag 1: 去认证)
            for (JsonElement e : s.store.getAsJsonObject("payments").getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject();
                if (str(card, "saruLruid").equals(id(user)) && str(card, "cardNum").equals(str(order, "cardNo"))) {
                    card.addProperty("flag", "0");
                }
            }
        } else {
            bySn("procSn", str(order, "procSn")).addProperty("creditCard", str(order, "cardNo"));
        }
        return new JsonObject();
    }

    /** Step 4: the terminal is bound to the user once steps 1-3 are done. */
    private JsonElement bind(BackendStandin.Req r) {
        JsonObject t = terminal(r, true);
        need(t, 4);
        if (step(t) != 4) {
            throw new BackendStandin.Refusal("1007", "该机具已绑定");
        }
        t.addProperty("boundTime", LocalDateTime.now().format(TIME));
        return new JsonObject();
    }

    private JsonElement myPos(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : pos.getAsJsonArray("terminals")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "applicant").equals(id(user)) && t.has("boundTime")) {
                JsonObject p = new JsonObject();
                p.addProperty("procSn", str(t, "procSn"));
                p.addProperty("procName", str(t, "procName"));
                p.addProperty("procState", t.has("activeTime") ? "5" : "1");
                p.addProperty("termPic", str(t, "termPic"));
                p.addProperty("procLink", str(pos, "detailLink"));
                list.add(p);
            }
        }
        JsonObject d = new JsonObject();
        d.add("procInfoVOList", list);
        return d;
    }

    /** "0000" with a question when the user has terminals applied for but not bound; its message is encrypted text. */
    private JsonElement pendingBind(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        int pending = 0;
        for (JsonElement e : pos.getAsJsonArray("terminals")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "applicant").equals(id(user)) && !t.has("boundTime")) {
                pending++;
            }
        }
        if (pending == 0) {
            throw new BackendStandin.Refusal("1001", "暂无待绑定的机具");
        }
        // the screen shows the decrypted message as it is, not as JSON: sent as an answer that carries its own text
        throw new BackendStandin.Refusal("0000", ThreeDES.encryptThreeDESECB(
                "您有" + pending + "台机具尚未完成绑定，是否继续绑定？", r.key));
    }

    /** The step of the user's terminal of a type (home and MyPosChoose); none: step 0 with the agreement page. */
    private JsonElement typeStep(BackendStandin.Req r) {
        JsonObject t = inProgress(s.signedIn(r), text(r, "type"));
        JsonObject d = new JsonObject();
        d.addProperty("step", t == null ? "0" : String.valueOf(step(t)));
        d.addProperty("jumpState", "0");
        d.addProperty("link", str(pos, "agreementLink") + "&type=" + text(r, "type"));
        d.addProperty("cpiNo", t == null ? "" : str(t, "cpiNo"));
        d.addProperty("procSn", t == null ? "" : str(t, "procSn"));
        return d;
    }

    /** flag 1 when the user has a terminal of the type (form field type), else 0 with the product picture. */
    private JsonElement stepFirst(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        String type = r.form.getOrDefault("type", "");
        String flag = "0";
        for (JsonElement e : pos.getAsJsonArray("terminals")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "applicant").equals(id(user)) && str(t, "type").equals(type)) {
                flag = "1";
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("flag", flag);
        d.addProperty("imgUrl", str(pos.getAsJsonObject("productImg"), type));
        return d;
    }

    /** A reader's SN is bound to the user; a new main key goes back under the transport key with its check value. */
    private JsonElement bindSn(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject t = bySn("procSn", text(r, "procSn"));
        if (t == null) {
            throw new BackendStandin.Refusal("1001", "设备未登记，请联系客服");
        }
        if (!str(t, "applicant").isEmpty() && !str(t, "applicant").equals(id(user))) {
            throw new BackendStandin.Refusal("1002", "该设备已被其他用户绑定");
        }
        byte[] key = new byte[16];
        s.random.nextBytes(key);
        t.addProperty("applicant", id(user));
        t.addProperty("procName", text(r, "procName"));
        if (!t.has("boundTime")) {
            t.addProperty("boundTime", LocalDateTime.now().format(TIME));
        }
        t.addProperty("masterKey", hexOf(key));
        JsonObject d = new JsonObject();
        d.addProperty("masterKey", hexOf(tdes(Cipher.ENCRYPT_MODE, hex(str(pos, "transportKey")), key)));
        d.addProperty("masterKeyCv", hexOf(tdes(Cipher.ENCRYPT_MODE, key, new byte[8])));
        return d;
    }

    // ---- instalments ----

    /** The instalment account's page (below the API base): the user's account with orders, else the application. */
    private JsonElement accountState(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        String page = "/html/installmentAccount/apply";
        for (JsonElement e : pos.getAsJsonArray("installmentOrders")) {
            if (str(e.getAsJsonObject(), "saruLruid").equals(id(user))) {
                page = "/html/installmentAccount/index";
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", page + "?saruLruid=" + ThreeDES.encryptThreeDESECB(id(user), s.keyB));
        return d;
    }

    private JsonObject order(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        for (JsonElement e : pos.getAsJsonArray("installmentOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "recordId").equals(text(r, "recordId")) && str(o, "saruLruid").equals(id(user))) {
                return o;
            }
        }
        throw new BackendStandin.Refusal("1001", "订货记录不存在");
    }

    private JsonObject delivery(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        for (JsonElement e : pos.getAsJsonArray("installmentOrders")) {
            if (str(e.getAsJsonObject(), "saruLruid").equals(id(user))) {
                for (JsonElement d : e.getAsJsonObject().getAsJsonArray("deliveries")) {
                    if (str(d.getAsJsonObject(), "deliveryId").equals(text(r, "deliveryId"))) {
                        return d.getAsJsonObject();
                    }
                }
            }
        }
        throw new BackendStandin.Refusal("1001", "发货记录不存在");
    }

    /**
     * The bills of a delivery: one a month from firstDue; the first paidPeriods are paid, the frozen amount (discount)
     * is taken off the last. Status 1 paid, 3 overdue, 2 due this month, 0 not billed yet.
     */
    private JsonArray bills(JsonObject d) {
        JsonArray bills = new JsonArray();
        int periods = d.get("periods").getAsInt(), paid = d.get("paidPeriods").getAsInt();
        LocalDate today = LocalDate.now();
        for (int i = 1; i <= periods; i++) {
            LocalDate due = LocalDate.parse(str(d, "firstDue")).plusMonths(i - 1);
            int amount = d.get("periodAmount").getAsInt();
            int discount = i == periods ? d.get("discount").getAsInt() : 0;
            int left = i <= paid ? 0 : amount - discount;
            String status = i <= paid ? "1" : due.isBefore(today) ? "3" : YearMonth.from(due).equals(YearMonth.now()) ? "2" : "0";
            JsonObject b = new JsonObject();
            b.addProperty("billId", d.get("deliveryId").getAsInt() * 100 + i);
            b.addProperty("billSort", i);
            b.addProperty("billSortTitle", "第" + i + "期");
            b.addProperty("amount", amount);
            b.addProperty("due", due.toString());
            b.addProperty("discountAmount", discount);
            b.addProperty("discountAmountFmt", String.format(Locale.US, "%.2f", (double) discount));
            b.addProperty("leftAmount", left);
            b.addProperty("leftAmountFmt", String.format(Locale.US, "%.2f", (double) left));
            b.addProperty("repaymentStatus", status);
            b.addProperty("repaymentStatusZh", status.equals("1") ? "已还清" : status.equals("3") ? "已逾期" : status.equals("2") ? "待还款" : "待出账");
            b.addProperty("repaymentTips", "还款日：" + due);
            b.addProperty("showRepayBtn", status.equals("2") || status.equals("3") ? "Y" : "N");
            b.addProperty("repaymentHtml", str(pos, "repaymentHtml"));
            bills.add(b);
        }
        return bills;
    }

    private static int sum(JsonArray bills, String field, boolean thisMonthOnly) {
        int total = 0;
        for (JsonElement e : bills) {
            JsonObject b = e.getAsJsonObject();
            if (!thisMonthOnly || YearMonth.from(LocalDate.parse(str(b, "due"))).equals(YearMonth.now())) {
                total += b.get(field).getAsInt();
            }
        }
        return total;
    }

    private JsonElement orderFigures(BackendStandin.Req r) {
        JsonObject o = order(r);
        int delivered = 0, standard = 0, billed = 0, left = 0, thisMonth = 0;
        for (JsonElement e : o.getAsJsonArray("deliveries")) {
            JsonObject d = e.getAsJsonObject();
            JsonArray bills = bills(d);
            delivered += d.get("count").getAsInt();
            standard += d.get("standardCount").getAsInt();
            billed += sum(bills, "amount", false);
            left += sum(bills, "leftAmount", false);
            thisMonth += sum(bills, "leftAmount", true);
        }
        JsonObject n = new JsonObject();
        n.addProperty("productCount", o.get("productCount").getAsInt());
        n.addProperty("deliveryCount", delivered);
        n.addProperty("canDeliveryCount", o.get("productCount").getAsInt() - delivered);
        n.addProperty("standardCount", standard);
        n.addProperty("allDeliveryAmount", billed);
        n.addProperty("allLeftAmount", left);
        n.addProperty("thisMonthLeftAmount", thisMonth);
        n.addProperty("frozenAmount", o.get("frozenAmount").getAsInt());
        n.addProperty("jumpUrl", str(o, "jumpUrl"));
        return n;
    }

    private JsonElement deliveries(BackendStandin.Req r) {
        JsonArray list = new JsonArray();
        for (JsonElement e : order(r).getAsJsonArray("deliveries")) {
            JsonObject d = e.getAsJsonObject();
            JsonArray bills = bills(d);
            String state = "1", next = "";
            for (JsonElement b : bills) {
                String status = str(b.getAsJsonObject(), "repaymentStatus");
                if (!status.equals("1") && next.isEmpty()) {
                    next = str(b.getAsJsonObject(), "due");
                    state = status;
                }
                if (status.equals("3")) {
                    state = "3";
                }
            }
            JsonObject m = new JsonObject();
            m.addProperty("deliveryId", d.get("deliveryId").getAsInt());
            m.addProperty("title", str(d, "title"));
            m.addProperty("thisMonthAmount", sum(bills, "leftAmount", true));
            m.addProperty("billSort", d.get("paidPeriods").getAsInt() + "/" + d.get("periods").getAsInt());
            m.addProperty("repayState", state);
            m.addProperty("repayDate", next);
            list.add(m);
        }
        return list;
    }

    private JsonElement deliveryFigures(BackendStandin.Req r) {
        JsonObject d = delivery(r);
        JsonArray bills = bills(d);
        JsonObject n = new JsonObject();
        n.addProperty("deliveryCount", d.get("count").getAsInt());
        n.addProperty("standardCount", d.get("standardCount").getAsInt());
        n.addProperty("frozenAmount", d.get("discount").getAsInt());
        n.addProperty("totalBillAmount", sum(bills, "amount", false));
        n.addProperty("totalLeftAmount", sum(bills, "leftAmount", false));
        n.addProperty("showRepayBtn", sum(bills, "leftAmount", false) > 0 ? "Y" : "N");
        n.addProperty("repaymentHtml", str(pos, "repaymentHtml"));
        return n;
    }

    private JsonElement bills(BackendStandin.Req r) {
        JsonObject d = delivery(r);
        JsonObject l = new JsonObject();
        l.addProperty("tips", "共" + d.get("periods").getAsInt() + "期，已还" + d.get("paidPeriods").getAsInt() + "期");
        l.add("billList", bills(d));
        return l;
    }
}
