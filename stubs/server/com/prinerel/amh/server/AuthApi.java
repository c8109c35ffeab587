// Stand-in for the backend's real-name authentication endpoints (areas, card OCR, ID card, bank card, face photo).
package com.prinerel.amh.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Data under "auth": provinces, cities (with coordinates), the ID card and bank card each user holds up
 * to the camera (what OCR reads from a picture), banks by card BIN, WeChat groups by brand, and
 * records: per user the pictures and steps done. certState: 0 none, 2 ID card done, 3 bank card done, 1 certified.
 */
final class AuthApi {
    private AuthApi() {
    }

    static void register(BackendStandin s) {
        JsonObject auth = s.store.getAsJsonObject("auth");
        s.on("/sys/area/getProList", r -> {
            s.signedIn(r);
            JsonObject answer = new JsonObject();
            answer.add("proList", auth.getAsJsonArray("provinces"));
            return answer;
        });
        s.on("/sys/area/getCityList", r -> {
            s.signedIn(r);
            JsonArray list = new JsonArray();
            for (JsonElement e : auth.getAsJsonArray("cities")) {
                if (e.getAsJsonObject().get("provinceId").getAsString().equals(BackendStandin.text(r, "parentId"))) {
                    list.add(area(e.getAsJsonObject()));
                }
            }
            if (list.isEmpty()) {
                throw new BackendStandin.Refusal("1101", "省份不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("cityList", list);
            return answer;
        });
        s.on("/sys/area/getProCity", r -> {
            s.signedIn(r);
            return nearestCity(auth, BackendStandin.text(r, "lng_lat"));
        });
        s.on("/v1/photoSave/autoIdCard", r -> {
            JsonObject card = card(auth, s.signedIn(r), r, "shenfenz", "idCards", "未识别到身份证人像面").getAsJsonObject();
            record(auth, r.user).addProperty("front", true);
            JsonObject answer = new JsonObject();
            answer.add("name", card.get("name"));
            answer.add("cerNo", card.get("cerNo"));
            answer.add("address", card.get("address"));
            return answer;
        });
        s.on("/v1/photoSave/autoIdCardBack", r -> {
            JsonObject card = card(auth, s.signedIn(r), r, "shenfenf", "idCards", "未识别到身份证国徽面").getAsJsonObject();
            record(auth, r.user).addProperty("back", true);
            JsonObject answer = new JsonObject();
            answer.add("startDate", card.get("startDate"));
            answer.add("endDate", card.get("endDate"));
            return answer;
        });
        s.on("/v1/photoSave/identityCardNext", r -> idCardStep(auth, s.signedIn(r), r));
        s.on("/v1/photoSave/autoUionCard", r -> {
            JsonObject answer = new JsonObject();
            answer.add("accNo", card(auth, s.signedIn(r), r, "uionCard", "bankCards", "未识别到银行卡号"));
            return answer;
        });
        s.on("/sys/bank/getBankByCard", r -> {
            s.signedIn(r);
            JsonObject answer = new JsonObject();
            answer.addProperty("bankName", bank(auth, BackendStandin.text(r, "cardNum")));
            return answer;
        });
        s.on("/v2/nameAuth/threeAuth", r -> {
            JsonObject user = s.signedIn(r);
            if (!user.get("certState").getAsString().equals("2")) {
                throw new BackendStandin.Refusal("1106", "请先完成身份证认证");
            }
            settle(s, auth, user, BackendStandin.text(r, "cardNum"), BackendStandin.text(r, "cardCityId"));
            user.addProperty("certState", 3);
            user.addProperty("certStateDesc", "待人脸认证");
            return new JsonObject();
        });
        s.on("/v1/myCard/updateDebitCard", r -> {
            JsonObject user = s.signedIn(r);
            if (!user.get("certState").getAsString().equals("1")) {
                throw new BackendStandin.Refusal("1108", "请先完成实名认证");
            }
            settle(s, auth, user, BackendStandin.text(r, "cardNum"), BackendStandin.text(r, "cityId"));
            return new JsonObject();
        });
        s.on("/v1/nameAuth/saveFacePhoto", r -> {
            JsonObject user = s.signedIn(r);
            if (!user.get("certState").getAsString().equals("3")) {
                throw new BackendStandin.Refusal("1109", "请先完成银行卡认证");
            }
            if (!jpeg(r.form.get("facePhoto")) || BackendStandin.text(r, "orderId").isEmpty()) {
                throw new BackendStandin.Refusal("1110", "人脸照片无效，请重新认证");
            }
            JsonObject rec = record(auth, user);
            rec.addProperty("faceOrderId", BackendStandin.text(r, "orderId"));
            rec.addProperty("faceSeqId", BackendStandin.text(r, "seqId"));
            user.addProperty("certState", 1);
            user.addProperty("certStateDesc", "已认证");
            return new JsonObject();
        });
        s.on("/html/homePicCtr/agentWechatNew", r -> {
            JsonObject group = auth.getAsJsonObject("wechatGroups").getAsJsonObject(s.signedIn(r).get("brandId").getAsString());
            if (group == null) {
                throw new BackendStandin.Refusal("1111", "暂无微信社群");
            }
            return group;
        });
    }

    private static JsonObject area(JsonObject city) {
        JsonObject a = new JsonObject();
        a.add("id", city.get("id"));
        a.add("areaName", city.get("areaName"));
        return a;
    }

    /** The city nearest to "lng,lat", with its province. */
    private static JsonElement nearestCity(JsonObject auth, String lngLat) {
        String[] parts = lngLat.split(",");
        double lng, lat;
        try {
            lng = Double.parseDouble(parts[0]);
            lat = Double.parseDouble(parts[1]);
        } catch (RuntimeException e) {
            throw new BackendStandin.Refusal("1102", "定位失败，请手动选择城市");
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : auth.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double d = Math.pow(c.get("lng").getAsDouble() - lng, 2) + Math.pow(c.get("lat").getAsDouble() - lat, 2);
            if (d < bestDistance) {
                best = c;
                bestDistance = d;
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("cityId", best.get("id"));
        answer.add("cityName", best.get("areaName"));
        for (JsonElement e : auth.getAsJsonArray("provinces")) {
            if (e.getAsJsonObject().get("id").equals(best.get("provinceId"))) {
                answer.add("provinceName", e.getAsJsonObject().get("areaName"));
            }
        }
        return answer;
    }

    /** The user's card of a kind: what OCR reads from a picture of it. */
    private static JsonElement cardOf(JsonObject auth, JsonObject user, String kind) {
        return auth.getAsJsonObject(kind).get(user.get("saruLruid").getAsString());
    }

    /** The card read from the JPEG picture in form field {@code field}. */
    private static JsonElement card(JsonObject auth, JsonObject user, BackendStandin.Req r,
                                    String field, String kind, String unreadable) {
        JsonElement card = cardOf(auth, user, kind);
        if (!jpeg(r.form.get(field)) || card == null) {
            throw new BackendStandin.Refusal("1103", unreadable);
        }
        return card;
    }

    private static JsonElement idCardStep(JsonObject auth, JsonObject user, BackendStandin.Req r) {
        JsonObject rec = record(auth, user);
        if (!rec.has("front") || !rec.has("back")) {
            throw new BackendStandin.Refusal("1104", "请上传身份证正反面照片");
        }
        JsonObject card = cardOf(auth, user, "idCards").getAsJsonObject();
        if (!card.get("name").getAsString().equals(BackendStandin.text(r, "accountName"))
                || !card.get("cerNo").getAsString().equalsIgnoreCase(BackendStandin.text(r, "certNo"))) {
            throw new BackendStandin.Refusal("1104", "姓名或身份证号与证件不符");
        }
        city(auth, BackendStandin.text(r, "saruCityId"));
        if (BackendStandin.text(r, "orderId").isEmpty() || BackendStandin.text(r, "seqId").isEmpty()) {
            throw new BackendStandin.Refusal("1104", "身份证核验未完成");
        }
        rec.addProperty("cityId", BackendStandin.text(r, "saruCityId"));
        rec.addProperty("idOrderId", BackendStandin.text(r, "orderId"));
        user.addProperty("accountName", card.get("name").getAsString());
        user.addProperty("saruCertNo", card.get("cerNo").getAsString());
        user.addProperty("certState", 2);
        user.addProperty("certStateDesc", "待绑定结算卡");
        return new JsonObject();
    }

    private static JsonObject city(JsonObject auth, String id) {
        for (JsonElement e : auth.getAsJsonArray("cities")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStandin.Refusal("1105", "请选择所在城市");
    }

    /** The bank of a card number (by its first six digits); a wrong number is refused. */
    static String bank(JsonObject auth, String cardNum) {
        if (!luhn(cardNum)) {
            throw new BackendStandin.Refusal("1107", "银行卡号有误，请核对");
        }
        for (JsonElement e : auth.getAsJsonArray("banks")) {
            if (cardNum.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
                return e.getAsJsonObject().get("bankName").getAsString();
            }
        }
        throw new BackendStandin.Refusal("1107", "暂不支持该银行卡");
    }

    /** Makes the card the user's settlement card: the one record of it among the user's cards (kind 2). */
    private static void settle(BackendStandin s, JsonObject auth, JsonObject user, String cardNum, String cityId) {
        String bank = bank(auth, cardNum);
        String city = city(auth, cityId).get("id").getAsString();
        JsonObject card = s.settlementCard(user);
        if (card == null) {
            card = new JsonObject();
            card.add("saruLruid", user.get("saruLruid"));
            card.addProperty("kind", "2");
            card.addProperty("flag", "2");
            card.addProperty("cpiNo", "");
            for (String none : new String[] {"billAmount", "billDate", "isRepay", "lastDay", "repaymentDate"}) {
                card.addProperty(none, 0);
            }
            s.store.getAsJsonObject("payments").getAsJsonArray("cards").add(card);
        }
        card.addProperty("cardNum", cardNum);
        card.addProperty("cardName", bank);
        card.addProperty("cityId", city);
        card.add("name", user.get("accountName"));
        card.add("phoneNo", user.get("phone"));
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** The user's authentication record (pictures sent, steps done). */
    static JsonObject record(JsonObject auth, JsonObject user) {
        JsonObject records = auth.getAsJsonObject("records");
        String id = user.get("saruLruid").getAsString();
        if (!records.has(id)) {
            records.add(id, new JsonObject());
        }
        return records.getAsJsonObject(id);
    }

    private static boolean jpeg(String base64) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
            return b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
