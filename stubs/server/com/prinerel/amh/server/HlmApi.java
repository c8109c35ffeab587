// Stand-in for the backend's merchant onboarding (HLM) endpoints: each merchant's application, kept under
// store.hlm.applications by the merchant's phone and filled in step by step; the OCR and photo uploads; the
// industry, region and bank lists; the agent's merchant list and trade figures (its team is the people under it).
package com.prinerel.amh.server;

import static com.prinerel.amh.server.BackendStandin.text;

import com.prinerel.amh.server.BackendStandin.Refusal;
import com.prinerel.amh.server.BackendStandin.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.Base64;

final class HlmApi {
    private static final String[] STATUS = {"审核中", "成功", "失败", "待入驻"}; // status 0..3
    private final BackendStandin s;
    private final JsonObject hlm;

    private HlmApi(BackendStandin s) {
        this.s = s;
        this.hlm = s.store.getAsJsonObject("hlm");
    }

    static void register(BackendStandin s) {
        HlmApi a = new HlmApi(s);
        String p = "/v1/hlmChannel/";
        s.on(p + "hlmSteps", a::steps);
        s.on(p + "hlmMerchantInfo", a::info);
        s.on(p + "manageCategoryFirst", r -> a.industries(r, null));
        s.on(p + "manageCategorySecond", r -> a.industries(r, text(r, "firstLevelCode")));
        s.on("/sys/area/getAreaList", r -> a.areas(r, text(r, "parentCityId")));
        s.on(p + "autoBuisnnessHlm", r -> a.upload(r, "businessLicense", "licence"));
        s.on(p + "autoIdCardHlm", r -> a.upload(r, "shenfenz", "idFront"));
        s.on(p + "autoIdCardBackHlm", r -> a.upload(r, "shenfenf", "idBack"));
        s.on(p + "autoUionCardHlm", r -> a.upload(r, "uionCard", "bankCard"));
        s.on(p + "autoOpeningBankHlm", r -> a.upload(r, "openingBank", "permit"));
        s.on(p + "autoPersonEmpowerHlm", r -> a.upload(r, "personEmpower", "letter"));
        s.on(p + "pictureSaveHlm", r -> a.upload(r, "base64Code", "shop"));
        s.on("/sys/bank/bankList", a::bankList);
        s.on("/sys/bank/bankBranchNum", a::branches);
        s.on(p + "hlmStepsOne", a::step1);
        s.on(p + "hlmStepsTwo", a::step2);
        s.on(p + "hlmStepsThree", a::step3);
        s.on(p + "hlmStepsFour", a::step4);
        s.on(p + "hlmStepsFive", a::step5);
        s.on(p + "hlmSmsCode", r -> {
            s.signedIn(r);
            s.checkCode(text(r, "phoneNo"), text(r, "smsCode"));
            return new JsonObject();
        });
        s.on(p + "hlmMerchantManage", a::manage);
        s.on(p + "hlmTransInfo1", a::trades);
    }

    // ---- the application ----

    /** The merchant's phone: childSaruLruid may be empty (the user's own), a person's id, or a phone. */
    private String phoneOf(Req r, String child) {
        JsonObject user = s.signedIn(r);
        if (child.isEmpty()) {
            return user.get("phone").getAsString();
        }
        JsonObject u = s.find("saruLruid", child);
        return u != null ? u.get("phone").getAsString() : child;
    }

    private JsonObject application(Req r) {
        return first(hlm.getAsJsonArray("applications"), "phone", phoneOf(r, text(r, "childSaruLruid")));
    }

    private JsonObject existing(Req r) {
        JsonObject app = application(r);
        if (app == null) {
            throw new Refusal("1101", "商户资料不存在，请从第一步开始填写");
        }
        return app;
    }

    private JsonElement steps(Req r) {
        JsonObject app = application(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("step", app == null ? "1" : app.get("step").getAsString());
        answer.addProperty("companyType", app == null ? "" : app.get("companyType").getAsString());
        return answer;
    }

    /** The application as HlmMerchantData, with its last 30 days' trades summed (and per day). */
    private JsonElement info(Req r) {
        JsonObject app = application(r);
        JsonObject answer = app == null ? new JsonObject() : app.deepCopy();
        answer.add("letterImgUrl", hlm.get("letterImgUrl"));
        if (app != null) {
            double sum = 0;
            LocalDate from = LocalDate.now().minusDays(29);
            for (JsonElement e : hlm.getAsJsonArray("trades")) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("phone").getAsString().equals(app.get("phone").getAsString()) && !day(t).isBefore(from)) {
                    sum += t.get("amount").getAsDouble();
                }
            }
            answer.addProperty("tradeAmountOf30Day", round(sum));
            answer.addProperty("tradeAmount", round(sum / 30));
        }
        return answer;
    }

    private void advance(JsonObject app, String next) {
        String step = app.get("step").getAsString();
        if (!step.equals("0") && (next.equals("0") || Integer.parseInt(next) > Integer.parseInt(step))) {
            app.addProperty("step", next);
        }
        if (next.equals("0")) {
            app.addProperty("status", 0);
        }
    }

    private JsonElement step1(Req r) {
        JsonObject app = application(r);
        JsonObject second = null;
        String firstName = "";
        for (JsonElement e : hlm.getAsJsonArray("industries")) {
            JsonObject found = first(e.getAsJsonObject().getAsJsonArray("seconds"), "secondLevelCode", text(r, "tradeType"));
            if (found != null) {
                second = found;
                firstName = e.getAsJsonObject().get("firstLevelName").getAsString();
            }
        }
        if (second == null) {
            throw new Refusal("1102", "请选择所属行业");
        }
        JsonObject[] area = area(text(r, "areaId"));
        boolean company = "2".equals(text(r, "companyType"));
        if (company && !photo(text(r, "businessLicenseUrl"))) {
            throw new Refusal("1102", "请拍摄营业执照");
        }
        if (app == null) {
            app = new JsonObject();
            String phone = phoneOf(r, text(r, "childSaruLruid"));
            app.addProperty("phone", phone);
            app.addProperty("agent", phone.equals(s.signedIn(r).get("phone").getAsString()) ? "" : s.signedIn(r).get("saruLruid").getAsString());
            app.addProperty("step", "1");
            app.addProperty("status", 3);
            app.addProperty("created", LocalDate.now().toString());
            app.addProperty("legalPersonPhone", phone);
            hlm.getAsJsonArray("applications").add(app);
        }
        copy(r, app, "merchantName", "merchantShortName", "address");
        app.addProperty("companyType", Integer.parseInt(text(r, "companyType")));
        app.addProperty("secondLevelCode", second.get("secondLevelCode").getAsInt());
        app.addProperty("secondLevelName", second.get("secondLevelName").getAsString());
        app.addProperty("firstLevelName", firstName);
        app.addProperty("areaBusinessId", area[2].get("id").getAsInt());
        app.addProperty("areaProvBusiness", area[0].get("areaName").getAsString());
        app.addProperty("areaCityBusiness", area[1].get("areaName").getAsString());
        app.addProperty("areaBusiness", area[2].get("areaName").getAsString());
        if (company) {
            copy(r, app, "businessLicenseUrl", "businessLicenseNo", "businessScope", "businessTerm");
            int type = Integer.parseInt(text(r, "businessType"));
            String[] names = {"", "政府机构", "国营企业", "私营企业", "外资企业", "个体工商户", "", "事业单位"};
            app.addProperty("businessType", type);
            app.addProperty("businessTypeName", names[type]);
        }
        advance(app, "2");
        return new JsonObject();
    }

    private JsonElement step2(Req r) {
        JsonObject app = existing(r);
        if (!photo(text(r, "legalPersonCertFrontUrl")) || !photo(text(r, "legalPersonCertBackUrl"))) {
            throw new Refusal("1103", "请拍摄身份证正反面");
        }
        if (!text(r, "legalPersonCertNo").matches("\\d{17}[\\dXx]")) {
            throw new Refusal("1103", "身份证号格式不正确");
        }
        if ("2".equals(text(r, "companyType")) && !text(r, "contactEmail").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal("1103", "邮箱格式不正确");
        }
        copy(r, app, "legalPersonName", "legalPersonCertNo", "legalPersonCertTerm", "legalPersonCertFrontUrl",
                "legalPersonCertBackUrl", "contactName", "contactPhone", "contactEmail");
        app.addProperty("legalPersonPhone", phoneOf(r, text(r, "legalPersonPhone")));
        advance(app, "3");
        return new JsonObject();
    }

    /** accountType 1 = corporate (permit, branch by cnaps number); else a card (photo; 3 also needs the letter). */
    private JsonElement step3(Req r) {
        JsonObject app = existing(r);
        String type = text(r, "accountType");
        if (!text(r, "accountNo").matches("\\d{8,30}")) {
            throw new Refusal("1104", "结算账号格式不正确");
        }
        JsonObject[] area = area(text(r, "accountAreaId"));
        JsonObject bank = null, branch = null;
        if (type.equals("1")) {
            if (!photo(text(r, "permitOpeningBankAccountUrl"))) {
                throw new Refusal("1104", "请拍摄开户许可证");
            }
            for (JsonElement e : hlm.getAsJsonArray("banks")) {
                JsonObject b = first(e.getAsJsonObject().getAsJsonArray("branches"), "cnapsNo", text(r, "accountBanklinked"));
                if (b != null) {
                    bank = e.getAsJsonObject();
                    branch = b;
                }
            }
            if (branch == null) {
                throw new Refusal("1104", "请选择开户支行");
            }
        } else {
            if (!photo(text(r, "cardFrontUrl"))) {
                throw new Refusal("1104", "请拍摄结算卡照片");
            }
            if (type.equals("3") && !photo(text(r, "legalPersonEmpowerUrl"))) {
                throw new Refusal("1104", "请上传法人授权函照片");
            }
            bank = bankOf(text(r, "accountNo"));
        }
        copy(r, app, "accountName", "accountNo", "accountCertno", "permitOpeningBankAccountUrl", "accountCertFrontUrl",
                "accountCertBackUrl", "legalPersonEmpowerUrl", "accountBanklinked", "cardFrontUrl");
        app.addProperty("accountType", type.isEmpty() ? 0 : Integer.parseInt(type));
        app.addProperty("parentId", bank == null ? 0 : bank.get("bankId").getAsInt());
        app.addProperty("parentBankName", bank == null ? "" : bank.get("bankName").getAsString());
        app.addProperty("childBankName", branch == null ? "" : branch.get("childBankName").getAsString());
        app.addProperty("areaBankId", area[2].get("id").getAsInt());
        app.addProperty("areaProvBank", area[0].get("areaName").getAsString());
        app.addProperty("areaCityBank", area[1].get("areaName").getAsString());
        app.addProperty("areaBank", area[2].get("areaName").getAsString());
        advance(app, "4");
        return new JsonObject();
    }

    /** A merchant applying for itself is done here (the answer is its page); an agent goes on to the rates. */
    private JsonElement step4(Req r) {
        JsonObject app = existing(r);
        if (!photo(text(r, "doorHeaderUrl")) || !photo(text(r, "workPlaceUrl1")) || !photo(text(r, "workPlaceUrl2"))) {
            throw new Refusal("1105", "请拍摄照片");
        }
        copy(r, app, "doorHeaderUrl", "workPlaceUrl1", "workPlaceUrl2");
        if ("1".equals(text(r, "type"))) {
            advance(app, "5");
            return new JsonObject();
        }
        advance(app, "0");
        return page(app);
    }

    /** Rates as fractions (0.0038 = 0.38%), each within store.hlm.rateLimits. */
    private JsonElement step5(Req r) {
        JsonObject app = existing(r);
        JsonObject limits = hlm.getAsJsonObject("rateLimits");
        String[][] rates = {{"aliRate", "支付宝"}, {"wechatRate", "微信"}, {"quickRateLess1000", "云闪付≤1000元"},
                {"quickRateOver1000", "云闪付>1000元"}};
        double[] values = new double[rates.length];
        for (int i = 0; i < rates.length; i++) {
            try {
                values[i] = Double.parseDouble(text(r, rates[i][0]));
            } catch (NumberFormatException e) {
                values[i] = -1;
            }
            if (values[i] < limits.get("min").getAsDouble() - 1e-9 || values[i] > limits.get("max").getAsDouble() + 1e-9) {
                throw new Refusal("1106", rates[i][1] + "费率须在" + percent(limits.get("min")) + "至"
                        + percent(limits.get("max")) + "之间");
            }
        }
        for (int i = 0; i < rates.length; i++) {
            app.addProperty(rates[i][0], values[i]);
        }
        advance(app, "0");
        return page(app);
    }

    private JsonPrimitive page(JsonObject app) {
        return new JsonPrimitive(s.baseUrl() + "/html/huilaimi/success?phoneNo=" + app.get("phone").getAsString());
    }

    // ---- uploads and lists ----

    /** A picture (Base64 JPEG or PNG) is kept as a URL token; kinds with OCR also answer what was read. */
    private JsonElement upload(Req r, String field, String kind) {
        s.signedIn(r);
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(r.form.getOrDefault(field, ""));
        } catch (IllegalArgumentException e) {
            image = new byte[0];
        }
        boolean jpeg = image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        boolean png = image.length > 4 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        if (!jpeg && !png) {
            throw new Refusal("1107", "图片无法识别，请重新拍摄");
        }
        JsonObject answer = hlm.getAsJsonObject("ocr").has(kind) ? hlm.getAsJsonObject("ocr").getAsJsonObject(kind).deepCopy() : new JsonObject();
        answer.addProperty("tokenId", photoPrefix() + kind + "-" + Long.toHexString(s.random.nextLong() >>> 1) + ".jpg");
        return answer;
    }

    private String photoPrefix() {
        return s.baseUrl() + "/static/hlm/";
    }

    private boolean photo(String url) {
        return url.startsWith(photoPrefix());
    }

    private JsonElement industries(Req r, String firstCode) {
        s.signedIn(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : hlm.getAsJsonArray("industries")) {
            JsonObject first = e.getAsJsonObject();
            if (firstCode == null) {
                JsonObject item = first.deepCopy();
                item.remove("seconds");
                list.add(item);
            } else if (first.get("firstLevelCode").getAsString().equals(firstCode)) {
                for (JsonElement second : first.getAsJsonArray("seconds")) {
                    JsonObject item = second.getAsJsonObject().deepCopy();
                    item.addProperty("firstLevelCode", first.get("firstLevelCode").getAsInt());
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add(firstCode == null ? "manageCategoryFirstList" : "manageCategorySecondList", list);
        return answer;
    }

    /** Provinces, a province's cities or a city's districts. */
    /** The districts of a city (the province and city lists are the authentication area's). */
    private JsonElement areas(Req r, String cityId) {
        s.signedIn(r);
        JsonArray list = new JsonArray();
        for (JsonElement p : hlm.getAsJsonArray("regions")) {
            list.addAll(child(p.getAsJsonObject().getAsJsonArray("cities"), cityId, "areas"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = new JsonObject();
            item.add("id", e.getAsJsonObject().get("id"));
            item.add("areaName", e.getAsJsonObject().get("areaName"));
            out.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("areaList", out);
        return answer;
    }

    private static JsonArray child(JsonArray list, String id, String children) {
        JsonObject parent = first(list, "id", id);
        return parent == null ? new JsonArray() : parent.getAsJsonArray(children);
    }

    /** The province, city and district of a district id. */
    private JsonObject[] area(String areaId) {
        for (JsonElement p : hlm.getAsJsonArray("regions")) {
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
                JsonObject a = first(c.getAsJsonObject().getAsJsonArray("areas"), "id", areaId);
                if (a != null) {
                    return new JsonObject[]{p.getAsJsonObject(), c.getAsJsonObject(), a};
                }
            }
        }
        throw new Refusal("1108", "请选择省市区");
    }

    private JsonObject bankOf(String cardNum) {
        for (JsonElement e : hlm.getAsJsonArray("banks")) {
            for (JsonElement bin : e.getAsJsonObject().getAsJsonArray("bins")) {
                if (cardNum.startsWith(bin.getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonElement bankList(Req r) {
        s.signedIn(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : hlm.getAsJsonArray("banks")) {
            JsonObject item = new JsonObject();
            item.add("bankId", e.getAsJsonObject().get("bankId"));
            item.add("bankName", e.getAsJsonObject().get("bankName"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("parentList", list);
        return answer;
    }

    /** The branches of bankId whose name holds the typed words. */
    private JsonElement branches(Req r) {
        s.signedIn(r);
        JsonArray list = new JsonArray();
        JsonObject bank = first(hlm.getAsJsonArray("banks"), "bankId", text(r, "bankId"));
        if (bank != null) {
            for (JsonElement e : bank.getAsJsonArray("branches")) {
                if (e.getAsJsonObject().get("childBankName").getAsString().contains(text(r, "bankName"))) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("parentBankId", bank.get("bankId").getAsInt());
                    item.add("parentBankName", bank.get("bankName"));
                    list.add(item);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("childBankList", list);
        return answer;
    }

    // ---- the agent's views ----

    /** The agent's merchants with the status asked for ("" = all); counts of those started today, this month, ever. */
    private JsonElement manage(Req r) {
        String me = s.signedIn(r).get("saruLruid").getAsString();
        String status = text(r, "status");
        LocalDate today = LocalDate.now();
        int day = 0, month = 0, sum = 0;
        JsonArray list = new JsonArray();
        for (JsonElement e : hlm.getAsJsonArray("applications")) {
            JsonObject app = e.getAsJsonObject();
            if (!app.get("agent").getAsString().equals(me)) {
                continue;
            }
            LocalDate created = LocalDate.parse(app.get("created").getAsString());
            sum++;
            month += created.withDayOfMonth(1).equals(today.withDayOfMonth(1)) ? 1 : 0;
            day += created.equals(today) ? 1 : 0;
            if (status.isEmpty() || app.get("status").getAsString().equals(status)) {
                JsonObject item = new JsonObject();
                item.addProperty("name", app.has("merchantName") ? app.get("merchantName").getAsString() : app.get("phone").getAsString());
                item.addProperty("businessType", app.has("companyType") && app.get("companyType").getAsInt() == 2 ? "企业商户" : "个体商户");
                item.addProperty("desc", STATUS[app.get("status").getAsInt()]);
                item.add("childSaruLruid", app.get("phone"));
                list.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hlmDay", day);
        answer.addProperty("hlmMonth", month);
        answer.addProperty("hlmSum", sum);
        answer.addProperty("status", status);
        answer.add("hlmMerchantVOList", list);
        return answer;
    }

    /**
     * Trades of the agent's own merchants (zhiyingTrade, merList) and of its team's too (totalAmount and the
     * figures for today and this month).
     */
    private JsonElement trades(Req r) {
        String me = s.signedIn(r).get("saruLruid").getAsString();
        LocalDate today = LocalDate.now();
        double direct = 0, total = 0, amtToday = 0, amtMonth = 0;
        int numToday = 0, numMonth = 0;
        JsonArray merList = new JsonArray();
        for (JsonElement e : hlm.getAsJsonArray("applications")) {
            JsonObject app = e.getAsJsonObject();
            String agent = app.get("agent").getAsString();
            boolean own = agent.equals(me);
            JsonObject member = s.find("saruLruid", agent);
            if (!own && (member == null || !s.team(me).contains(member))) {
                continue;
            }
            double money = 0;
            int bills = 0;
            for (JsonElement t : hlm.getAsJsonArray("trades")) {
                JsonObject trade = t.getAsJsonObject();
                if (trade.get("phone").getAsString().equals(app.get("phone").getAsString())) {
                    double amount = trade.get("amount").getAsDouble();
                    money += amount;
                    bills++;
                    LocalDate d = day(trade);
                    if (d.withDayOfMonth(1).equals(today.withDayOfMonth(1))) {
                        amtMonth += amount;
                        numMonth++;
                    }
                    if (d.equals(today)) {
                        amtToday += amount;
                        numToday++;
                    }
                }
            }
            total += money;
            if (own) {
                direct += money;
                JsonObject item = new JsonObject();
                item.add("channelLruid", app.get("phone"));
                item.addProperty("billNum", bills);
                item.addProperty("bcconMoney", round(money));
                item.addProperty("merchantName", app.has("merchantName") ? app.get("merchantName").getAsString() : "");
                merList.add(item);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("zhiyingTrade", round(direct));
        answer.addProperty("totalAmount", round(total));
        answer.addProperty("transAmtToday", round(amtToday));
        answer.addProperty("transNumToday", numToday);
        answer.addProperty("avgAmtToday", numToday == 0 ? 0 : round(amtToday / numToday));
        answer.addProperty("transAmtMonth", round(amtMonth));
        answer.addProperty("transNumMonth", numMonth);
        answer.addProperty("avgAmtMonth", numMonth == 0 ? 0 : round(amtMonth / numMonth));
        answer.add("merList", merList);
        return answer;
    }

    // ---- helpers ----

    private static JsonObject first(JsonArray list, String field, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static void copy(Req r, JsonObject app, String... fields) {
        for (String f : fields) {
            app.addProperty(f, text(r, f));
        }
    }

    private static LocalDate day(JsonObject trade) {
        return LocalDate.parse(trade.get("time").getAsString().substring(0, 10));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String percent(JsonElement fraction) {
        return String.format("%.2f%%", fraction.getAsDouble() * 100);
    }
}
