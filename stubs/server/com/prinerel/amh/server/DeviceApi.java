// Stand-in for the backend's agent device, transfer, salesman and customer-maintenance endpoints (data: "devices").
package com.prinerel.amh.server;

import static com.prinerel.amh.server.BackendStandin.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Devices belong to an owner and are in one state (notAct, act, notUse, lost; actDate = when activated, seeded as
 * actDaysAgo); a transfer gives not-activated SNs to someone directly under the user. The people are the users
 * (store.users: whom each is under, their agent level); salesmen (a person and the reward an owner pays) with their
 * recruits give the salesman figures; everyone of the user's team is a member (the maintenance record "member", empty
 * until the first follow-up), whose contacts give the maintenance figures and whose trades and devices give the trade
 * figures (AgentApi.tradeFigures). Counts are computed from these records.
 */
final class DeviceApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private DeviceApi() {
    }

    static void register(BackendStandin s) {
        JsonObject a = s.store.getAsJsonObject("devices");
        for (JsonElement m : s.store.getAsJsonArray("users")) { // seed contacts and activations are dated relative to today
            if (m.getAsJsonObject().has("member")) {
                for (JsonElement c : mem(m.getAsJsonObject()).getAsJsonArray("contacts")) {
                    JsonObject o = c.getAsJsonObject();
                    o.addProperty("contactDate", LocalDate.now().minusDays(o.remove("daysAgo").getAsInt()).format(DAY));
                }
            }
        }
        for (JsonElement p : a.getAsJsonArray("products")) {
            if (p.getAsJsonObject().has("actDaysAgo")) {
                JsonObject o = p.getAsJsonObject();
                o.addProperty("actDate", LocalDate.now().minusDays(o.remove("actDaysAgo").getAsInt()).format(DAY));
            }
        }
        // devices
        s.on("/v3/product/product/activeStatistics", r -> activeNums(s, query(s, r)));
        s.on("/v3/product/product/myStatistics", r -> myStatistics(s, a, query(s, r)));
        s.on("/v3/product/product/recommProcListNew", r -> teamDevices(s, query(s, r), r));
        s.on("/v3/product/product/myTypeStatistics", r -> typeStatistics(a, query(s, r), "1".equals(text(r, "isAllocSn"))));
        s.on("/v3/product/product/rugrProduct", r -> deviceList(a, query(s, r), text(r, "category"), text(r, "procSn")));
        // transfers
        s.on("/v1/product/manage/index", r -> allocList(a, s.signedIn(r), text(r, "category")));
        s.on("/v1/product/manage/procSns", r -> allocRanges(a, s.signedIn(r), text(r, "category")));
        s.on("/v1/product/manage/myCustomer", r -> customers(s, s.signedIn(r), text(r, "queryStr")));
        s.on("/v1/product/manage/sure", r -> transfer(s, a, s.signedIn(r), r));
        s.on("/v3/product/manage/water", r -> transfers(a, s.signedIn(r)));
        // salesmen
        s.on("/v2/group/salesman/salesStatisticsV2", r -> salesmen(s, a, s.signedIn(r)));
        s.on("/v2/group/salesman/performanceDetailV2", r -> performance(s, a, salesman(s, a, s.signedIn(r), text(r, "salesmanCode"), true)));
        s.on("/v2/group/salesman/salesmanSelects", r -> candidates(s, a, s.signedIn(r)));
        s.on("/v2/group/salesman/shareUrl", r -> share(s, a, s.signedIn(r), text(r, "amount")));
        s.on("/v2/group/salesman/salesmanConfig", r -> config(s, salesman(s, a, s.signedIn(r), text(r, "salesmanCode"))));
        s.on("/v2/group/salesman/addSalesmanConfig", r -> addOrUpdate(s, a, s.signedIn(r), r));
        s.on("/v2/group/salesman/unbindSalesman", r -> unbind(s, a, s.signedIn(r), text(r, "salesmanCode")));
        // customer maintenance
        s.on("/v1/group/contact/indexV2", r -> contactCounts(s, s.signedIn(r)));
        s.on("/v1/group/contact/thisMonthContact", r -> contactedThisMonth(s, a, s.signedIn(r), text(r, "contactState")));
        s.on("/v1/group/contact/keyCustomers", r -> rows(s, a, members(s, s.signedIn(r), m -> mem(m).get("vipState").getAsInt() == 1)));
        s.on("/v1/group/contact/allContacts", r -> history(s, a, s.signedIn(r), text(r, "contactState")));
        s.on("/v1/group/contact/saleruKind", r -> kind(s, a, s.signedIn(r), r));
        s.on("/v1/group/contact/qualitySaleruV2", r -> quality(s, s.signedIn(r), r));
        s.on("/v1/group/contact/groupsMaintainV2", r -> groups(s, a, s.signedIn(r), r));
        for (String path : new String[]{"saleruInfo", "qualitySaleruInfoV2", "childGroupDtl"}) {
            Function<BackendStandin.Req, JsonElement> agentTab = s.handler("/v1/group/contact/" + path);
            s.on("/v1/group/contact/" + path, r -> { // the user's own: the agent tab's report
                boolean own = text(r, "childSaruLruid").equals(s.signedIn(r).get("saruLruid").getAsString());
                return agentTab != null && own ? agentTab.apply(r)
                        : details(s, a, s.signedIn(r), member(s, s.signedIn(r), "saruLruid", text(r, "childSaruLruid")));
            });
        }
        s.on("/v1/group/contact/saleruInfoNew", r -> details(s, a, s.signedIn(r), member(s, s.signedIn(r), "h5Id", text(r, "id"))));
        s.on("/v1/group/contact/updateContact", r -> updateContact(member(s, s.signedIn(r), "saruLruid", text(r, "childSaruLruid")), r));
        s.on("/weChat/questionH5", r -> mem(member(s, s.signedIn(r), "phone", text(r, "phone"))).get("questions"));
    }

    // ---- devices ----

    /** The queried member (the user when none is named), who must be the user or in the user's team. */
    private static String query(BackendStandin s, BackendStandin.Req r) {
        String q = text(r, "queryLruid");
        return q.isEmpty() ? s.signedIn(r).get("saruLruid").getAsString() : s.teamMember(r, q);
    }

    private static List<JsonObject> list(JsonObject a, String key, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a.getAsJsonArray(key)) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static boolean activated(JsonObject p) {
        return p.has("actDate");
    }

    private static boolean actToday(JsonObject p) {
        return activated(p) && p.get("actDate").getAsString().equals(LocalDate.now().format(DAY));
    }

    private static boolean actThisMonth(JsonObject p) {
        return activated(p) && p.get("actDate").getAsString().startsWith(LocalDate.now().format(DAY).substring(0, 7));
    }

    private static boolean standard(JsonObject p) {
        return p.has("standard") && p.get("standard").getAsBoolean();
    }

    private static int count(List<JsonObject> list, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : list) {
            n += p.test(o) ? 1 : 0;
        }
        return n;
    }

    private static boolean inState(JsonObject p, String state) {
        return p.get("state").getAsString().equals(state);
    }

    /** The devices of lruid and of everyone below. */
    private static List<JsonObject> groupDevices(BackendStandin s, String lruid) {
        return s.devices(s.group(lruid));
    }

    private static JsonElement activeNums(BackendStandin s, String lruid) {
        List<JsonObject> all = groupDevices(s, lruid);
        JsonObject o = new JsonObject();
        o.addProperty("todayActiveNum", count(all, DeviceApi::actToday));
        o.addProperty("monthActiveNum", count(all, DeviceApi::actThisMonth));
        o.addProperty("totalActiveNum", count(all, DeviceApi::activated));
        return o;
    }

    /** Devices by state (the agent tab's statistics count the group's the same way). */
    static JsonObject states(List<JsonObject> devices) {
        JsonObject o = new JsonObject();
        o.addProperty("myProduct", devices.size());
        o.addProperty("myProductNotAct", count(devices, p -> inState(p, "notAct")));
        o.addProperty("myProductUse", count(devices, p -> inState(p, "act")));
        o.addProperty("myProductNotUse", count(devices, p -> inState(p, "notUse")));
        o.addProperty("myProductLost", count(devices, p -> inState(p, "lost")));
        o.addProperty("myProductAct", count(devices, DeviceApi::activated));
        o.addProperty("myProductStandard", count(devices, DeviceApi::standard));
        return o;
    }

    private static JsonElement myStatistics(BackendStandin s, JsonObject a, String lruid) {
        List<JsonObject> mine = s.devices(List.of(lruid));
        JsonObject o = states(mine);
        o.addProperty("myTodayAct", count(mine, DeviceApi::actToday));
        o.addProperty("productTotal", groupDevices(s, lruid).size());
        o.addProperty("recommProc", groupDevices(s, lruid).size() - mine.size());
        return o;
    }

    /**
     * The team partners directly under lruid, and the others directly under it whose group holds devices, with their
     * group's device counts, ordered by stock, then activated, then standard ("1" = high first).
     */
    private static JsonElement teamDevices(BackendStandin s, String lruid, BackendStandin.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.children(lruid)) {
            List<JsonObject> devices = groupDevices(s, t.get("saruLruid").getAsString());
            if (t.get("agentLevel").getAsInt() == 0 && devices.isEmpty()) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("saruLruid", t.get("saruLruid").getAsString());
            row.addProperty("saruChief", t.get("name").getAsString());
            row.addProperty("imgUrl", "");
            row.addProperty("saruProcCountAll", String.valueOf(devices.size()));
            row.addProperty("saruProcCountAct", String.valueOf(count(devices, DeviceApi::activated)));
            row.addProperty("saruProcCountYx", String.valueOf(count(devices, DeviceApi::standard)));
            row.addProperty("saruProductActToday", count(devices, DeviceApi::actToday));
            rows.add(row);
        }
        rows.sort(order("saruProcCountAll", text(r, "descKc")).thenComparing(order("saruProcCountAct", text(r, "descJh")))
                .thenComparing(order("saruProcCountYx", text(r, "descYx"))));
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        JsonObject o = new JsonObject();
        o.add("rugrList", BackendStandin.page(all, r.params.get("pageNum").getAsInt(), r.params.get("pageSize").getAsInt()));
        return o;
    }

    private static Comparator<JsonObject> order(String field, String desc) {
        Comparator<JsonObject> c = Comparator.comparingInt(o -> o.get(field).getAsInt());
        return "1".equals(desc) ? c.reversed() : c;
    }

    private static JsonElement typeStatistics(JsonObject a, String lruid, boolean allocOnly) {
        JsonArray types = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("types")) {
            int category = e.getAsJsonObject().get("category").getAsInt();
            List<JsonObject> devices = list(a, "products", p -> p.get("owner").getAsString().equals(lruid)
                    && p.get("category").getAsInt() == category);
            int notAct = count(devices, p -> inState(p, "notAct"));
            if (devices.isEmpty() || allocOnly && notAct == 0) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.addProperty("category", category);
            t.addProperty("title", e.getAsJsonObject().get("title").getAsString());
            t.addProperty("totalNum", devices.size());
            t.addProperty("actNum", count(devices, DeviceApi::activated));
            t.addProperty("notActNum", notAct);
            t.addProperty("unBindNum", notAct);
            t.addProperty("standardNum", count(devices, DeviceApi::standard));
            types.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("procTypeList", types);
        return o;
    }

    private static JsonObject typeOf(JsonObject a, int category) {
        for (JsonElement e : a.getAsJsonArray("types")) {
            if (e.getAsJsonObject().get("category").getAsInt() == category) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStandin.Refusal("1101", "机具类型不存在");
    }

    private static JsonObject row(JsonObject a, JsonObject p) {
        JsonObject type = typeOf(a, p.get("category").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("procSn", p.get("procSn").getAsString());
        o.addProperty("procState", activated(p) ? 5 : 0);
        o.addProperty("actState", activated(p) ? "1" : "0");
        o.addProperty("loginName", p.has("loginName") ? p.get("loginName").getAsString() : "");
        o.addProperty("transAmt", p.has("transAmt") ? p.get("transAmt").getAsDouble() : 0);
        o.addProperty("procTypeDesc", type.get("title").getAsString());
        o.addProperty("shopType", type.get("shopType").getAsString());
        o.addProperty("shopTypeImg", type.get("img").getAsString());
        return o;
    }

    private static JsonElement deviceList(JsonObject a, String lruid, String category, String sn) {
        List<JsonObject> devices = list(a, "products", p -> p.get("owner").getAsString().equals(lruid)
                && (category.isEmpty() || p.get("category").getAsString().equals(category))
                && p.get("procSn").getAsString().contains(sn.toUpperCase()));
        if (devices.isEmpty() && !sn.isEmpty()) {
            throw new BackendStandin.Refusal("1102", "未找到SN号为" + sn + "的机器");
        }
        JsonObject o = new JsonObject();
        String[][] lists = {{"procAll", "procAllNum", ""}, {"procNotAct", "procNotActNum", "notAct"}, {"procAct", "procActNum", "act"},
                {"procInvalidAct", "procInvalidActNum", "notUse"}, {"procLost", "procLostNum", "lost"}};
        for (String[] l : lists) {
            JsonArray rows = new JsonArray();
            for (JsonObject p : devices) {
                if (l[2].isEmpty() || inState(p, l[2])) {
                    rows.add(row(a, p));
                }
            }
            o.add(l[0], rows);
            o.addProperty(l[1], rows.size());
        }
        o.addProperty("procNotUseNum", o.get("procInvalidActNum").getAsInt());
        return o;
    }

    // ---- transfers ----

    private static List<JsonObject> allocatable(JsonObject a, JsonObject user, String category) {
        return list(a, "products", p -> p.get("owner").getAsString().equals(user.get("saruLruid").getAsString())
                && p.get("category").getAsString().equals(category) && inState(p, "notAct"));
    }

    private static JsonElement allocList(JsonObject a, JsonObject user, String category) {
        JsonObject o = a.getAsJsonObject("allot").deepCopy();
        JsonArray rows = new JsonArray();
        allocatable(a, user, category).forEach(p -> rows.add(row(a, p)));
        o.add("procList", rows);
        return o;
    }

    private static long number(String sn) {
        return Long.parseLong(sn.replaceAll("^\\D*", ""));
    }

    /** The allocatable SNs as runs of consecutive numbers: "DQ0001-DQ0006,DQ0009". */
    private static JsonElement allocRanges(JsonObject a, JsonObject user, String category) {
        List<String> sns = new ArrayList<>();
        allocatable(a, user, category).forEach(p -> sns.add(p.get("procSn").getAsString()));
        sns.sort(Comparator.naturalOrder());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sns.size(); i++) {
            int j = i;
            while (j + 1 < sns.size() && number(sns.get(j + 1)) == number(sns.get(j)) + 1) {
                j++;
            }
            sb.append(sb.length() > 0 ? "," : "").append(sns.get(i)).append(j > i ? "-" + sns.get(j) : "");
            i = j;
        }
        JsonObject o = new JsonObject();
        o.addProperty("procSns", sb.toString());
        return o;
    }

    /** A person as a row of a pick list. */
    private static JsonObject card(JsonObject p) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"saruLruid", "name", "phone", "agentLevel"}) {
            o.add(f, p.get(f));
        }
        o.addProperty("imgUrl", "");
        return o;
    }

    private static JsonElement customers(BackendStandin s, JsonObject user, String query) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : s.children(user.get("saruLruid").getAsString())) {
            if (t.get("name").getAsString().contains(query) || t.get("phone").getAsString().contains(query)) {
                rows.add(card(t));
            }
        }
        JsonObject o = new JsonObject();
        o.add("saruList", rows);
        return o;
    }

    /** Gives the picked SNs (or the range beginSn..endSn of procNum devices) to the customer; answers a plain message. */
    private static JsonElement transfer(BackendStandin s, JsonObject a, JsonObject user, BackendStandin.Req r) {
        String lruid = user.get("saruLruid").getAsString();
        JsonObject to = null;
        for (JsonObject t : s.children(lruid)) {
            to = t.get("saruLruid").getAsString().equals(text(r, "procLruid")) ? t : to;
        }
        if (to == null) {
            throw new BackendStandin.Refusal("1103", "调拨用户不存在");
        }
        List<JsonObject> picked = new ArrayList<>();
        if (!text(r, "procSns").isEmpty()) {
            for (String sn : text(r, "procSns").split(",")) {
                List<JsonObject> p = list(a, "products", d -> d.get("procSn").getAsString().equals(sn)
                        && d.get("owner").getAsString().equals(lruid) && inState(d, "notAct"));
                if (p.isEmpty()) {
                    throw new BackendStandin.Refusal("1104", "SN号" + sn + "不可调拨");
                }
                picked.add(p.get(0));
            }
        } else {
            String begin = text(r, "beginSn").toUpperCase(), end = text(r, "endSn").toUpperCase();
            String prefix = begin.replaceAll("\\d+$", "");
            if (!end.startsWith(prefix) || !begin.matches(".*\\d$") || !end.matches(".*\\d$")) {
                throw new BackendStandin.Refusal("1104", "SN号段有误");
            }
            for (long n = number(begin); n <= number(end); n++) {
                String sn = prefix + String.format("%0" + (begin.length() - prefix.length()) + "d", n);
                List<JsonObject> p = list(a, "products", d -> d.get("procSn").getAsString().equals(sn)
                        && d.get("owner").getAsString().equals(lruid) && inState(d, "notAct"));
                if (p.isEmpty()) {
                    throw new BackendStandin.Refusal("1104", "SN号" + sn + "不可调拨");
                }
                picked.add(p.get(0));
            }
            if (!String.valueOf(picked.size()).equals(text(r, "procNum"))) {
                throw new BackendStandin.Refusal("1105", "下拨台数与SN号段不符");
            }
        }
        JsonArray sns = new JsonArray();
        for (JsonObject p : picked) {
            p.addProperty("owner", to.get("saruLruid").getAsString());
            sns.add(p.get("procSn").getAsString());
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(a.getAsJsonArray("transfers").size() + 1));
        record.addProperty("saruLruid", lruid);
        record.addProperty("to", to.get("saruLruid").getAsString());
        record.addProperty("title", "调拨给 " + to.get("name").getAsString());
        record.addProperty("name", LocalDate.now().format(DAY) + (text(r, "refundLruid").isEmpty() ? " 全款" : " 扣流量"));
        record.addProperty("num", picked.size() + "台");
        record.add("sns", sns);
        a.getAsJsonArray("transfers").add(record);
        throw new BackendStandin.Refusal("0000", "调拨成功"); // the screen toasts resultMsg as it comes
    }

    private static JsonElement transfers(JsonObject a, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonObject t : list(a, "transfers", t -> t.get("saruLruid").getAsString().equals(user.get("saruLruid").getAsString()))) {
            rows.add(t);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            newestFirst.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("list", newestFirst);
        return o;
    }

    // ---- salesmen ----

    private static List<JsonObject> recruits(JsonObject a, String code, Predicate<JsonObject> p) {
        return list(a, "recruits", x -> x.get("salesmanCode").getAsString().equals(code) && p.test(x));
    }

    private static boolean flag(JsonObject o, String name) {
        return o.get(name).getAsBoolean();
    }

    /** The salesman's person: his code is his phone. */
    private static JsonObject person(BackendStandin s, JsonObject m) {
        return s.find("saruLruid", m.get("salesmanLruid").getAsString());
    }

    private static String code(BackendStandin s, JsonObject m) {
        return person(s, m).get("phone").getAsString();
    }

    private static JsonObject salesman(BackendStandin s, JsonObject a, JsonObject user, String code) {
        return salesman(s, a, user, code, false);
    }

    private static JsonObject salesman(BackendStandin s, JsonObject a, JsonObject user, String code, boolean self) {
        List<JsonObject> found = list(a, "salesmen", m -> m.get("owner").getAsString().equals(user.get("saruLruid").getAsString())
                && code(s, m).equals(code));
        if (found.isEmpty() && self) { // a salesman's own performance (FragmentMy sends the user's phone)
            found = list(a, "salesmen", m -> m.get("salesmanLruid").getAsString().equals(user.get("saruLruid").getAsString())
                    && code(s, m).equals(code));
        }
        if (found.isEmpty()) {
            throw new BackendStandin.Refusal("1201", "业务员不存在");
        }
        return found.get(found.size() - 1);
    }

    private static JsonElement salesmen(BackendStandin s, JsonObject a, JsonObject user) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : list(a, "salesmen", m -> m.get("owner").getAsString().equals(user.get("saruLruid").getAsString()))) {
            String code = code(s, m);
            JsonObject row = new JsonObject();
            row.addProperty("daySaleru", recruits(a, code, x -> x.get("daysAgo").getAsInt() == 0).size());
            row.addProperty("daySaleruValid", recruits(a, code, x -> x.get("daysAgo").getAsInt() == 0 && flag(x, "valid")).size());
            row.addProperty("monthSaleru", recruits(a, code, x -> sameMonth(x.get("daysAgo").getAsInt())).size());
            row.addProperty("monthSaleruValid", recruits(a, code, x -> sameMonth(x.get("daysAgo").getAsInt()) && flag(x, "valid")).size());
            row.addProperty("isControl", "");
            row.addProperty("delFlag", m.get("delFlag").getAsString());
            row.addProperty("delFlagImg", "");
            JsonObject config = new JsonObject();
            config.addProperty("salesmanCode", code);
            config.addProperty("salesmanName", person(s, m).get("name").getAsString());
            config.addProperty("saruLruid", m.get("salesmanLruid").getAsString());
            config.addProperty("saleruReward", m.get("saleruReward").getAsDouble());
            row.add("salesmanConfig", config);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("openFlag", user.get("certState").getAsInt() == 1 ? "" : "实名认证后才能添加业务员");
        o.addProperty("tipsImgUrl", "");
        o.add("statisticsList", rows);
        return o;
    }

    private static boolean sameMonth(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1));
    }

    /** The salesman's recruits month by month, newest first. */
    private static JsonElement performance(BackendStandin s, JsonObject a, JsonObject m) {
        String code = code(s, m);
        JsonObject basics = new JsonObject();
        basics.addProperty("delFlag", m.get("delFlag").getAsString());
        basics.addProperty("delFlagImg", "");
        basics.addProperty("saleruValid", recruits(a, code, x -> flag(x, "valid")).size());
        basics.addProperty("salesmanCode", code);
        basics.addProperty("salesmanName", person(s, m).get("name").getAsString());
        basics.addProperty("saleruReward", m.get("saleruReward").getAsDouble());
        basics.addProperty("isControl", "");
        basics.addProperty("isControlStr", "");
        JsonArray months = new JsonArray();
        for (int back = 0; back < 3; back++) {
            LocalDate month = LocalDate.now().withDayOfMonth(1).minusMonths(back);
            List<JsonObject> in = recruits(a, code, x -> LocalDate.now().minusDays(x.get("daysAgo").getAsInt()).withDayOfMonth(1).equals(month));
            JsonObject row = new JsonObject();
            row.addProperty("date", month.format(DateTimeFormatter.ofPattern("yyyy-MM")));
            row.addProperty("red", "");
            row.addProperty("salerusValid", count(in, x -> flag(x, "valid")));
            row.addProperty("salerusCert", count(in, x -> flag(x, "cert")));
            row.addProperty("salerusDeal", count(in, x -> flag(x, "deal")));
            row.addProperty("salerusLogin", count(in, x -> flag(x, "login")));
            row.addProperty("receivable", in.stream().mapToDouble(x -> x.get("receivable").getAsDouble()).sum());
            months.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("jsonBasics", basics);
        o.add("performanceList", months);
        return o;
    }

    private static boolean isSalesman(JsonObject a, String owner, String lruid) {
        return !list(a, "salesmen", m -> m.get("owner").getAsString().equals(owner) && m.get("delFlag").getAsString().equals("0")
                && m.get("salesmanLruid").getAsString().equals(lruid)).isEmpty();
    }

    private static JsonElement candidates(BackendStandin s, JsonObject a, JsonObject user) {
        String lruid = user.get("saruLruid").getAsString();
        JsonArray rows = new JsonArray();
        for (JsonObject t : s.children(lruid)) {
            if (!isSalesman(a, lruid, t.get("saruLruid").getAsString())) {
                rows.add(card(t));
            }
        }
        JsonObject o = new JsonObject();
        o.add("salesList", rows);
        return o;
    }

    private static double reward(String amount) {
        try {
            double v = Double.parseDouble(amount);
            if (v > 0) {
                return v;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new BackendStandin.Refusal("1202", "请输入配置金额");
    }

    private static JsonElement share(BackendStandin s, JsonObject a, JsonObject user, String amount) {
        JsonObject invite = new JsonObject();
        invite.addProperty("owner", user.get("saruLruid").getAsString());
        invite.addProperty("amount", reward(amount));
        invite.addProperty("code", s.newKey().substring(0, 8));
        a.getAsJsonArray("invites").add(invite);
        JsonObject o = new JsonObject();
        o.addProperty("title", user.get("accountName").getAsString() + "邀请您成为业务员");
        o.addProperty("content", "每推广一位有效用户奖励" + amount + "元");
        o.addProperty("shareUrl", s.baseUrl() + "/html/salesman/register?code=" + invite.get("code").getAsString());
        return o;
    }

    private static JsonElement config(BackendStandin s, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("salesmanName", person(s, m).get("name").getAsString());
        o.addProperty("salesmanCode", code(s, m));
        o.addProperty("saleruReward", m.get("saleruReward").getAsDouble());
        o.addProperty("updateTime", m.get("updateTime").getAsString());
        o.addProperty("delTime", m.get("delTime").getAsString());
        o.addProperty("tipsImgUrl", s.baseUrl() + "/static/img/salesman_tips.png");
        return o;
    }

    /** salesmanCode given: a new reward for that salesman; else salesmanLruid (a team member) becomes a salesman. */
    private static JsonElement addOrUpdate(BackendStandin s, JsonObject a, JsonObject user, BackendStandin.Req r) {
        double reward = reward(text(r, "saleruReward"));
        String lruid = user.get("saruLruid").getAsString();
        if (!text(r, "salesmanCode").isEmpty()) {
            JsonObject m = salesman(s, a, user, text(r, "salesmanCode"));
            m.addProperty("saleruReward", reward);
            m.addProperty("updateTime", LocalDate.now().format(DAY));
            return new JsonObject();
        }
        JsonObject member = null;
        for (JsonObject t : s.children(lruid)) {
            member = t.get("saruLruid").getAsString().equals(text(r, "salesmanLruid")) ? t : member;
        }
        if (member == null) {
            throw new BackendStandin.Refusal("1203", "请选择业务员");
        }
        if (isSalesman(a, lruid, text(r, "salesmanLruid"))) {
            throw new BackendStandin.Refusal("1204", "该业务员已添加");
        }
        JsonObject m = new JsonObject();
        m.addProperty("owner", lruid);
        m.addProperty("salesmanLruid", member.get("saruLruid").getAsString());
        m.addProperty("saleruReward", reward);
        m.addProperty("delFlag", "0");
        m.addProperty("updateTime", "");
        m.addProperty("delTime", "");
        a.getAsJsonArray("salesmen").add(m);
        return new JsonObject();
    }

    private static JsonElement unbind(BackendStandin s, JsonObject a, JsonObject user, String code) {
        JsonObject m = salesman(s, a, user, code);
        if (m.get("delFlag").getAsString().equals("1")) {
            throw new BackendStandin.Refusal("1205", "该业务员已解绑");
        }
        m.addProperty("delFlag", "1");
        m.addProperty("delTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        return new JsonObject();
    }

    // ---- customer maintenance ----

    /** A person's maintenance record; one of the team without one yet gets an empty one. */
    private static JsonObject mem(JsonObject p) {
        if (!p.has("member")) {
            JsonObject m = new JsonObject();
            m.addProperty("vipState", 0);
            m.add("trail", new JsonArray());
            m.add("contacts", new JsonArray());
            p.add("member", m);
        }
        return p.getAsJsonObject("member");
    }

    /** The kind a member is kept under: 5 (quality) or 6 (agent) as the record says, else the person's category 1-4. */
    private static int kind(JsonObject p) {
        return mem(p).has("activeState") ? mem(p).get("activeState").getAsInt() : p.get("category").getAsInt();
    }

    private static boolean mine(JsonObject p, JsonObject user) {
        return p.get("parent").getAsString().equals(user.get("saruLruid").getAsString());
    }

    /** The people of the user's team. */
    private static List<JsonObject> members(BackendStandin s, JsonObject user, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : s.team(user.get("saruLruid").getAsString())) {
            if (p.test(m)) {
                out.add(m);
            }
        }
        return out;
    }

    /** A member by a field of the person (saruLruid, phone) or of the record (h5Id). */
    private static JsonObject member(BackendStandin s, JsonObject user, String field, String value) {
        List<JsonObject> found = members(s, user, m -> new JsonPrimitive(value).equals((field.equals("h5Id") ? mem(m) : m).get(field)));
        if (found.isEmpty()) {
            throw new BackendStandin.Refusal("1301", "会员不存在");
        }
        return found.get(0);
    }

    /** The member's latest contact (contacts are kept oldest first), or null. */
    private static JsonObject last(JsonObject m, Predicate<LocalDate> when) {
        JsonObject latest = null;
        for (JsonElement c : mem(m).getAsJsonArray("contacts")) {
            LocalDate d = LocalDate.parse(c.getAsJsonObject().get("contactDate").getAsString(), DAY);
            if (when.test(d) && (latest == null || !d.isBefore(LocalDate.parse(latest.get("contactDate").getAsString(), DAY)))) {
                latest = c.getAsJsonObject();
            }
        }
        return latest;
    }

    private static boolean thisMonth(LocalDate d) {
        return d.withDayOfMonth(1).equals(LocalDate.now().withDayOfMonth(1));
    }

    private static String stateName(JsonObject a, JsonObject contact) {
        return contact == null ? "" : a.getAsJsonArray("contactStates").get(contact.get("contactState").getAsInt()).getAsString();
    }

    /** The person's id, phone, place and picture as the maintenance rows name them. */
    private static JsonObject who(JsonObject m) {
        JsonObject row = new JsonObject();
        row.add("childSaruLruid", m.get("saruLruid"));
        row.add("saruPhone", m.get("phone"));
        row.add("phoneLocation", m.get("location"));
        row.addProperty("imgUrl", "");
        row.addProperty("saruName", name(m));
        return row;
    }

    /** The line under a member's name: the latest trade. */
    private static String saleruData(JsonObject figures) {
        String last = figures.get("lastTradeInfo").getAsString();
        return last.isEmpty() ? "暂无交易" : "最近交易 " + last;
    }

    private static JsonArray rows(BackendStandin s, JsonObject a, List<JsonObject> members) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : members) {
            JsonObject row = who(m);
            row.add("handle", mem(m).get("handle"));
            row.addProperty("saleruData", saleruData(AgentApi.tradeFigures(s, m.get("saruLruid").getAsString())));
            row.addProperty("vipState", mem(m).get("vipState").getAsInt());
            row.addProperty("activeState", kind(m));
            JsonObject c = last(m, d -> true);
            row.addProperty("followUp", c == null ? "" : c.get("contactDate").getAsString());
            row.addProperty("followUpState", stateName(a, c));
            rows.add(row);
        }
        return rows;
    }

    private static String name(JsonObject m) {
        return mem(m).has("remarkName") ? mem(m).get("remarkName").getAsString() : m.get("name").getAsString();
    }

    private static int[] stateCounts(List<JsonObject> members, Predicate<LocalDate> when) {
        int[] n = new int[7];
        for (JsonObject m : members) {
            JsonObject c = last(m, when);
            if (c != null) {
                n[c.get("contactState").getAsInt()]++;
            }
        }
        return n;
    }

    private static void addStates(JsonObject o, int[] n) {
        String[] fields = {"", "notConnect", "needReturn", "haveMind", "addWechat", "noMind", "other"};
        for (int i = 1; i < fields.length; i++) {
            o.addProperty(fields[i], n[i]);
        }
    }

    /** The members contacted today, within 7 days, this month and ever, each counted once. */
    private static JsonElement contactCounts(BackendStandin s, JsonObject user) {
        List<JsonObject> all = members(s, user, m -> true);
        JsonObject o = new JsonObject();
        o.addProperty("todayContactNum", count(all, m -> last(m, d -> d.equals(LocalDate.now())) != null));
        o.addProperty("weekContactNum", count(all, m -> last(m, d -> ChronoUnit.DAYS.between(d, LocalDate.now()) < 7) != null));
        o.addProperty("monthContactNum", count(all, m -> last(m, DeviceApi::thisMonth) != null));
        o.addProperty("allContactNum", count(all, m -> last(m, d -> true) != null));
        String[] kinds = {"", "notCertNum", "potentialNum", "chumNum", "activeNum", "qualityNum", "rugroupNum"};
        for (int k = 1; k < kinds.length; k++) {
            int state = k;
            o.addProperty(kinds[k], count(all, m -> kind(m) == state));
        }
        o.addProperty("thisMonthContactSaleruNum", count(all, m -> last(m, DeviceApi::thisMonth) != null));
        addStates(o, stateCounts(all, DeviceApi::thisMonth));
        return o;
    }

    /** Members contacted this month whose latest contact this month has the state ("0" = any). */
    private static JsonElement contactedThisMonth(BackendStandin s, JsonObject a, JsonObject user, String state) {
        return rows(s, a, members(s, user, m -> last(m, DeviceApi::thisMonth) != null
                && ("0".equals(state) || last(m, DeviceApi::thisMonth).get("contactState").getAsString().equals(state))));
    }

    private static JsonElement history(BackendStandin s, JsonObject a, JsonObject user, String state) {
        List<JsonObject> contacted = members(s, user, m -> last(m, d -> true) != null);
        JsonObject o = new JsonObject();
        o.addProperty("allContact", contacted.size());
        addStates(o, stateCounts(contacted, d -> true));
        o.add("saleruInfo", rows(s, a, members(s, user, m -> contacted.contains(m)
                && ("0".equals(state) || last(m, d -> true).get("contactState").getAsString().equals(state)))));
        return o;
    }

    private static JsonArray paged(JsonArray rows, BackendStandin.Req r) {
        return BackendStandin.page(rows, r.params.get("pageNum").getAsInt(), r.params.get("pageSize").getAsInt());
    }

    /** Members of one kind (activeState 1-4), split into not contacted and contacted this month. */
    private static JsonElement kind(BackendStandin s, JsonObject a, JsonObject user, BackendStandin.Req r) {
        List<JsonObject> all = members(s, user, m -> String.valueOf(kind(m)).equals(text(r, "activeState")));
        List<JsonObject> contacted = members(s, user, m -> all.contains(m) && last(m, DeviceApi::thisMonth) != null);
        List<JsonObject> not = members(s, user, m -> all.contains(m) && !contacted.contains(m));
        JsonObject o = new JsonObject();
        o.addProperty("allSalerusNum", all.size());
        o.addProperty("contactedNum", contacted.size());
        o.addProperty("notContactsNum", not.size());
        o.add("contactedArray", paged(rows(s, a, contacted), r));
        o.add("notContactArray", paged(rows(s, a, not), r));
        return o;
    }

    private static JsonElement quality(BackendStandin s, JsonObject user, BackendStandin.Req r) {
        List<JsonObject> all = members(s, user, m -> kind(m) == 5);
        JsonArray rows = new JsonArray();
        for (JsonObject m : all) {
            JsonObject row = who(m), figures = AgentApi.tradeFigures(s, m.get("saruLruid").getAsString());
            row.add("handle", mem(m).get("handle"));
            row.addProperty("saleruData", saleruData(figures));
            row.add("totalAmount", figures.get("totalAmount"));
            row.add("belongRugroup", mem(m).get("belongRugroup"));
            row.addProperty("isMySaleru", mine(m, user) ? 1 : 0);
            row.addProperty("followState", last(m, DeviceApi::thisMonth) == null ? 0 : 1);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("allSalerusNum", all.size());
        o.addProperty("activeNum", count(all, m -> mem(m).get("quality").getAsString().equals("active")));
        o.addProperty("chumNum", count(all, m -> mem(m).get("quality").getAsString().equals("lost")));
        o.add("saleruInfo", paged(rows, r));
        return o;
    }

    /** Agents of the team (activeState 6) with their group's figures, split by contacted this month. */
    private static JsonElement groups(BackendStandin s, JsonObject a, JsonObject user, BackendStandin.Req r) {
        JsonArray contacted = new JsonArray(), not = new JsonArray();
        String month = LocalDate.now().format(DAY).substring(0, 7), lastMonth = LocalDate.now().minusMonths(1).format(DAY).substring(0, 7);
        for (JsonObject m : members(s, user, m -> kind(m) == 6)) {
            List<JsonObject> team = s.team(m.get("saruLruid").getAsString());
            List<String> ids = s.group(m.get("saruLruid").getAsString());
            double thisMonthAmount = 0, lastMonthAmount = 0;
            for (JsonElement e : s.store.getAsJsonObject("agent").getAsJsonArray("trades")) {
                JsonObject t = e.getAsJsonObject();
                if (ids.contains(t.get("saruLruid").getAsString())) {
                    thisMonthAmount += t.get("date").getAsString().startsWith(month) ? t.get("amount").getAsDouble() : 0;
                    lastMonthAmount += t.get("date").getAsString().startsWith(lastMonth) ? t.get("amount").getAsDouble() : 0;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("groupNum", team.size());
            row.addProperty("todayAdd", count(team, t -> t.get("joinDate").getAsString().equals(LocalDate.now().format(DAY))));
            row.addProperty("thisMonthAdd", count(team, t -> t.get("joinDate").getAsString().startsWith(month)));
            row.addProperty("lastMonthAdd", count(team, t -> t.get("joinDate").getAsString().startsWith(lastMonth)));
            row.addProperty("thisMonthAmount", String.format("%.2f", thisMonthAmount));
            row.addProperty("lastMonthAmount", String.format("%.2f", lastMonthAmount));
            row.addProperty("productsNum", s.devices(ids).size());
            row.addProperty("activeProductsNum", count(s.devices(ids), DeviceApi::activated));
            row.add("childSaruLruid", m.get("saruLruid"));
            row.addProperty("imgUrl", "");
            row.add("rugrPhone", m.get("phone"));
            row.addProperty("rugrName", name(m));
            JsonObject c = last(m, DeviceApi::thisMonth);
            row.addProperty("followState", c == null ? "" : c.get("contactDate").getAsString());
            row.addProperty("follow", stateName(a, c));
            (c == null ? not : contacted).add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("groupNum", contacted.size() + not.size());
        o.addProperty("contactNum", contacted.size());
        o.addProperty("notContactNum", not.size());
        o.add("contactedArray", paged(contacted, r));
        o.add("notContactArray", paged(not, r));
        return o;
    }

    private static JsonElement details(BackendStandin s, JsonObject a, JsonObject user, JsonObject m) {
        JsonObject o = AgentApi.tradeFigures(s, m.get("saruLruid").getAsString());
        who(m).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        for (String f : new String[]{"lastSignTime", "vipState", "scoreSum", "saruScore", "scoreD"}) {
            o.add(f, mem(m).get(f));
        }
        o.addProperty("customerLevel", mem(m).has("customerLevel") ? mem(m).get("customerLevel").getAsString() : AgentApi.levelName(m));
        o.add("joinDate", m.get("joinDate"));
        o.add("certDate", m.get("certDate"));
        o.addProperty("activeState", kind(m));
        o.add("recommName", s.find("saruLruid", m.get("parent").getAsString()).get("name"));
        o.addProperty("rugrPhone", m.get("phone").getAsString());
        o.addProperty("saleruName", m.get("name").getAsString());
        o.add("location", m.get("location"));
        o.addProperty("canContact", mine(m, user) ? 1 : 0);
        o.addProperty("isMyCustomer", mine(m, user) ? 1 : 0);
        JsonObject c = last(m, d -> true);
        o.addProperty("followUp", c == null ? "" : c.get("contactDate").getAsString());
        o.addProperty("followUpState", stateName(a, c));
        JsonArray contacts = new JsonArray();
        for (int i = mem(m).getAsJsonArray("contacts").size() - 1; i >= 0; i--) {
            JsonObject k = mem(m).getAsJsonArray("contacts").get(i).getAsJsonObject().deepCopy();
            k.addProperty("contactState", stateName(a, k));
            contacts.add(k);
        }
        o.add("contactArray", contacts);
        o.add("trailArray", mem(m).get("trail"));
        return o;
    }

    /** A remark name, a follow-up (state with remark) or the favourite flag, whichever the app sends non-empty. */
    private static JsonElement updateContact(JsonObject p, BackendStandin.Req r) {
        JsonObject m = mem(p);
        if (!text(r, "saruName").isEmpty()) {
            m.addProperty("remarkName", text(r, "saruName"));
        }
        if (!text(r, "contactState").isEmpty()) {
            if (!text(r, "contactState").matches("[1-6]")) {
                throw new BackendStandin.Refusal("1302", "请选择跟进状态");
            }
            JsonObject c = new JsonObject();
            c.addProperty("contactDate", LocalDate.now().format(DAY));
            c.addProperty("contactState", text(r, "contactState"));
            c.addProperty("remark", text(r, "remark"));
            m.getAsJsonArray("contacts").add(c);
        }
        if (!text(r, "vipState").isEmpty()) {
            m.addProperty("vipState", Integer.parseInt(text(r, "vipState")));
        }
        return new JsonObject();
    }
}
