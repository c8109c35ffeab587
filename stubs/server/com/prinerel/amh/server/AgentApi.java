// Stand-in for the backend's agent-tab endpoints: profit and withdrawal, team, statistics; data under "agent", the
// people in "users", the devices in "devices.products".
package com.prinerel.amh.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/** Figures for a date, a month or a range are computed from the team, device, trade and profit records. */
final class AgentApi {
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Every handler reads the store, the signed-in user, team, group and device lists through this
     * shared backend object, so all answers reflect its current state.
     */
    private final BackendStandin s;

    private AgentApi(BackendStandin s) {
        this.s = s;
    }

    /**
     * One instance serves every route. The day and month profit lists share profitList and differ
     * only in how many leading createTime characters form the group key: 10 gives "yyyy-MM-dd" and
     * 7 gives "yyyy-MM". The device and trade date details share dateDetail and differ only in the
     * record set named.
     */
    static void register(BackendStandin s) {
        AgentApi a = new AgentApi(s);
        s.on("/v1/group/profit/dayDtl", r -> a.profitList(r, 10));
        s.on("/v1/group/profit/monthDtl", r -> a.profitList(r, 7));
        s.on("/v1/group/profit/profitDtl", a::profitAccounts);
        s.on("/v1/group/profit/profitAccountDtl", a::profitDetails);
        s.on("/v1/usr/cash/list", a::cashAccounts);
        s.on("/v1/posChannel/isBindCard", a::isBindCard);
        s.on("/v1/usr/cash/withdraw", a::withdraw);
        // The bill route goes through cash(), which first stores an empty accounts/bills entry for
        // a user who has none, so a new user gets an empty list rather than an error.
        s.on("/v1/usr/cash/bill", r -> obj("list", a.cash(s.signedIn(r)).getAsJsonArray("bills")));
        s.on("/v1/group/cust/indexV3", a::teamList);
        s.on("/v1/group/cust/myTeamV2", a::teamByCategory);
        s.on("/v1/group/cust/groupInfo", a::agentReport);
        s.on("/v1/group/contact/qualitySaleruInfoV2", a::memberReport);
        s.on("/v1/myInfo/mySelfSearch", a::search);
        s.on("/v2/group/perf/saru", a::customerStatistics);
        s.on("/v2/group/perf/proc", a::deviceStatistics);
        s.on("/v2/group/perf/trade", a::tradeStatistics);
        s.on("/v2/group/perf/saruDtl", a::customerDate);
        s.on("/v2/group/perf/procDtl", r -> a.dateDetail(r, "devices"));
        s.on("/v2/group/perf/tradeDtl", r -> a.dateDetail(r, "trades"));
        s.on("/v2/group/perf/index", a::dashboard);
        s.on("/v1/group/profit/index", a::profitFigures);
        s.on("/v1/group/gold/index", a::coins);
    }

    // ---- records ----

    private JsonObject area() {
        // Every record read in this class sits under the store's "agent" object; list(), cash()
        // and the lookups of coinRule and accountTypes all depend on it being present.
        return s.store.getAsJsonObject("agent");
    }

    /**
     * Copies the named array's elements into a fresh list. getAsJsonObject returns the element
     * itself, so the objects are still the stored ones, and any element that is not a JSON object
     * makes it throw IllegalStateException.
     */
    private List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : area().getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static String str(JsonObject o, String field) {
        // A missing field reads as "". The date predicates below treat that as "no date", so
        // records without a date never match a day or a month. A present field is read with
        // getAsString, so a number comes back as its text.
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    private static String id(JsonObject user) {
        // The saruLruid field keys a person everywhere here: trades, coins and profits are matched
        // on it, and cash entries are stored under it.
        return str(user, "saruLruid");
    }

    /** A person's level: "普通用户" below agent level 1. */
    static String levelName(JsonObject m) {
        // Only the description is checked, not agentLevel, so any member whose agentLevelDesc is
        // missing or empty is shown as 普通用户, whatever their level.
        return str(m, "agentLevelDesc").isEmpty() ? "普通用户" : str(m, "agentLevelDesc");
    }

    /** The queried member, who must be the user or in the user's team. */
    private String queried(BackendStandin.Req r, String field) {
        // The id text is taken from the named request field, and teamMember decides whether that
        // id may be queried and what id comes back.
        return s.teamMember(r, BackendStandin.text(r, field));
    }

    private List<JsonObject> tradesOf(List<String> payers) {
        // Scans every stored trade and keeps those whose payer (saruLruid) is in the list, in
        // store order. List.contains makes the cost trades times payers, which matters where this
        // is called once per member.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list("trades")) {
            if (payers.contains(str(t, "saruLruid"))) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> int count(List<T> items, Predicate<T> p) {
        // Generic so that the same counter serves both member and device lists.
        int n = 0;
        for (T t : items) {
            if (p.test(t)) {
                n++;
            }
        }
        return n;
    }

    private static double sum(List<JsonObject> items, Predicate<JsonObject> p) {
        // Adds the "amount" of each matching record as a double. get returns null for a missing
        // field, so a matching record without an amount fails with NullPointerException.
        double n = 0;
        for (JsonObject t : items) {
            if (p.test(t)) {
                n += t.get("amount").getAsDouble();
            }
        }
        return n;
    }

    // ---- dates ----

    private static LocalDate today() {
        // Uses the system clock in the default time zone. Every day and month key in this class
        // derives from it, so "today" and "this month" figures roll over at local midnight.
        return LocalDate.now();
    }

    private static String day(LocalDate d) {
        // ISO form "yyyy-MM-dd". The record dates compared against it must use the same
        // zero-padded form for the prefix and string comparisons to line up.
        return d.toString();
    }

    private static String month(LocalDate d) {
        // The first seven characters of the ISO date, "yyyy-MM". As a prefix it matches every day,
        // and every timestamp, of that month.
        return d.toString().substring(0, 7);
    }

    private static String week(String date) {
        // Only the first ten characters are parsed, so a timestamp with a time part works, while a
        // shorter string throws. ISO day-of-week runs from 1 (Monday) to 7 (Sunday), hence the
        // minus one for the array index.
        return WEEK[LocalDate.parse(date.substring(0, 10)).getDayOfWeek().getValue() - 1];
    }

    private static Predicate<JsonObject> on(String field, String prefix) {
        // Prefix match, so a day key also matches timestamps on that day and a month key matches
        // the whole month. The empty-prefix guard makes an empty key match nothing, whereas
        // startsWith("") would match every record.
        return o -> !prefix.isEmpty() && str(o, field).startsWith(prefix);
    }

    private static Predicate<JsonObject> within30Days(String field) {
        // The cutoff is fixed when the predicate is built. ISO strings compare in date order. A
        // bare date equal to the cutoff day is excluded, but "cutoff-day HH:mm" sorts after the
        // bare date and is included. Later dates, including future ones, all pass.
        String from = day(today().minusDays(30));
        return o -> !str(o, field).isEmpty() && str(o, field).compareTo(from) > 0;
    }

    private static String percent(double part, double whole) {
        // Rounds to a whole percent, and a zero whole gives "0%" instead of dividing by zero.
        // Example: 1 of 3 gives 33.33, which becomes "33%"; 2 of 3 gives 66.67, which becomes
        // "67%".
        return whole == 0 ? "0%" : Math.round(part * 100 / whole) + "%";
    }

    /** "↑12%" or "↓12%": the change from before to now. */
    private static String change(double now, double before) {
        // Equal values get the up arrow. With before at 0 there is no ratio, so the result is
        // "↑0%" when now is also 0 and otherwise 100%. Example: now 150, before 120 gives 30 × 100
        // / 120 = 25, so "↑25%"; now 80, before 100 gives "↓20%".
        String arrow = now < before ? "↓" : "↑";
        return arrow + (before == 0 ? (now == 0 ? "0%" : "100%") : Math.round(Math.abs(now - before) * 100 / before) + "%");
    }

    private static String money(double v) {
        // Always two decimals. String.format uses the default locale, so the decimal separator
        // follows it.
        return String.format("%.2f", v);
    }

    private static JsonObject obj(String name, JsonElement value) {
        // Wraps one value under one name; the handlers use it to start answers whose top level is
        // a single list.
        JsonObject o = new JsonObject();
        o.add(name, value);
        return o;
    }

    // ---- the agent tab's figures ----

    /** Team joins, device activations and trade of the user's group: today, yesterday, this month and in all. */
    private JsonElement dashboard(BackendStandin.Req r) {
        // Team joins are counted over s.team, while device and trade figures use every id in
        // s.group. Both lists are fetched once and then filtered per period with prefix
        // predicates.
        String me = id(s.signedIn(r));
        List<JsonObject> team = s.team(me), devices = s.devices(s.group(me)), trades = tradesOf(s.group(me));
        String today = day(today()), yesterday = day(today().minusDays(1)), month = month(today());
        JsonObject a = new JsonObject();
        a.addProperty("saruAddToday", count(team, on("joinDate", today)));
        a.addProperty("saruAddYestoday", count(team, on("joinDate", yesterday)));
        a.addProperty("saruAddMonth", count(team, on("joinDate", month)));
        a.addProperty("saruAddTotal", team.size());
        a.addProperty("procAddToday", count(devices, on("actDate", today)));
        a.addProperty("procAddYestoday", count(devices, on("actDate", yesterday)));
        a.addProperty("procAddMonth", count(devices, on("actDate", month)));
        a.addProperty("procActTotal", count(devices, d -> !str(d, "actDate").isEmpty()));
        // Trade amounts are rounded to whole units through Math.round, which yields a long. Only
        // the profit figure below keeps cents.
        a.addProperty("tradeAddToday", Math.round(sum(trades, on("date", today))));
        a.addProperty("tradeAddYestoday", Math.round(sum(trades, on("date", yesterday))));
        a.addProperty("tradeAddMonth", Math.round(sum(trades, on("date", month))));
        // This is the total of every trade of the group, whatever its date, and the same number
        // fills both keys.
        long total = Math.round(sum(trades, t -> true));
        a.addProperty("tradeAddMonthUp", total); // the app's 交易总金额
        a.addProperty("transAmtTotal", total);
        // transNum is the number of this month's trades, not their amount.
        a.addProperty("transNum", count(trades, on("date", month)));
        // round(x × 100) / 100.0 keeps cents. Example: 3.14159 becomes 314.159, rounds to 314, and
        // gives 3.14. Only the user's own profit records count, not the group's.
        a.addProperty("profit", Math.round(sum(profits(s.signedIn(r)), on("createTime", month)) * 100) / 100.0);
        return a;
    }

    /** The user's profit today, this month and in all, and the members who joined the team today. */
    private JsonElement profitFigures(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        // All three profit figures come from the user's own profit records. saruToday counts the
        // team members whose joinDate is today.
        List<JsonObject> profits = profits(user);
        JsonObject a = new JsonObject();
        a.addProperty("profitAll", Math.round(sum(profits, p -> true) * 100) / 100.0);
        a.addProperty("profitToday", Math.round(sum(profits, on("createTime", day(today()))) * 100) / 100.0);
        a.addProperty("profitMonth", Math.round(sum(profits, on("createTime", month(today()))) * 100) / 100.0);
        a.addProperty("saruToday", count(s.team(id(user)), on("joinDate", day(today()))));
        return a;
    }

    /** The user's gold coins (records newest first, today's gain, balance) and the rule for the user's devices. */
    private JsonElement coins(BackendStandin.Req r) {
        String me = id(s.signedIn(r));
        // Only the user's own coin records are kept. They are then sorted on createTime as text in
        // descending order, which is newest first for ISO-formatted times.
        List<JsonObject> coins = new ArrayList<>();
        for (JsonObject c : list("coins")) {
            if (str(c, "saruLruid").equals(me)) {
                coins.add(c);
            }
        }
        coins.sort(Comparator.comparing((JsonObject c) -> str(c, "createTime")).reversed());
        JsonArray rows = new JsonArray();
        for (JsonObject c : coins) {
            JsonObject row = new JsonObject();
            row.addProperty("saleType", str(c, "saleType"));
            row.addProperty("reason", str(c, "reason"));
            double amount = c.get("amount").getAsDouble();
            // Positive amounts get a "+", negative ones keep the "-" from valueOf, and zero has no
            // sign. Whole values drop the ".0" through the long cast: 5.0 shows as "+5", -2.5 as
            // "-2.5".
            row.addProperty("amount", (amount > 0 ? "+" : "") + (amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount)));
            row.addProperty("createTime", str(c, "createTime"));
            rows.add(row);
        }
        // Copied because the coin figures are added to this object next. Without the copy they
        // would be written into the stored coinRule and persist across calls.
        JsonObject a = area().getAsJsonObject("coinRule").deepCopy();
        // goldToday sums only today's gains (amounts above zero), rounded to whole units. goldAll
        // nets gains and spendings over all records and keeps cents.
        a.addProperty("goldToday", Math.round(sum(coins, on("createTime", day(today())).and(c -> c.get("amount").getAsDouble() > 0))));
        a.addProperty("goldAll", Math.round(sum(coins, c -> true) * 100) / 100.0);
        a.addProperty("productNum", s.devices(List.of(me)).size()); // what 机具明细 counts as the user's stock
        a.add("goldList", rows);
        return a;
    }

    // ---- profit and withdrawal ----

    private List<JsonObject> profits(JsonObject user) {
        // Selects the profit records whose saruLruid is the user's id; profitList, profitsOf and
        // the figure handlers all start from this list.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("profits")) {
            if (str(p, "saruLruid").equals(id(user))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The profit by day (key length 10) or by month (7), newest first, and the withdrawable balance. */
    private JsonElement profitList(BackendStandin.Req r, int keyLength) {
        JsonObject user = s.signedIn(r);
        // The reverse-ordered TreeMap sorts the keys descending, which is newest first for ISO
        // prefixes. merge adds up the amounts of every record that shares a key.
        TreeMap<String, Double> byKey = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject p : profits(user)) {
            // Every profit createTime must be at least keyLength characters long, or substring
            // throws.
            byKey.merge(str(p, "createTime").substring(0, keyLength), p.get("amount").getAsDouble(), Double::sum);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Double> e : byKey.entrySet()) {
            JsonObject row = new JsonObject();
            String k = e.getKey();
            row.addProperty("createDate", k);
            row.addProperty("amount", "\u00a5 " + money(e.getValue()));
            if (keyLength == 10) {
                // parseInt drops leading zeros, so the key parts "03" and "05" show as "3月5日". The
                // week label comes from the same key.
                row.addProperty("createDateShow", Integer.parseInt(k.substring(5, 7)) + "月" + Integer.parseInt(k.substring(8)) + "日");
                row.addProperty("week", week(k));
            } else {
                // In a month key, the year text is kept and the month loses its zero, so month
                // "03" shows as "…年3月" and the month property is the number 3.
                row.addProperty("createDateShow", k.substring(0, 4) + "年" + Integer.parseInt(k.substring(5)) + "月");
                row.addProperty("month", Integer.parseInt(k.substring(5)));
            }
            rows.add(row);
        }
        double balance = 0;
        // The balance adds up only the user's AGENT-type accounts and is rounded to cents. Calling
        // cash() here also creates an empty cash entry for a new user.
        for (JsonElement a : cash(user).getAsJsonArray("accounts")) {
            if (str(a.getAsJsonObject(), "type").equals("AGENT")) {
                balance += a.getAsJsonObject().get("balance").getAsDouble();
            }
        }
        JsonObject answer = obj("profitList", rows);
        answer.addProperty("balance", Math.round(balance * 100) / 100.0);
        return answer;
    }

    /** The user's profit records of the day or month sent (date, type DAY|MONTH), of one account type or all (""). */
    private List<JsonObject> profitsOf(BackendStandin.Req r) {
        String date = BackendStandin.text(r, "date");
        // The date is required (refusal 1301). For MONTH it is cut to at most seven characters, so
        // a full day string still selects its whole month, and Math.min keeps shorter input from
        // throwing. For any other type the date text is used as given, so a "yyyy-MM" sent with
        // DAY also matches the whole month.
        if (date.isEmpty()) {
            throw new BackendStandin.Refusal("1301", "请选择日期");
        }
        String key = BackendStandin.text(r, "type").equals("MONTH") ? date.substring(0, Math.min(7, date.length())) : date;
        String accountType = BackendStandin.text(r, "accountType");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : profits(s.signedIn(r))) {
            // An empty accountType keeps every record; otherwise the type must match exactly.
            if (str(p, "createTime").startsWith(key) && (accountType.isEmpty() || str(p, "accountType").equals(accountType))) {
                out.add(p);
            }
        }
        return out;
    }

    /** The totals per account of the day or month: "全部" (accountType "") first, then each account with profit. */
    private JsonElement profitAccounts(BackendStandin.Req r) {
        List<JsonObject> records = profitsOf(r);
        // The TreeMap orders the per-type rows by type string, ascending. With no records the
        // answer holds only the "全部" row with 0.0. A type missing from accountTypes gets an empty
        // description.
        Map<String, Double> byType = new TreeMap<>();
        for (JsonObject p : records) {
            byType.merge(str(p, "accountType"), p.get("amount").getAsDouble(), Double::sum);
        }
        JsonArray accounts = new JsonArray();
        accounts.add(account("", "全部", sum(records, p -> true)));
        for (Map.Entry<String, Double> e : byType.entrySet()) {
            accounts.add(account(e.getKey(), str(area().getAsJsonObject("accountTypes"), e.getKey()), e.getValue()));
        }
        return obj("accountDtl", accounts);
    }

    private static JsonObject account(String type, String desc, double total) {
        JsonObject a = new JsonObject();
        a.addProperty("accountType", type);
        a.addProperty("accountTypeDesc", desc);
        // Each total is rounded to cents. The "全部" row is summed from the records directly, so it
        // can differ from the sum of the rounded per-type rows by a cent.
        a.addProperty("totalAmount", Math.round(total * 100) / 100.0);
        return a;
    }

    private JsonElement profitDetails(BackendStandin.Req r) {
        // Every amount is shown with a "+" and two decimals.
        JsonArray rows = new JsonArray();
        for (JsonObject p : profitsOf(r)) {
            JsonObject row = new JsonObject();
            row.addProperty("title", str(p, "title"));
            row.addProperty("reason", str(p, "reason"));
            row.addProperty("amount", "+" + money(p.get("amount").getAsDouble()));
            row.addProperty("createTime", str(p, "createTime"));
            rows.add(row);
        }
        // The paging parameters are optional here and default to page 1 of 20 rows.
        // BackendStandin.page cuts the page from the full list.
        int pageNum = r.params.has("pageNum") ? r.params.get("pageNum").getAsInt() : 1;
        int pageSize = r.params.has("pageSize") ? r.params.get("pageSize").getAsInt() : 20;
        return obj("profitAccountList", BackendStandin.page(rows, pageNum, pageSize));
    }

    private JsonObject cash(JsonObject user) {
        // Creates and stores an empty accounts/bills entry under the user's id on first use. The
        // stored object itself is returned, so withdraw's balance and bill changes stay in the
        // store.
        JsonObject all = area().getAsJsonObject("cash");
        if (!all.has(id(user))) {
            JsonObject empty = new JsonObject();
            empty.add("accounts", new JsonArray());
            empty.add("bills", new JsonArray());
            all.add(id(user), empty);
        }
        return all.getAsJsonObject(id(user));
    }

    /** The accounts of the type sent (AGENT or CUSTOMER) and the card withdrawals go to (the settlement card). */
    private JsonElement cashAccounts(BackendStandin.Req r) {
        JsonObject cash = cash(s.signedIn(r));
        JsonArray accounts = new JsonArray();
        for (JsonElement e : cash.getAsJsonArray("accounts")) {
            // The account's type field (such as AGENT or CUSTOMER) must equal the request's type
            // text. The copy receives accountTypeDesc so that the stored account is left
            // unchanged.
            if (str(e.getAsJsonObject(), "type").equals(BackendStandin.text(r, "type"))) {
                JsonObject a = e.getAsJsonObject().deepCopy();
                a.addProperty("accountTypeDesc", str(area().getAsJsonObject("accountTypes"), str(a, "accountType")));
                accounts.add(a);
            }
        }
        JsonObject answer = obj("accountList", accounts);
        JsonObject card = s.settlementCard(s.signedIn(r));
        String cardNum = card == null ? "" : str(card, "cardNum");
        // Shows the card name plus the last four characters of cardNum, or "" when no settlement
        // card is found.
        answer.addProperty("bankCard", card == null ? "" : str(card, "cardName") + "(尾号" + cardNum.substring(cardNum.length() - 4) + ")");
        return answer;
    }

    /** Withdrawals and reader payments go to the settlement card. */
    private JsonElement isBindCard(BackendStandin.Req r) {
        // Success is an empty object; with no settlement card the request is refused with 1001.
        if (s.settlementCard(s.signedIn(r)) == null) {
            throw new BackendStandin.Refusal("1001", "请先绑定结算卡");
        }
        return new JsonObject();
    }

    /** Takes the amount sent off the account and adds it to the bill; 9991 while the user is not certified. */
    private JsonElement withdraw(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        // Certification state 1 is required before anything else is checked.
        if (user.get("certState").getAsInt() != 1) {
            throw new BackendStandin.Refusal("9991", "请先完成实名认证");
        }
        JsonObject cash = cash(user);
        // The account is chosen by accountType, not by type. Only the first matching account is
        // used, and if none matches the request ends with the 1302 refusal at the end.
        for (JsonElement e : cash.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "accountType").equals(BackendStandin.text(r, "accountType"))) {
                double amount;
                try {
                    // Unparseable text becomes 0 so that the minimum check below refuses it with
                    // 1302, rather than the exception escaping.
                    amount = Double.parseDouble(BackendStandin.text(r, "balance"));
                } catch (NumberFormatException ex) {
                    amount = 0;
                }
                if (amount < 1) {
                    throw new BackendStandin.Refusal("1302", "提现金额不能低于1元");
                }
                // The 1e-9 margin lets a withdrawal equal to the balance pass despite floating
                // error. Example: a balance of 10.00 allows "10" but refuses "10.01", and "0.5" is
                // refused by the one-yuan minimum above.
                if (amount > a.get("balance").getAsDouble() + 1e-9) {
                    throw new BackendStandin.Refusal("1302", "可提现余额不足");
                }
                // The new balance is rounded to cents so that repeated withdrawals do not build up
                // floating noise.
                a.addProperty("balance", Math.round((a.get("balance").getAsDouble() - amount) * 100) / 100.0);
                JsonObject bill = new JsonObject();
                bill.addProperty("amount", amount);
                bill.addProperty("createTime", day(today()));
                bill.addProperty("week", week(day(today())));
                // A new array is built with the new bill first and the old bills after it, which
                // keeps the stored bill list newest first.
                JsonArray bills = new JsonArray();
                bills.add(bill);
                bills.addAll(cash.getAsJsonArray("bills"));
                cash.add("bills", bills);
                return new JsonObject();
            }
        }
        throw new BackendStandin.Refusal("1302", "请选择提现账户");
    }

    // ---- team ----

    private double trade30(List<String> payers) {
        // The group's trade amount over the last 30 days; see within30Days for how the cutoff day
        // itself is treated.
        return sum(tradesOf(payers), within30Days("date"));
    }

    private static String masked(String phone) {
        // Only 11-character strings are masked, keeping the first three and last four characters:
        // "12345678901" becomes "123****8901". Any other length is returned unchanged.
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** One agent's team: its direct agents (paged) with their figures, the sort menus and the team's totals. */
    private JsonElement teamList(BackendStandin.Req r) {
        String x = queried(r, "queryLruid");
        // team is x's whole team, while direct holds only x's direct members. x has already been
        // through teamMember.
        List<JsonObject> team = s.team(x), direct = s.children(x);
        String today = day(today()), month = month(today()), lastMonth = month(today().minusMonths(1));
        JsonArray agents = new JsonArray();
        for (JsonObject c : direct) {
            // Level-0 direct members are skipped, so agentList holds only agents. countALL below
            // counts every direct member, and countAgent counts only these.
            if (c.get("agentLevel").getAsInt() == 0) {
                continue;
            }
            List<JsonObject> sub = s.team(id(c));
            List<String> ids = s.group(id(c));
            List<JsonObject> trades = tradesOf(ids);
            JsonObject a = new JsonObject();
            a.addProperty("saruLruid", id(c));
            a.addProperty("saruChief", str(c, "name"));
            a.addProperty("imgUrl", "");
            a.addProperty("saruAddCount", sub.size());
            a.addProperty("saruAddCountToday", count(sub, on("joinDate", today)));
            // Each share is taken of the member's own sub-team size. Category 4 counts as active
            // and 3 as lost, the same codes teamByCategory uses for 活跃 and 流失.
            a.addProperty("monthAddPercent", percent(count(sub, on("joinDate", month)), sub.size()));
            a.addProperty("lastMonthAddPercent", percent(count(sub, on("joinDate", lastMonth)), sub.size()));
            a.addProperty("activePercent", percent(count(sub, m -> m.get("category").getAsInt() == 4), sub.size()));
            a.addProperty("lostPercent", percent(count(sub, m -> m.get("category").getAsInt() == 3), sub.size()));
            double now = sum(trades, on("date", month)), before = sum(trades, on("date", lastMonth));
            // saruTradeCount1 holds the group's raw 30-day amount as a number. saruTradeCount
            // holds the arrow change from last month to this month; for example, 50 against 40
            // gives "↑25%".
            a.addProperty("saruTradeCount1", trade30(ids));
            a.addProperty("saruTradeCount", change(now, before));
            a.addProperty("monthTrade", "￥" + money(now));
            a.addProperty("monthTrade1", "￥" + money(before));
            agents.add(a);
        }
        // Paging is applied only after every agent row is built, so countAgent and the other
        // totals cover all agents, not just the page. pageNum and pageSize are read without
        // defaults.
        JsonObject answer = obj("agentList", BackendStandin.page(agents, r.params.get("pageNum").getAsInt(),
                r.params.get("pageSize").getAsInt()));
        // Each menu pairs keys with titles by index, so both arrays must be the same length.
        answer.add("menu1", menu(new String[]{"saruAddCount", "monthAddPercent", "activePercent", "lostPercent"},
                new String[]{"团队人数", "本月新增占比", "活跃占比", "流失占比"}));
        answer.add("menu2", menu(new String[]{"saruTradeCount", "monthTrade", "monthTrade1"},
                new String[]{"近30天交易", "本月交易", "上月交易"}));
        answer.addProperty("teamAll", team.size());
        answer.addProperty("addOfDay", count(team, on("joinDate", today)));
        answer.addProperty("addOfMonth", count(team, on("joinDate", month)));
        answer.addProperty("countALL", direct.size());
        answer.addProperty("countAgent", agents.size());
        answer.addProperty("myTeamAddToday", count(direct, on("joinDate", today)));
        // The first figure covers x's whole group; the second covers only the direct members' own
        // trades. The long cast truncates, so 99.9 becomes 99.
        answer.addProperty("myTeamAllAmountOf30Day", (long) trade30(s.group(x)));
        List<String> directIds = new ArrayList<>();
        direct.forEach(c -> directIds.add(id(c)));
        answer.addProperty("myTeamAmountOf30Day", (long) trade30(directIds));
        return answer;
    }

    private static JsonObject menu(String[] keys, String[] titles) {
        JsonArray k = new JsonArray(), t = new JsonArray();
        for (int i = 0; i < keys.length; i++) {
            k.add(keys[i]);
            t.add(titles[i]);
        }
        JsonObject m = obj("saruTypeKeyArray", k);
        m.add("saruTypeTitleArray", t);
        return m;
    }

    /** The members of one agent's team by category (type 0 all, 1 新手, 2 潜力, 3 流失, 4 活跃), paged. */
    private JsonElement teamByCategory(BackendStandin.Req r) {
        String x = queried(r, "queryLruid");
        List<JsonObject> team = s.team(x);
        // An empty type means 0, which selects every member. Non-numeric text throws
        // NumberFormatException from parseInt.
        int type = Integer.parseInt(BackendStandin.text(r, "type").isEmpty() ? "0" : BackendStandin.text(r, "type"));
        JsonArray rows = new JsonArray();
        for (JsonObject m : team) {
            if (type == 0 || m.get("category").getAsInt() == type) {
                JsonObject row = new JsonObject();
                row.addProperty("saruLruid", id(m));
                row.addProperty("title", str(m, "name"));
                row.addProperty("subTitle", masked(str(m, "phone")));
                // The name field carries the certification state: 已认证 when certDate is set,
                // otherwise 未认证.
                row.addProperty("name", str(m, "certDate").isEmpty() ? "未认证" : "已认证");
                row.addProperty("imgUrl", "");
                row.addProperty("vipImg", "");
                rows.add(row);
            }
        }
        JsonObject answer = obj("saruList", BackendStandin.page(rows, r.params.get("pageNum").getAsInt(),
                r.params.get("pageSize").getAsInt()));
        // The counts cover the whole team regardless of page or type. grade2Count is the team size
        // minus the number of direct members.
        int direct = s.children(x).size();
        answer.addProperty("saruCount", team.size());
        answer.addProperty("grade1Count", direct);
        answer.addProperty("grade2Count", team.size() - direct);
        String[] names = {"xinshouCount", "qianliCount", "liushiCount", "huoyueCount"};
        // The names are indexed by category minus one, so 1 goes to xinshouCount and 4 to
        // huoyueCount. The copy into category gives the lambda an effectively final value.
        for (int c = 1; c <= 4; c++) {
            int category = c;
            answer.addProperty(names[c - 1], count(team, m -> m.get("category").getAsInt() == category));
        }
        return answer;
    }

    /** An agent's report: team, trade and device figures of its group, and the last six months' trade. */
    private JsonElement agentReport(BackendStandin.Req r) {
        String x = queried(r, "queryLruid");
        List<JsonObject> team = s.team(x);
        List<String> ids = s.group(x);
        List<JsonObject> trades = tradesOf(ids), devices = s.devices(ids);
        LocalDate now = today();
        // Three month keys are kept so that last month's percentages can be compared with the
        // month before it, just as this month's are compared with last month.
        String month = month(now), lastMonth = month(now.minusMonths(1)), before = month(now.minusMonths(2));
        String yesterday = day(now.minusDays(1));
        // A member counts as "valid" if they have at least one trade on any date. tradesOf runs
        // again for every member tested, so the cost grows with team size times trades.
        Predicate<JsonObject> trading = m -> !tradesOf(List.of(id(m))).isEmpty();
        JsonObject a = new JsonObject();
        a.addProperty("remark", "");
        a.addProperty("statisticsDate", day(now));
        a.addProperty("groupAllCount", team.size());
        a.addProperty("yesterdayAdd", count(team, on("joinDate", yesterday)));
        int monthAdd = count(team, on("joinDate", month)), lastMonthAdd = count(team, on("joinDate", lastMonth));
        a.addProperty("monthAdd", monthAdd);
        a.addProperty("lastMonthAdd", lastMonthAdd);
        // Example: 6 joins this month against 4 last month gives "↑50%".
        a.addProperty("monthAddPercent", change(monthAdd, lastMonthAdd));
        a.addProperty("lastMonthAddPercent", change(lastMonthAdd, count(team, on("joinDate", before))));
        int monthValid = count(team, on("joinDate", month).and(trading));
        int lastMonthValid = count(team, on("joinDate", lastMonth).and(trading));
        a.addProperty("monthValidAdd", monthValid);
        a.addProperty("lastMonthValidAdd", lastMonthValid);
        a.addProperty("monthValidAddPercent", change(monthValid, lastMonthValid));
        a.addProperty("lastMonthValidAddPercent", change(lastMonthValid, count(team, on("joinDate", before).and(trading))));
        int active = count(team, m -> m.get("category").getAsInt() == 4), lost = count(team, m -> m.get("category").getAsInt() == 3);
        a.addProperty("activeCount", active);
        a.addProperty("lostCount", lost);
        a.addProperty("activePercent", percent(active, team.size()));
        a.addProperty("lostPercent", percent(lost, team.size()));
        // Group adds are members who joined in that month with agentLevel above 0.
        a.addProperty("monthGroupAdd", count(team, on("joinDate", month).and(m -> m.get("agentLevel").getAsInt() > 0)));
        a.addProperty("lastMonthGroupAdd", count(team, on("joinDate", lastMonth).and(m -> m.get("agentLevel").getAsInt() > 0)));
        double monthTrade = sum(trades, on("date", month)), lastMonthTrade = sum(trades, on("date", lastMonth));
        a.addProperty("near30DayTrade", trade30(ids));
        a.addProperty("yesterdayTrade", sum(trades, on("date", yesterday)));
        a.addProperty("monthTrade", monthTrade);
        a.addProperty("lastMonthTrade", lastMonthTrade);
        a.addProperty("monthTradePercent", change(monthTrade, lastMonthTrade));
        a.addProperty("lastMonthTradePercent", change(lastMonthTrade, sum(trades, on("date", before))));
        // acted counts devices with an actDate, and using counts devices whose state is "act".
        // Example: 10 devices, 8 acted, 5 using gives 80%, 50%, 30%, mangJiCount "2", a monthly
        // trade share of 5/8, which rounds from 62.5 to "63%", and the month's trade divided by 5
        // as the per-device average.
        int acted = count(devices, d -> !str(d, "actDate").isEmpty()), using = count(devices, d -> str(d, "state").equals("act"));
        a.addProperty("prodAllCount", devices.size());
        a.addProperty("prodAllActiveCount", acted);
        a.addProperty("prodYesterdatActive", count(devices, on("actDate", yesterday)));
        a.addProperty("prodThisMonthActive", count(devices, on("actDate", month)));
        a.addProperty("prodLastMonthActive", count(devices, on("actDate", lastMonth)));
        a.addProperty("productActivePercent", percent(acted, devices.size()));
        a.addProperty("validProductActivePercent", percent(using, devices.size()));
        a.addProperty("noValidProductActivePercent", percent(acted - using, devices.size()));
        a.addProperty("mangJiCount", String.valueOf(devices.size() - acted));
        a.addProperty("monthProductTrade", monthTrade);
        a.addProperty("monthProductTradePercent", percent(using, acted));
        a.addProperty("productTradeAvg", using == 0 ? 0 : Math.round(monthTrade / using * 100) / 100.0);
        a.addProperty("liuliangkaCount", 0);
        // The share of team members who own at least one device themselves.
        a.addProperty("fugailvPercent", percent(count(team, m -> !s.devices(List.of(id(m))).isEmpty()), team.size()));
        JsonArray tradeArray = new JsonArray(), dateArray = new JsonArray();
        // Runs from five months ago up to the current month, oldest first. Labels carry only the
        // month number, so a span across a year end reads like 10月 … 3月. Amounts here are
        // two-decimal strings, unlike tradeFigures, which gives numbers in 万.
        for (int i = 5; i >= 0; i--) {
            LocalDate m = now.minusMonths(i);
            tradeArray.add(money(sum(trades, on("date", month(m)))));
            dateArray.add(m.getMonthValue() + "月");
        }
        JsonObject near6 = obj("tradeArray", tradeArray);
        near6.add("dateArray", dateArray);
        a.add("near6MonthTrade", near6);
        return a;
    }

    /** A member's (or the user's own) details with the last six months' trade in 万. */
    private JsonElement memberReport(BackendStandin.Req r) {
        JsonObject user = s.signedIn(r);
        String x = queried(r, "childSaruLruid");
        // When the queried id is the user's own, m stays null and the self branch below fills the
        // fields from the user record instead of a team member.
        JsonObject m = x.equals(id(user)) ? null : s.find("saruLruid", x);
        // The trade figures for x are built first, and the person fields are added onto the same
        // object.
        JsonObject d = tradeFigures(s, x);
        d.addProperty("childSaruLruid", x);
        if (m == null) { // the user's own
            d.addProperty("saleruName", str(user, "accountName"));
            d.addProperty("customerLevel", str(user, "agentLevelDesc"));
            d.addProperty("recommName", "");
            // The user's own view is fixed at category 4 (active) and is never "my customer".
            d.addProperty("activeState", 4);
            d.addProperty("isMyCustomer", 0);
        } else {
            JsonObject parent = s.find("saruLruid", str(m, "parent"));
            d.addProperty("saleruName", str(m, "name"));
            d.addProperty("saruPhone", masked(str(m, "phone")));
            d.addProperty("customerLevel", levelName(m));
            d.addProperty("joinDate", str(m, "joinDate"));
            d.addProperty("certDate", str(m, "certDate"));
            d.addProperty("location", str(m, "location"));
            d.addProperty("recommName", parent == null ? "" : str(parent, "name"));
            d.addProperty("activeState", m.get("category").getAsInt());
            // 1 only when the member's parent is the user, that is, a direct member; deeper
            // members get 0.
            d.addProperty("isMyCustomer", str(m, "parent").equals(id(user)) ? 1 : 0);
        }
        // lastSignTime repeats the latest trade date that tradeFigures put in lastTradeInfo.
        d.add("lastSignTime", d.get("lastTradeInfo"));
        d.addProperty("canContact", 1);
        d.addProperty("riskTips", "");
        d.addProperty("levelTips", "");
        d.addProperty("vipImg", "");
        d.add("trailArray", new JsonArray());
        d.add("contactArray", new JsonArray());
        return d;
    }

    /** A person's own trades (total, count, latest date, the last six months in 万), direct invites and devices. */
    static JsonObject tradeFigures(BackendStandin s, String x) {
        // Static so that it can be called with just the backend object; a short-lived instance is
        // created only to reuse tradesOf. Only x's own trades are counted, not those of x's group.
        List<JsonObject> trades = new AgentApi(s).tradesOf(List.of(x));
        JsonObject d = new JsonObject();
        d.addProperty("inviteInfo", "直推" + s.children(x).size() + "人");
        d.addProperty("totalAmount", money(sum(trades, t -> true)));
        d.addProperty("tradeNum", String.valueOf(trades.size()));
        String last = "";
        for (JsonObject t : trades) {
            // ISO dates compare in date order as text, so this keeps the latest one. The result
            // stays "" when x has no trades.
            if (str(t, "date").compareTo(last) > 0) {
                last = str(t, "date");
            }
        }
        d.addProperty("lastTradeInfo", last);
        d.addProperty("bindProd", s.devices(List.of(x)).size() + "台");
        JsonArray tradeArray = new JsonArray(), dateArray = new JsonArray();
        for (int i = 5; i >= 0; i--) {
            LocalDate mo = today().minusMonths(i);
            // Amounts are given in 万 (ten thousands): 25000 gives 2.5. The months run oldest
            // first, as in agentReport.
            tradeArray.add(sum(trades, on("date", month(mo))) / 10000.0);
            dateArray.add(mo.getMonthValue() + "月");
        }
        d.add("tradeArray", tradeArray);
        d.add("dateArray", dateArray);
        return d;
    }

    /** People of the user's team (partners, customers, members ...) whose name or phone holds the text sent. */
    private JsonElement search(BackendStandin.Req r) {
        // The text is trimmed and must not be empty (refusal 1202). The match is a plain substring
        // test on the name or the unmasked phone, while the answer shows the masked phone. Only
        // the team is searched, not the user.
        String text = BackendStandin.text(r, "remarks").trim();
        if (text.isEmpty()) {
            throw new BackendStandin.Refusal("1202", "请输入手机号或姓名");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject m : s.team(id(s.signedIn(r)))) {
            if (str(m, "name").contains(text) || str(m, "phone").contains(text)) {
                JsonObject row = new JsonObject();
                row.addProperty("saruLruid", id(m));
                row.addProperty("name", str(m, "name"));
                row.addProperty("levelName", levelName(m));
                row.addProperty("desc", masked(str(m, "phone")));
                rows.add(row);
            }
        }
        return obj("customerInfoVOList", rows);
    }

    // ---- statistics ----

    /** dayList and monthList of the records' dates (newest first), lastMonth, and the dead screens' saruAdd0..n. */
    private static void byDate(JsonObject answer, List<JsonObject> records, String field, ToDoubleFunction<JsonObject> value,
                               boolean monthly) {
        // Days are keyed by the whole field text and months by its first seven characters. Both
        // maps sort descending, which gives newest first. Records with an empty field are left
        // out.
        TreeMap<String, Double> days = new TreeMap<>(Comparator.reverseOrder()), months = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject o : records) {
            if (!str(o, field).isEmpty()) {
                days.merge(str(o, field), value.applyAsDouble(o), Double::sum);
                months.merge(str(o, field).substring(0, 7), value.applyAsDouble(o), Double::sum);
            }
        }
        JsonArray dayList = new JsonArray(), monthList = new JsonArray();
        for (Map.Entry<String, Double> e : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("countDate", e.getKey());
            row.addProperty("countWeek", week(e.getKey()));
            // Counts and amounts are rounded to whole units, so trade sums lose their cents here.
            row.addProperty("count", Math.round(e.getValue()));
            dayList.add(row);
        }
        for (Map.Entry<String, Double> e : months.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("countDate", e.getKey());
            row.addProperty("count", Math.round(e.getValue()));
            monthList.add(row);
        }
        answer.add("dayList", dayList);
        answer.add("monthList", monthList);
        // The previous calendar month's total, or 0 when it has no records.
        answer.addProperty("lastMonth", Math.round(months.getOrDefault(month(today().minusMonths(1)), 0.0)));
        for (int i = 0; i <= (monthly ? 5 : 6); i++) { // days: yesterday back to 7 days ago; months: this month back
            // In day mode saruAdd0 is yesterday and saruAdd6 is seven days ago. In month mode
            // saruAdd0 is this month and saruAdd5 is five months back. Day lookups need exact
            // keys, so only bare "yyyy-MM-dd" values are found.
            String key = monthly ? month(today().minusMonths(i)) : day(today().minusDays(i + 1));
            answer.addProperty("saruAdd" + i, Math.round((monthly ? months : days).getOrDefault(key, 0.0)));
        }
    }

    private JsonElement customerStatistics(BackendStandin.Req r) {
        // count1 to count4 are the team's category counts. byDate then counts one per member by
        // joinDate.
        List<JsonObject> team = s.team(id(s.signedIn(r)));
        JsonObject a = new JsonObject();
        a.addProperty("countALL", team.size());
        for (int c = 1; c <= 4; c++) {
            int category = c;
            a.addProperty("count" + c, count(team, m -> m.get("category").getAsInt() == category));
        }
        byDate(a, team, "joinDate", m -> 1, false);
        // Keyed by agentLevel in ascending order. Each member overwrites the name for their level,
        // so when descriptions differ, the last member's levelName is shown.
        TreeMap<Integer, String> levels = new TreeMap<>();
        team.forEach(m -> levels.put(m.get("agentLevel").getAsInt(), levelName(m)));
        JsonArray agentList = new JsonArray();
        for (Map.Entry<Integer, String> e : levels.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("agentLevel", e.getKey());
            row.addProperty("agentLevelName", e.getValue());
            row.addProperty("imgUrl", "");
            row.addProperty("saruNum", count(team, m -> m.get("agentLevel").getAsInt() == e.getKey()));
            agentList.add(row);
        }
        a.add("agentList", agentList);
        return a;
    }

    /** Each direct team partner's group's share of the records, in percent. */
    private JsonArray shares(String lruid, List<JsonObject> all, String owner, ToDoubleFunction<JsonObject> value) {
        // The total covers every record passed in, but rows exist only for agent-level direct
        // members, so the shares can sum below 100. Example: a part of 1 out of 3 gives 3333.33,
        // rounds to 3333, and yields 33.33.
        double total = 0;
        for (JsonObject o : all) {
            total += value.applyAsDouble(o);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : s.children(lruid)) {
            if (c.get("agentLevel").getAsInt() == 0) {
                continue;
            }
            List<String> ids = s.group(id(c));
            double part = 0;
            for (JsonObject o : all) {
                part += ids.contains(str(o, owner)) ? value.applyAsDouble(o) : 0;
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", str(c, "name") + "团队");
            row.addProperty("num", total == 0 ? 0 : Math.round(part * 10000 / total) / 100.0);
            rows.add(row);
        }
        return rows;
    }

    private JsonElement deviceStatistics(BackendStandin.Req r) {
        String me = id(s.signedIn(r));
        // The answer starts from the object DeviceApi.states builds for the group's devices.
        // tradeToday counts devices in state "act" with no date test. The day lists and shares
        // count one per device.
        List<JsonObject> devices = s.devices(s.group(me));
        JsonObject a = DeviceApi.states(devices);
        a.addProperty("tradeToday", count(devices, d -> str(d, "state").equals("act")));
        byDate(a, devices, "actDate", d -> 1, false);
        a.add("agentList", shares(me, devices, "owner", d -> 1));
        return a;
    }

    private JsonElement tradeStatistics(BackendStandin.Req r) {
        String me = id(s.signedIn(r));
        // Runs in month mode with amounts as values, so saruAdd0..5 hold the trade of this month
        // back to five months ago.
        List<JsonObject> trades = tradesOf(s.group(me));
        JsonObject a = new JsonObject();
        byDate(a, trades, "date", t -> t.get("amount").getAsDouble(), true);
        a.add("agentList", shares(me, trades, "saruLruid", t -> t.get("amount").getAsDouble()));
        return a;
    }

    /** saruDtl: the joins of a date or month (countDate), or the members of one level (agentLevel, the dead screen). */
    private JsonElement customerDate(BackendStandin.Req r) {
        // Without agentLevel this is the date detail of team joins. With it, the level is compared
        // as text, so "2" matches level 2 but "02" matches nothing.
        if (!r.params.has("agentLevel")) {
            return dateDetail(r, "team");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject m : s.team(id(s.signedIn(r)))) {
            if (String.valueOf(m.get("agentLevel").getAsInt()).equals(BackendStandin.text(r, "agentLevel"))) {
                JsonObject row = new JsonObject();
                row.addProperty("saruLruid", id(m));
                row.addProperty("saruChief", str(m, "name"));
                row.addProperty("imgUrl", "");
                row.addProperty("saruAddCount", s.team(id(m)).size());
                row.addProperty("saruTradeCount1", trade30(s.group(id(m))));
                row.addProperty("saruTradeCount", "");
                rows.add(row);
            }
        }
        return obj("agentList", rows);
    }

    /** One date's or month's figure (countDate) for the user's own and for each direct member's group. */
    private JsonElement dateDetail(BackendStandin.Req r, String records) {
        // countDate is used as a prefix, so a day or a month string both work. It is required
        // (refusal 1303).
        String date = BackendStandin.text(r, "countDate");
        if (date.isEmpty()) {
            throw new BackendStandin.Refusal("1303", "请选择日期");
        }
        // team uses joinDate, owned by parent; devices use actDate, owned by owner; trades use
        // date, owned by the payer. Each record counts 1, except trades, which count their amount.
        String field = records.equals("team") ? "joinDate" : records.equals("devices") ? "actDate" : "date";
        String owner = records.equals("team") ? "parent" : records.equals("devices") ? "owner" : "saruLruid";
        ToDoubleFunction<JsonObject> value = records.equals("trades") ? t -> t.get("amount").getAsDouble() : o -> 1;
        String me = id(s.signedIn(r));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject o : records.equals("team") ? s.team(me) : records.equals("devices") ? s.devices(s.group(me)) : tradesOf(s.group(me))) {
            if (str(o, field).startsWith(date)) {
                all.add(o);
            }
        }
        // own: the user's own devices and trades, or the members the user brought in directly
        double own = 0;
        for (JsonObject o : all) {
            own += str(o, owner).equals(me) ? value.applyAsDouble(o) : 0;
        }
        JsonArray rows = new JsonArray();
        // Unlike shares, every direct member is considered, whatever their level, but rows with
        // nothing are dropped and num is a raw sum, not a percent. Example: user trades of 100 and
        // 50 in member A's group give a myJson num of 100.0 and a row for A with 50.0.
        for (JsonObject c : s.children(me)) {
            List<String> ids = s.group(id(c));
            double part = 0;
            for (JsonObject o : all) {
                part += ids.contains(str(o, owner)) ? value.applyAsDouble(o) : 0;
            }
            if (part > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("name", str(c, "name"));
                row.addProperty("imgUrl", "");
                row.addProperty("num", part);
                rows.add(row);
            }
        }
        JsonObject mine = new JsonObject();
        mine.addProperty("num", own);
        mine.addProperty("imgUrl", "");
        JsonObject answer = obj("agentList", rows);
        answer.add("myJson", mine);
        return answer;
    }
}
