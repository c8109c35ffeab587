// Stand-in for the face verification service (a remote host the face SDK and the facewill wrapper
// call): JDK HTTP server on 127.0.0.1 with a free port, started by tests and the launcher.
// It keeps state: signed-in orders, verified orders with their face photo, verified ID cards.
package com.prinerel.facewill.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Endpoints (form POST, JSON answer with "code" "0" = ok, else a code and "msg"):
 * /face/login, /face/flash, /face/verify, /face/result, /idcard/verify.
 */
public final class FaceVerifyServer {
    /** Live check the service asks for: "1" silent, "2" action, "3" reflect light. */
    public volatile String liveType = "1";
    /** Whether the service asks for the will phase. */
    public volatile boolean will;
    public volatile String flashColors = "ff0000,00ff00,0000ff";

    private final Map<String, Map<String, String>> signedIn = new ConcurrentHashMap<>();
    private final Map<String, String> photos = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> verified = new ConcurrentHashMap<>();
    private final Map<String, String> idcards = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger(1000);
    private HttpServer server;

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form of the order's accepted verification, or null. */
    public Map<String, String> verification(String orderNo) {
        return verified.get(orderNo);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = parse(read(ex.getRequestBody()));
        Map<String, Object> out;
        switch (ex.getRequestURI().getPath()) {
            case "/face/login": out = login(form); break;
            case "/face/flash": out = flash(form); break;
            case "/face/verify": out = verify(form); break;
            case "/face/result": out = result(form); break;
            case "/idcard/verify": out = idcard(form); break;
            default: out = fail("404", "no such service");
        }
        byte[] body = json(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Map<String, Object> login(Map<String, String> f) {
        if (empty(f, "appId", "appKey", "appToken", "licence", "orderNo", "userId")) {
            return fail("1001", "参数不完整");
        }
        if (verified.containsKey(f.get("orderNo"))) {
            return fail("1002", "订单号已使用");
        }
        signedIn.put(f.get("orderNo"), f);
        Map<String, Object> ok = ok();
        ok.put("liveType", liveType);
        ok.put("will", will);
        return ok;
    }

    private Map<String, Object> flash(Map<String, String> f) {
        if (!signedIn.containsKey(String.valueOf(f.get("orderNo")))) {
            return fail("3001", "订单不存在");
        }
        Map<String, Object> ok = ok();
        ok.put("colors", flashColors);
        return ok;
    }

    private Map<String, Object> verify(Map<String, String> f) {
        Map<String, String> order = signedIn.get(String.valueOf(f.get("orderNo")));
        if (order == null) {
            return fail("3001", "订单不存在");
        }
        if (empty(f, "idName") || !validIdNo(f.get("idNo"))) {
            return fail("2001", "姓名或身份证号不合法");
        }
        if (!image(f.get("bestImage"))) {
            return fail("2002", "未获取到人脸照片");
        }
        if (String.valueOf(f.get("liveType")).contains("3") && empty(f, "reflectResult")) {
            return fail("2003", "光线活体检测未通过");
        }
        if (will && empty(f, "willVideo")) {
            return fail("2004", "意愿确认未通过");
        }
        signedIn.remove(f.get("orderNo"));
        verified.put(f.get("orderNo"), f);
        photos.put(f.get("orderNo"), f.get("bestImage"));
        Map<String, Object> ok = ok();
        ok.put("seqId", "S" + seq.incrementAndGet());
        return ok;
    }

    private Map<String, Object> result(Map<String, String> f) {
        if (empty(f, "appKey", "appToken")) {
            return fail("1001", "参数不完整");
        }
        String photo = photos.get(String.valueOf(f.get("orderNo")));
        if (photo == null) {
            return fail("3001", "订单不存在");
        }
        Map<String, Object> ok = ok();
        ok.put("base64", photo);
        return ok;
    }

    private Map<String, Object> idcard(Map<String, String> f) {
        if (empty(f, "appKey", "appToken", "fullName", "orderId")) {
            return fail("1001", "参数不完整");
        }
        if (!validIdNo(f.get("idcardNumber"))) {
            return fail("2001", "身份证号不合法");
        }
        if (!image(f.get("front")) || !image(f.get("back"))) {
            return fail("2005", "身份证照片无效");
        }
        String seqId = "S" + seq.incrementAndGet();
        idcards.put(f.get("orderId"), seqId);
        Map<String, Object> ok = ok();
        ok.put("verifyOrderId", f.get("orderId"));
        ok.put("seqId", seqId);
        return ok;
    }

    /** 18 characters, 17 digits and the ISO 7064 MOD 11-2 check character. */
    public static boolean validIdNo(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static boolean image(String base64) {
        try {
            return base64 != null && Base64.getDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean empty(Map<String, String> f, String... keys) {
        for (String k : keys) {
            if (f.get(k) == null || f.get(k).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("msg", "成功");
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static String json(Map<String, Object> m) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : m.entrySet()) {
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append('"').append(e.getKey()).append("\":");
            Object v = e.getValue();
            if (v instanceof Boolean) {
                sb.append(v);
            } else {
                sb.append('"').append(String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return sb.append('}').toString();
    }
}
