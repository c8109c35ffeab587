// Stand-in for the app's backend server (the transfer-URL host and the mobile API), for the launcher and tests.
package com.prinerel.amh.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinerel.amh.utils.ThreeDES;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Speaks the app's protocol on 127.0.0.1 (free port): form fields {@code saruLruid} = 3DES(user id, key b) and
 * {@code params} = 3DES(JSON, key a before login, else the user's secretKey); answers
 * {"resultCode":"0000","resultMsg":3DES(JSON, same key)} or another code with a plain message.
 * State is one in-memory store seeded from stubs/server/backend-data.json ("${base}" there = the API base URL,
 * "${today}" = today's date).
 */
public class BackendStandin implements AutoCloseable {
    public static final String TRANSFER_PATH = "/mobile/sys/brand/sdbTransUrl";
    private static final String API = "/api";

    final String keyA, keyB;
    private final HttpServer http;
    final JsonObject store;
    private final Map<String, Function<Req, JsonElement>> handlers = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile long lastActivity = System.nanoTime();
    private volatile int inFlight;

    /** A request: its form, the decrypted params, the signed-in user (null before login) and the key to answer with. */
    static class Req {
        Map<String, String> form = new HashMap<>();
        JsonObject params = new JsonObject();
        JsonObject user;
        String key;
        String code = "0000";
    }

    /** An error answer: a code other than "0000" with a plain message. */
    static class Refusal extends RuntimeException {
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public BackendStandin(String keyA, String keyB) throws IOException {
        this(keyA, keyB, "stubs/server/backend-data.json");
    }

    public BackendStandin(String keyA, String keyB, String dataFile) throws IOException {
        this.keyA = keyA;
        this.keyB = keyB;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String seed = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        store = JsonParser.parseString(seed.replace("${base}", baseUrl()).replace("${today}", LocalDate.now().toString()))
                .getAsJsonObject();
        for (Map.Entry<String, JsonElement> area : store.entrySet()) { // an area's own reads join store.reads
            if (area.getValue().isJsonObject() && area.getValue().getAsJsonObject().has("reads")) {
                for (Map.Entry<String, JsonElement> e : area.getValue().getAsJsonObject().getAsJsonObject("reads").entrySet()) {
                    store.getAsJsonObject("reads").add(e.getKey(), e.getValue());
                }
            }
        }

        handlers.put("/v1/usr/login", this::login);
        handlers.put("/v1/usr/smsCode", this::smsCode);
        handlers.put("/v1/usr/register", this::register);
        handlers.put("/v1/usr/forgetPass", this::forgetPass);
        handlers.put("/v1/usr/andriod", this::versionCheck);
        handlers.put("/v1/myInfo/index", r -> myInfo(signedIn(r)));
        handlers.put("/v1/homePic/firstPage", this::homePics);
        handlers.put("/msg/notify/list", this::notices);
        handlers.put("/msg/notify/readed", r -> markRead(r, "notices"));
        handlers.put("/msg/notify/imgMessageList", this::imgNotices);
        handlers.put("/msg/notify/imgMessageRead", r -> markRead(r, "imgNotices"));
        // each area's endpoints (one class each, data under its own key of the data file):
        MyApi.register(this);
        AgentApi.register(this);
        HomeApi.register(this);
        AuthApi.register(this);
        PosApi.register(this);
        DeviceApi.register(this);
        PaymentApi.register(this);
        ReaderApi.register(this);
        HlmApi.register(this);


        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    /** The value for ServerApiUtils.LOGIN_URL. */
    public String transferUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + TRANSFER_PATH;
    }

    /** The live store (users, notices, reads ...): what the app changed is seen here. */
    public synchronized JsonObject store() {
        return store;
    }

    /** Serves a path (below the API base) with a handler; an area class registers its endpoints this way. */
    void on(String path, Function<Req, JsonElement> handler) {
        handlers.put(path, handler);
    }

    /** The handler a path has now (null: none); an area that shares a path with another hands some requests on. */
    Function<Req, JsonElement> handler(String path) {
        return handlers.get(path);
    }

    /** The last SMS code sent to a phone (what the user would read on the phone). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** True while a request is being answered or one was answered within the last quietMillis. */
    public boolean busy(long quietMillis) {
        return inFlight > 0 || System.nanoTime() - lastActivity < quietMillis * 1_000_000L;
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight++;
        lastActivity = System.nanoTime();
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer;
            int status = 200;
            byte[] file;
            synchronized (this) {
                file = path.startsWith(API + "/static/") ? file(path.substring(API.length())) : null;
            }
            if (file != null) {
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".mp4") ? "video/mp4" : "image/png");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
            synchronized (this) {
                if (path.equals(TRANSFER_PATH)) {
                    answer = ThreeDES.encryptThreeDESECB(baseUrl(), keyB);
                } else if (path.startsWith(API + "/") && endpoint(path.substring(API.length())) != null) {
                    answer = answer(endpoint(path.substring(API.length())), body);
                } else {
                    if (!path.startsWith(API + "/static/") && !path.startsWith(API + "/html/")) {
                        System.err.println("[stand-in] no endpoint: " + path); // pages are not served
                    }
                    status = 404;
                    answer = "no endpoint " + path;
                }
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            lastActivity = System.nanoTime();
            inFlight--;
        }
    }

    /**
     * A file below /static/: a reader payment's signature (/static/sign/ORDER.png) as the app uploaded it, a small
     * placeholder for a video (.mp4) and a placeholder picture (one solid shape) for an image; null: none (pages).
     */
    private byte[] file(String path) {
        if (path.startsWith("/static/sign/")) {
            for (JsonElement e : store.getAsJsonObject("home").getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (path.equals("/static/sign/" + o.get("bcconOrdernum").getAsString() + ".png") && o.has("signPic")) {
                    return Base64.getMimeDecoder().decode(o.get("signPic").getAsString());
                }
            }
        }
        if (path.endsWith(".mp4")) { // an MP4 file's type box alone
            return new byte[]{0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        }
        if (!path.matches(".*\\.(png|jpg|jpeg|gif)")) {
            return null;
        }
        BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0xDDE3EA)); // light, so that text over it stays readable
        g.fillRoundRect(0, 0, 120, 80, 16, 16);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    /** The handler of a path: a special one, else a plain read of store.reads[path]. */
    private Function<Req, JsonElement> endpoint(String path) {
        Function<Req, JsonElement> h = handlers.get(path);
        if (h == null && store.getAsJsonObject("reads").has(path)) {
            h = r -> read(path, signedIn(r));
        }
        return h;
    }

    private String answer(Function<Req, JsonElement> handler, String body) {
        JsonObject result = new JsonObject();
        Req r = new Req();
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            r.key = keyA;
            if (r.form.containsKey("saruLruid")) {
                r.user = find("saruLruid", ThreeDES.decryptThreeDESECB(r.form.get("saruLruid"), keyB));
                if (r.user == null || !r.user.has("password")) {
                    throw new Refusal("9990", "登录超时，请重新登录");
                }
                r.key = r.user.get("secretKey").getAsString();
            }
            if (r.form.containsKey("params")) {
                String json = ThreeDES.decryptThreeDESECB(r.form.get("params"), r.key);
                if (json.isEmpty()) {
                    throw new Refusal("9990", "登录超时，请重新登录");
                }
                r.params = JsonParser.parseString(json).getAsJsonObject();
            }
            JsonElement payload = handler.apply(r);
            result.addProperty("resultCode", r.code);
            String msg = payload.isJsonPrimitive() ? payload.getAsString() : gson.toJson(payload); // a bare text (a URL) as it is
            result.addProperty("resultMsg", ThreeDES.encryptThreeDESECB(ascii(msg), r.key));
        } catch (Refusal e) {
            result.addProperty("resultCode", e.code);
            result.addProperty("resultMsg", e.getMessage());
        }
        return ascii(gson.toJson(result));
    }

    // ---- endpoints ----

    private JsonElement login(Req r) {
        JsonObject user = account(text(r, "phone"));
        if (user == null) {
            throw new Refusal("1001", "账号不存在");
        }
        if (!user.get("password").getAsString().equals(text(r, "password"))) {
            throw new Refusal("1001", "密码错误");
        }
        JsonObject userData = user.deepCopy();
        userData.remove("password");
        return userData;
    }

    private JsonElement smsCode(Req r) {
        String phone = text(r, "phone");
        boolean known = account(phone) != null;
        if ("01".equals(text(r, "type")) && known) {
            throw new Refusal("1002", "该手机号已注册");
        }
        if (!"01".equals(text(r, "type")) && !known) {
            throw new Refusal("1002", "该手机号未注册");
        }
        sendSms(phone);
        return new JsonObject();
    }

    /** Sends a new 6-digit code to the phone (printed, as the user would read it); checkCode checks it. */
    void sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + ": " + code);
    }

    private JsonElement register(Req r) {
        String phone = text(r, "phone");
        checkCode(phone, text(r, "verifyCode"));
        if (account(phone) != null) {
            throw new Refusal("1003", "该手机号已注册");
        }
        if (text(r, "password").length() < 6) {
            throw new Refusal("1003", "密码长度不能低于6位");
        }
        JsonObject user = find("phone", phone); // a person already kept (a customer, a team member) keeps id and place
        if (user == null) {
            JsonArray users = store.getAsJsonArray("users");
            long lastId = 0;
            for (JsonElement u : users) {
                lastId = Math.max(lastId, Long.parseLong(u.getAsJsonObject().get("saruLruid").getAsString()));
            }
            user = new JsonObject();
            user.addProperty("saruLruid", String.valueOf(lastId + 1));
            user.addProperty("name", "");
            user.addProperty("phone", phone);
            user.addProperty("category", 1);
            user.addProperty("joinDate", LocalDate.now().toString());
            JsonObject inviter = account(text(r, "recommPhone")); // the invite code: the inviter's phone
            if (inviter != null) {
                user.add("parent", inviter.get("saruLruid"));
            }
            users.add(user);
        }
        for (Map.Entry<String, JsonElement> e : store.getAsJsonObject("newUser").entrySet()) {
            if (!user.has(e.getKey())) {
                user.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        user.addProperty("password", text(r, "password"));
        user.addProperty("secretKey", newKey());
        smsCodes.remove(phone);
        JsonObject answer = new JsonObject();
        answer.addProperty("saruLruid", user.get("saruLruid").getAsString());
        return answer;
    }

    private JsonElement forgetPass(Req r) {
        String phone = text(r, "phone");
        checkCode(phone, text(r, "verifyCode"));
        JsonObject user = account(phone);
        if (user == null) {
            throw new Refusal("1004", "该手机号未注册");
        }
        if (text(r, "password").length() < 6) {
            throw new Refusal("1004", "密码长度不能低于6位");
        }
        user.addProperty("password", text(r, "password"));
        smsCodes.remove(phone);
        return new JsonObject();
    }

    /** "0000" = a forced update, "1002" = an optional one (both carry AppVersionData), "1001" = up to date. */
    private JsonElement versionCheck(Req r) {
        signedIn(r);
        JsonObject latest = store.getAsJsonObject("appVersion");
        double have = Double.parseDouble(text(r, "version").isEmpty() ? "0" : text(r, "version"));
        if (latest.get("androidVer").getAsDouble() <= have) {
            throw new Refusal("1001", "已是最新版本");
        }
        r.code = latest.get("force").getAsBoolean() ? "0000" : "1002";
        return latest;
    }

    private JsonElement myInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.addProperty("phoneNo", user.get("phone").getAsString());
        return info;
    }

    /** store.homePics filtered by the type the app sends. */
    private JsonElement homePics(Req r) {
        signedIn(r);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.getAsJsonArray("homePics")) {
            if (e.getAsJsonObject().get("type").getAsString().equals(text(r, "type"))) {
                list.add(e);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("homepicList", list);
        return answer;
    }

    /** The user's unread plan notices (transNoteList) and the messages (messageList). */
    private JsonElement notices(Req r) {
        JsonArray plans = new JsonArray(), messages = new JsonArray();
        for (JsonElement e : unread(signedIn(r), "notices")) {
            String kind = e.getAsJsonObject().get("kind").getAsString();
            (kind.equals("plan") ? plans : messages).add(e);
        }
        JsonObject answer = new JsonObject();
        answer.add("transNoteList", plans);
        answer.add("messageList", messages);
        return answer;
    }

    private JsonElement imgNotices(Req r) {
        JsonObject answer = new JsonObject();
        answer.add("notifyList", unread(signedIn(r), "imgNotices"));
        return answer;
    }

    private JsonElement markRead(Req r, String list) {
        String id = text(r, "notifyId");
        for (JsonElement e : unread(signedIn(r), list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                e.getAsJsonObject().addProperty("read", true);
                return new JsonObject();
            }
        }
        throw new Refusal("1005", "消息不存在");
    }

    /** store.reads[path][saruLruid], else store.reads[path]["*"]. */
    JsonElement read(String path, JsonObject user) {
        JsonObject records = store.getAsJsonObject("reads").getAsJsonObject(path);
        String id = user.get("saruLruid").getAsString();
        return records.has(id) ? records.get(id) : records.get("*");
    }

    // ---- helpers ----

    /** Page {@code page} (from 1) of {@code size} records. */
    static JsonArray page(JsonArray list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    JsonObject signedIn(Req r) {
        if (r.user == null) {
            throw new Refusal("9990", "登录超时，请重新登录");
        }
        return r.user;
    }

    JsonArray unread(JsonObject user, String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.getAsJsonArray(list)) {
            JsonObject n = e.getAsJsonObject();
            String to = n.get("saruLruid").getAsString();
            if ((to.equals("*") || to.equals(user.get("saruLruid").getAsString()))
                    && !(n.has("read") && n.get("read").getAsBoolean())) {
                out.add(n);
            }
        }
        return out;
    }

    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new Refusal("1006", "验证码错误");
        }
    }

    /** The user's settlement card: its record among the cards (store.payments.cards, kind 2), or null. */
    JsonObject settlementCard(JsonObject user) {
        for (JsonElement e : store.getAsJsonObject("payments").getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("saruLruid").equals(user.get("saruLruid")) && c.get("kind").getAsString().equals("2")) {
                return c;
            }
        }
        return null;
    }

    /** The user's card reader: a terminal of type 2 (store.pos.terminals) bound to the user with its main key, or null. */
    JsonObject reader(JsonObject user) {
        for (JsonElement e : store.getAsJsonObject("pos").getAsJsonArray("terminals")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("type").getAsString().equals("2") && user.get("saruLruid").equals(t.get("applicant")) && t.has("masterKey")) {
                return t;
            }
        }
        return null;
    }

    /** A registered user (one who can log in) by phone, or null. */
    JsonObject account(String phone) {
        JsonObject u = find("phone", phone);
        return u != null && u.has("password") ? u : null;
    }

    /** The people directly under lruid (whom they joined under). */
    List<JsonObject> children(String lruid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("users")) {
            if (e.getAsJsonObject().has("parent") && e.getAsJsonObject().get("parent").getAsString().equals(lruid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The queried member q, who must be the signed-in user or in the user's team. */
    String teamMember(Req r, String q) {
        String me = signedIn(r).get("saruLruid").getAsString();
        if (q.equals(me)) {
            return q;
        }
        for (JsonObject m : team(me)) {
            if (q.equals(m.get("saruLruid").getAsString())) {
                return q;
            }
        }
        throw new Refusal("1201", "该用户不在您的团队中");
    }

    /** All people below lruid, nearest first. */
    List<JsonObject> team(String lruid) {
        List<JsonObject> out = children(lruid);
        for (int i = 0; i < out.size(); i++) {
            out.addAll(children(out.get(i).get("saruLruid").getAsString()));
        }
        return out;
    }

    /** lruid and the ids of its whole team. */
    List<String> group(String lruid) {
        List<String> ids = new ArrayList<>(List.of(lruid));
        team(lruid).forEach(m -> ids.add(m.get("saruLruid").getAsString()));
        return ids;
    }

    /** The devices (store.devices.products) the owners hold. */
    List<JsonObject> devices(Collection<String> owners) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.getAsJsonObject("devices").getAsJsonArray("products")) {
            if (owners.contains(e.getAsJsonObject().get("owner").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    JsonObject find(String field, String value) {
        for (JsonElement e : store.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has(field) && u.get(field).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    static String text(Req r, String name) {
        JsonElement e = r.params.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    String newKey() {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** JSON with non-ASCII characters as \\uXXXX, so it survives ThreeDES's platform-charset getBytes. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder();
        for (char c : json.toCharArray()) {
            sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
}
