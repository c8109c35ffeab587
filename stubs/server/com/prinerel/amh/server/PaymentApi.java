// Stand-in for the payment endpoints of the app's backend (amount entry, risk questions, cards, no-card, face,
// NFC and mPOS payments); data under the "payments" key of backend-data.json.
package com.prinerel.amh.server;

import static com.prinerel.amh.reader.CardReaderStandin.tdes;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hex;
import static com.prinerel.amh.reader.DorvovanReaderStandin.hexOf;
import static com.prinerel.amh.server.BackendStandin.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.prinerel.amh.server.BackendStandin.Req;
import com.prinerel.amh.utils.ThreeDES;
import com.prinerel.facewill.standin.FaceVerifyServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Function;

import javax.crypto.Cipher;

final class PaymentApi {
    /** Key of the 3DES texts the face pay page and the app's TestWebActivity exchange. */
    static final String H5_KEY = "amhH5FaceAuthDesKey00001";

    private final BackendStandin s;
    private final JsonObject data;

    private PaymentApi(BackendStandin s) {
        this.s = s;
        this.data = s.store.getAsJsonObject("payments");
    }

    static void register(BackendStandin s) {
        PaymentApi p = new PaymentApi(s);
        s.on("/v1/myTrails/record", p::inputRecord);
        s.on("/v1/risk/questions", p::riskQuestions);
        s.on("/v1/risk/checkAnswer", p::riskAnswer);
        s.on("/v1/homePic/rateMoney", p::rateMoney);
        s.on("/v1/payChannel/fastPay", r -> p.noCardPay(r, 5000000));
        s.on("/v1/payChannel/smallPay", r -> p.noCardPay(r, 100000));
        s.on("/v1/payChannel/cityInfo", p::cities);
        s.on("/v1/payChannel/queryFaceBind", p::faceBound);
        s.on("/v1/payChannel/faceBindSms", p::faceBindSms);
        s.on("/v1/payChannel/faceBindConfirm", p::faceBindConfirm);
        s.on("/v1/payChannel/facePay", p::facePay);
        // a shared path: the POS area reads the card from its photo (the agent tab checks the settlement card: isBindCard)
        Function<Req, JsonElement> cardPhoto = s.handler("/v1/photoSave/autoUionCard");
        s.on("/v1/photoSave/autoUionCard", r -> p.bankCardPhoto(r, cardPhoto.apply(r).getAsJsonObject()));
        s.on("/v1/nameAuth/supplementAuth", p::supplementAuth);
        s.on("/v1/posChannel/isRegister", p::isRegister);
        s.on("/v1/posChannel/isBindSn", p::isBindSn);
        s.on("/v1/posChannel/signSn", p::signSn);
        s.on("/v1/posChannel/unBindSn", p::unBindSn);
        s.on("/v1/posChannel/posPay", p::posPay);
        s.on("/v1/posChannel/queryPosTrans", p::queryPos);
        s.on("/v1/nfcChannel/actList", p::nfcList);
        s.on("/v1/nfcChannel/nfcPay", p::nfcApply);
        s.on("/v1/nfcChannel/bindSuccess", p::nfcBind);
    }

    private static String id(JsonObject user) {
        return user.get("saruLruid").getAsString();
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject record(String list, JsonObject user, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("saruLruid").getAsString().equals(id(user)) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject card(JsonObject user, String cardNum) {
        JsonObject card = record("cards", user, "cardNum", cardNum);
        if (card == null) {
            throw new BackendStandin.Refusal("1001", "交易卡不存在");
        }
        return card;
    }

    private static long cents(Req r) {
        try {
            return Long.parseLong(text(r, "amount"));
        } catch (NumberFormatException e) {
            throw new BackendStandin.Refusal("1001", "交易金额有误");
        }
    }

    /** The user's card as the bill shows it: its bank and last four digits. */
    private String cardText(JsonObject user, String cardNum) {
        JsonObject card = record("cards", user, "cardNum", cardNum);
        JsonObject banks = data.getAsJsonObject("banks");
        String bank = card != null ? card.get("cardName").getAsString()
                : cardNum.length() > 6 && banks.has(cardNum.substring(0, 6)) ? banks.get(cardNum.substring(0, 6)).getAsString() : "银行卡";
        return bank + "(" + cardNum.substring(Math.max(0, cardNum.length() - 4)) + ")";
    }

    /** A payment joins the bill's orders (store.home.orders) with its type, amount, fee, time and cards. */
    private JsonObject order(JsonObject user, String kind, String cardNum, long cents, String state) {
        JsonObject o = new JsonObject();
        String no = kind + System.currentTimeMillis() + String.format("%04d", s.random.nextInt(10000));
        BigDecimal amount = BigDecimal.valueOf(cents, 2);
        JsonObject settlement = s.settlementCard(user);
        o.addProperty("saruLruid", id(user));
        o.addProperty("bcconOrdernum", no);
        o.addProperty("kind", kind);
        o.addProperty("transType", kind.equals("POS") ? "POS交易" : kind.equals("FP") ? "刷脸交易" : "无卡交易");
        o.addProperty("amount", amount);
        o.addProperty("handFee", amount.multiply(data.getAsJsonObject("feeRates").get(kind).getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP));
        o.addProperty("transTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        o.addProperty("inCard", settlement == null ? "" : cardText(user, settlement.get("cardNum").getAsString()));
        o.addProperty("tradeCardInfo", cardText(user, cardNum));
        o.addProperty("cardNum", cardNum);
        o.addProperty("state", state);
        orders().add(o);
        return o;
    }

    private JsonArray orders() {
        return s.store.getAsJsonObject("home").getAsJsonArray("orders");
    }

    private JsonElement inputRecord(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("saruLruid", id(s.signedIn(r)));
        o.addProperty("type", text(r, "type"));
        list("inputRecords").add(o);
        return new JsonObject();
    }

    /** Amounts above riskLimit ask the questions (code 1001, the list without the right answers) until answered. */
    private JsonElement riskQuestions(Req r) {
        JsonObject user = s.signedIn(r);
        BigDecimal amount = new BigDecimal(text(r, "transAmount"));
        if (amount.compareTo(data.get("minAmount").getAsBigDecimal()) < 0) {
            throw new BackendStandin.Refusal("1002", "最小金额不能低于50元");
        }
        if (amount.compareTo(data.get("riskLimit").getAsBigDecimal()) <= 0 || list("riskPassed").contains(new JsonPrimitive(id(user)))) {
            return new JsonObject();
        }
        JsonArray questions = new JsonArray();
        for (JsonElement q : list("riskQuestions")) {
            JsonObject copy = q.getAsJsonObject().deepCopy();
            copy.remove("right");
            questions.add(copy);
        }
        r.code = "1001";
        return questions;
    }

    /** answer = the chosen answer of each question, in order, comma separated. */
    private JsonElement riskAnswer(Req r) {
        JsonObject user = s.signedIn(r);
        String[] chosen = text(r, "answer").split(",");
        JsonArray questions = list("riskQuestions");
        boolean right = chosen.length == questions.size();
        for (int i = 0; right && i < chosen.length; i++) {
            right = chosen[i].trim().equals(questions.get(i).getAsJsonObject().get("right").getAsString());
        }
        if (!right) {
            throw new BackendStandin.Refusal("1002", "风险测评未通过");
        }
        list("riskPassed").add(id(user));
        return new JsonObject();
    }

    /** type 1: own credit cards, 2: the settlement card, 3: credit cards of others. */
    private String bankOf(String cardNum) {
        JsonObject banks = data.getAsJsonObject("banks");
        if (cardNum.length() < 15 || !banks.has(cardNum.substring(0, 6))) {
            throw new BackendStandin.Refusal("1001", "无法识别该卡号所属银行");
        }
        return banks.get(cardNum.substring(0, 6)).getAsString();
    }

    private JsonElement rateMoney(Req r) {
        s.signedIn(r);
        JsonObject rates = data.getAsJsonObject("rates");
        if (!rates.has(text(r, "cpiNo"))) {
            throw new BackendStandin.Refusal("1001", "通道不存在");
        }
        double saved = cents(r) / 100.0 * (rates.get(text(r, "cpiNo")).getAsDouble() - rates.get("best").getAsDouble());
        return new JsonPrimitive(Math.round(saved * 10000) / 10000.0);
    }

    private JsonElement noCardPay(Req r, long maxCents) {
        JsonObject user = s.signedIn(r);
        long cents = cents(r);
        card(user, text(r, "cardNum"));
        if (cents <= 0 || cents > maxCents) {
            throw new BackendStandin.Refusal("1002", "收款金额超出通道限额");
        }
        String no = order(user, maxCents == 100000 ? "XE" : "DE", text(r, "cardNum"), cents, "paying").get("bcconOrdernum").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("codeUrl", s.baseUrl() + "/html/pay/cashier?orderNo=" + no);
        return answer;
    }

    private JsonElement cities(Req r) {
        s.signedIn(r);
        JsonObject cities = data.getAsJsonObject("cities");
        if (!cities.has(text(r, "provinceId"))) {
            throw new BackendStandin.Refusal("1001", "该省份暂未开通");
        }
        JsonObject answer = new JsonObject();
        answer.add("cityList", cities.get(text(r, "provinceId")));
        return answer;
    }

    private JsonElement faceBound(Req r) {
        JsonObject user = s.signedIn(r);
        card(user, text(r, "cardNum"));
        if (!list("faceBound").contains(new JsonPrimitive(text(r, "cardNum")))) {
            throw new BackendStandin.Refusal("1001", "该卡未开通刷脸支付");
        }
        return new JsonObject();
    }

    private JsonElement faceBindSms(Req r) {
        JsonObject card = card(s.signedIn(r), text(r, "cardNum"));
        s.sendSms(card.get("phoneNo").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("orderNo", "FB" + System.currentTimeMillis());
        return answer;
    }

    private JsonElement faceBindConfirm(Req r) {
        JsonObject card = card(s.signedIn(r), text(r, "cardNum"));
        if (text(r, "orderNo").isEmpty()) {
            throw new BackendStandin.Refusal("1002", "订单号不能为空");
        }
        s.checkCode(card.get("phoneNo").getAsString(), text(r, "smsCode"));
        list("faceBound").add(text(r, "cardNum"));
        return new JsonObject();
    }

    /** A face payment of a face-bound card (flag 1 = pay now): its cashier page, which starts the face check. */
    private JsonElement facePay(Req r) {
        JsonObject user = s.signedIn(r);
        if (!"1".equals(text(r, "flag")) || text(r, "tmType").isEmpty()) {
            throw new BackendStandin.Refusal("1002", "参数有误");
        }
        faceBound(r);
        long cents = cents(r);
        if (cents <= 0) {
            throw new BackendStandin.Refusal("1002", "交易金额有误");
        }
        String no = order(user, "FP", text(r, "cardNum"), cents, "paying").get("bcconOrdernum").getAsString();
        JsonObject auth = new JsonObject();
        auth.addProperty("idName", user.get("accountName").getAsString());
        auth.addProperty("idNo", user.get("saruCertNo").getAsString());
        auth.addProperty("userId", id(user));
        auth.addProperty("orderId", no);
        auth.addProperty("sysNo", "AMH");
        auth.addProperty("appId", "amh-face");
        auth.addProperty("appKey", "amh-face-key");
        auth.addProperty("appToken", "amh-face-token");
        auth.addProperty("licence", "amh-face-licence");
        auth.addProperty("env", "1");
        String html = "<html><head><title>刷脸支付</title></head><body><p>￥" + BigDecimal.valueOf(cents, 2) + "</p>"
                + "<script>function showFaceAuthResult(r){document.body.setAttribute('data-result', r);}"
                + "jsInjectedObj.startPoliceFaceAuth('" + ThreeDES.encryptThreeDESECB(auth.toString(), H5_KEY) + "');</script>"
                + "</body></html>";
        JsonObject answer = new JsonObject();
        answer.addProperty("orderNo", no);
        answer.addProperty("codeUrl", URLEncoder.encode(html, StandardCharsets.UTF_8));
        return answer;
    }

    /** The card read from its photo becomes a certified user's settlement card when there is none. */
    private JsonElement bankCardPhoto(Req r, JsonObject read) {
        JsonObject user = s.signedIn(r);
        String cardNum = read.get("accNo").getAsString();
        if (user.get("certState").getAsInt() == 1 && s.settlementCard(user) == null) {
            JsonObject card = list("cards").get(0).getAsJsonObject().deepCopy();
            card.addProperty("saruLruid", id(user));
            card.addProperty("kind", "2");
            card.addProperty("flag", "2");
            card.addProperty("cardNum", cardNum);
            card.addProperty("cardName", bankOf(cardNum));
            card.addProperty("phoneNo", user.get("phone").getAsString());
            list("cards").add(card);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("accNo", cardNum);
        answer.addProperty("name", user.get("accountName").getAsString());
        return answer;
    }

    /** A certified user's papers for reader payments: 1002 the ID number fails its check (ID card again), 1001 no face check. */
    private JsonElement supplementAuth(Req r) {
        JsonObject user = s.signedIn(r);
        if (!FaceVerifyServer.validIdNo(user.get("saruCertNo").getAsString())) {
            throw new BackendStandin.Refusal("1002", "请重新进行身份证认证");
        }
        if (!AuthApi.record(s.store.getAsJsonObject("auth"), user).has("faceOrderId")) {
            throw new BackendStandin.Refusal("1001", "请补充人脸认证");
        }
        return new JsonObject();
    }

    /** The merchant registration of the reader channel: one account per ID number. */
    private JsonElement isRegister(Req r) {
        JsonObject user = s.signedIn(r);
        for (JsonElement e : s.store.getAsJsonArray("users")) {
            JsonObject other = e.getAsJsonObject();
            if (other != user && user.get("saruCertNo").equals(other.get("saruCertNo")) && other.get("certState").getAsInt() == 1) {
                throw new BackendStandin.Refusal("1002", "该身份证号已注册商户，请使用原账号收款");
            }
        }
        return new JsonObject();
    }

    /** The user's reader (bound in PosBind): its SN, name and activation state. */
    private JsonElement isBindSn(Req r) {
        JsonObject pos = s.reader(s.signedIn(r));
        if (pos == null) {
            throw new BackendStandin.Refusal("1001", "您尚未绑定刷卡器");
        }
        JsonObject answer = new JsonObject();
        for (String f : new String[]{"procSn", "procName", "procState", "procActAmt"}) {
            answer.add(f, pos.get(f));
        }
        return answer;
    }

    private JsonObject boundPos(Req r) {
        JsonObject pos = s.reader(s.signedIn(r));
        if (pos == null || !pos.get("procSn").getAsString().equals(text(r, "procSn"))) {
            throw new BackendStandin.Refusal("1001", "该机具未绑定");
        }
        return pos;
    }

    /** Sign-in of the reader: new working keys under the reader's main key, with their check values. */
    private JsonElement signSn(Req r) {
        JsonObject pos = boundPos(r);
        byte[] main = hex(pos.get("masterKey").getAsString());
        byte[] dataKey = new byte[16], pinKey = new byte[16];
        s.random.nextBytes(dataKey);
        s.random.nextBytes(pinKey);
        pos.addProperty("pinKey", hexOf(pinKey));
        JsonObject answer = new JsonObject();
        answer.addProperty("trackDataKey", hexOf(tdes(Cipher.ENCRYPT_MODE, main, dataKey)));
        answer.addProperty("trackDataKeyCv", hexOf(tdes(Cipher.ENCRYPT_MODE, dataKey, new byte[8])));
        answer.addProperty("pinKey", hexOf(tdes(Cipher.ENCRYPT_MODE, main, pinKey)));
        answer.addProperty("pinKeyCv", hexOf(tdes(Cipher.ENCRYPT_MODE, pinKey, new byte[8])));
        return answer;
    }

    private JsonElement unBindSn(Req r) {
        JsonObject pos = boundPos(r);
        for (String f : new String[]{"applicant", "masterKey", "pinKey", "boundTime"}) {
            pos.remove(f);
        }
        return new JsonObject();
    }

    /** The reader payment: a signed, bound reader, a card read, and the PIN when the card kind asks one. */
    private JsonElement posPay(Req r) {
        JsonObject user = s.signedIn(r);
        JsonObject pos = boundPos(r);
        String cardNum = text(r, "cardNum");
        if (cardNum.isEmpty() || text(r, "track2Data").isEmpty() || r.form.getOrDefault("signPicData", "").isEmpty()) {
            throw new BackendStandin.Refusal("1003", "交易信息不完整");
        }
        String oper = text(r, "operType");
        if ((oper.equals("051") || oper.equals("072") || oper.equals("071")) && text(r, "iccData").isEmpty()) {
            throw new BackendStandin.Refusal("1003", "IC卡数据缺失");
        }
        if (!oper.equals("072")) {
            JsonElement pin = data.getAsJsonObject("cardPins").get(cardNum);
            if (text(r, "pinBlock").isEmpty() || pin == null || !pin.getAsString().equals(pin(pos, text(r, "pinBlock"), cardNum))) {
                throw new BackendStandin.Refusal("1004", "密码错误");
            }
        }
        long cents = cents(r);
        boolean pending = cents > data.get("posPendingAbove").getAsLong();
        JsonObject o = order(user, "POS", cardNum, cents, pending ? "submitted" : "success");
        String no = o.get("bcconOrdernum").getAsString();
        JsonObject slip = new JsonObject(); // the order page: the slip with the signature the app uploaded
        slip.addProperty("merchantName", user.get("accountName").getAsString());
        slip.addProperty("merchantNo", "8983100" + id(user));
        slip.addProperty("terminalNo", pos.get("procSn").getAsString());
        slip.addProperty("operatorNo", "01");
        slip.addProperty("isSure", "是");
        slip.addProperty("cardNum", cardNum.substring(0, 6) + "******" + cardNum.substring(cardNum.length() - 4));
        slip.addProperty("batchNo", "000001");
        slip.addProperty("referNo", no.substring(no.length() - 12));
        slip.addProperty("txnType", "消费");
        slip.addProperty("signUrl", s.baseUrl() + "/static/sign/" + no + ".png");
        o.add("pos", slip);
        o.addProperty("signPic", r.form.get("signPicData"));
        r.code = pending ? "1002" : "0000";
        JsonObject answer = new JsonObject();
        answer.addProperty("bcconOrdernum", no);
        return answer;
    }

    /** The clear PIN of an ANSI X9.8 PIN block under the reader's PIN key. */
    private static String pin(JsonObject pos, String pinBlock, String acct) {
        if (!pos.has("pinKey") || pinBlock.length() != 16) {
            return "";
        }
        byte[] block = tdes(Cipher.DECRYPT_MODE, hex(pos.get("pinKey").getAsString()), hex(pinBlock));
        byte[] pan = hex("0000" + acct.substring(acct.length() - 13, acct.length() - 1));
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        String clear = hexOf(block);
        int len = Integer.parseInt(clear.substring(0, 2));
        return len > 14 ? "" : clear.substring(2, 2 + len);
    }

    private JsonElement queryPos(Req r) {
        JsonObject user = s.signedIn(r);
        for (JsonElement e : orders()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("saruLruid").getAsString().equals(id(user)) && o.get("bcconOrdernum").getAsString().equals(text(r, "bcconOrdernum"))) {
                if (o.has("state") && o.get("state").getAsString().equals("submitted")) {
                    throw new BackendStandin.Refusal("1002", "交易处理中");
                }
                JsonObject answer = o.deepCopy();
                answer.remove("signPic");
                return answer;
            }
        }
        throw new BackendStandin.Refusal("1001", "订单不存在");
    }

    private JsonElement nfcList(Req r) {
        JsonObject user = s.signedIn(r);
        JsonArray mine = new JsonArray();
        for (JsonElement e : list("nfc")) {
            if (e.getAsJsonObject().get("saruLruid").getAsString().equals(id(user))) {
                mine.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("actProductVOList", mine);
        return answer;
    }

    /** Applies for a tag: procState 6 (to be written) with the UnionPay data to write. */
    private JsonElement nfcApply(Req r) {
        JsonObject user = s.signedIn(r);
        String sn = text(r, "procSn");
        boolean knownType = false;
        for (JsonElement t : s.store.getAsJsonObject("reads").getAsJsonObject("/v1/nfcChannel/queryTmType")
                .getAsJsonObject("*").getAsJsonArray("tmTypeVOList")) {
            knownType |= t.getAsJsonObject().get("code").getAsString().equals(text(r, "tmType"));
        }
        if (sn.isEmpty() || !knownType || text(r, "cityId").isEmpty()) {
            throw new BackendStandin.Refusal("1002", "请选择卡类别和开通地区");
        }
        for (JsonElement e : list("nfc")) {
            if (e.getAsJsonObject().get("procSn").getAsString().equals(sn)) {
                throw new BackendStandin.Refusal("1003", "该卡贴已开通");
            }
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("saruLruid", id(user));
        tag.addProperty("procSn", sn);
        tag.addProperty("procState", "6");
        tag.addProperty("procTag", "UP" + text(r, "tmType") + text(r, "cityId") + sn);
        tag.addProperty("mer_id", "M" + id(user));
        tag.addProperty("mer_name", user.get("accountName").getAsString());
        list("nfc").add(tag);
        JsonObject answer = new JsonObject();
        answer.addProperty("nfc_tag", tag.get("procTag").getAsString());
        return answer;
    }

    private JsonElement nfcBind(Req r) {
        JsonObject tag = record("nfc", s.signedIn(r), "procSn", text(r, "procSn"));
        if (tag == null) {
            throw new BackendStandin.Refusal("1001", "卡贴不存在");
        }
        tag.addProperty("procState", "1");
        return new JsonObject();
    }
}
