/*
 * Stand-in for the app's backend API server (which can't be had here): a small working
 * replacement on the JDK's HTTP server and Gson, serving the api (/v1/...), api2 (/user/v2/...),
 * search (/v1/lockw/...) and Bluetooth lock server (/api/v1/ble/...) paths the app calls, from
 * the in-memory state in Store. Replies are HTTP 200 with {"code","msg","obj"}; the login token
 * goes out in the X-TOKEN header. Device-only actions are plain calls under /stub/.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    private final HttpServer http;
    private final Store st = new Store();
    private final String base;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static BackendServer start() {
        return start(0);
    }

    private static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code generated for the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            Store.Code c = st.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---- wire ----

    static class Req {
        String method, path, token, rawBody;
        final Map<String, String> q = new HashMap<String, String>();
        JsonObject body = new JsonObject();
        String arg;
        Store.User user;
    }

    static class Out {
        int code = 200;
        String msg = "ok", token;
        JsonElement obj;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                String k = (i < 0 ? kv : kv.substring(0, i)).replaceAll("^[+ ]+", "");
                r.q.put(k, i < 0 ? "" : kv.substring(i + 1));
            }
        }
        r.token = ex.getRequestHeaders().getFirst("X-TOKEN");
        r.rawBody = read(ex.getRequestBody()).trim();
        if (r.rawBody.startsWith("{")) {
            try {
                r.body = JsonParser.parseString(r.rawBody).getAsJsonObject();
            } catch (RuntimeException ignored) {
                // not JSON after all: the handlers read rawBody
            }
        }
        Out out;
        synchronized (st) {
            try {
                out = route(r);
            } catch (RuntimeException e) {
                out = fail(500, "服务器错误: " + e);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", out.code);
        reply.addProperty("msg", out.msg);
        reply.add("obj", out.obj == null ? JsonNull.INSTANCE : out.obj);
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (out.token != null) ex.getResponseHeaders().set("X-TOKEN", out.token);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    static Out ok(JsonElement obj) {
        Out o = new Out();
        o.obj = obj;
        return o;
    }

    static Out ok(Number n) {
        return ok(new JsonPrimitive(n));
    }

    static Out ok(String s) {
        return ok(new JsonPrimitive(s));
    }

    static Out done(String msg) {
        Out o = new Out();
        o.msg = msg;
        return o;
    }

    static Out fail(int code, String msg) {
        Out o = new Out();
        o.code = code;
        o.msg = msg;
        return o;
    }

    /** A JSON object from key/value pairs; numbers keep their Java type. */
    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) j.add(k, JsonNull.INSTANCE);
            else if (v instanceof JsonElement) j.add(k, (JsonElement) v);
            else if (v instanceof Number) j.addProperty(k, (Number) v);
            else j.addProperty(k, v.toString());
        }
        return j;
    }

    /** A seed element with site-relative links ("/img/..") made absolute on this server. */
    private JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject c = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) c.add(m.getKey(), abs(m.getValue()));
            return c;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(abs(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
            return new JsonPrimitive(base + e.getAsString());
        }
        return e;
    }

    private static String str(Req r, String key) {
        JsonElement e = r.body.get(key);
        String v = e != null && !e.isJsonNull() ? e.getAsString() : r.q.get(key);
        return v == null ? "" : v;
    }

    private static double num(Req r, String key, double dflt) {
        try {
            return Double.parseDouble(str(r, key));
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Matches "a/b/*": the one '*' segment goes to r.arg. */
    private static boolean is(Req r, String method, String p, String pattern) {
        if (!r.method.equals(method)) return false;
        String[] a = p.split("/"), b = pattern.split("/");
        if (a.length != b.length) return false;
        String arg = null;
        for (int i = 0; i < a.length; i++) {
            if (b[i].equals("*")) arg = a[i];
            else if (!a[i].equals(b[i])) return false;
        }
        r.arg = arg;
        return true;
    }

    // ---- routes ----

    private Out route(Req r) {
        String p = r.path;
        if (p.startsWith("/stub/")) return stub(r, p.substring(6));
        if (p.startsWith("/api/v1/ble/")) return ble(r, p.substring(12));
        if (p.startsWith("/v1/")) p = p.substring(4);
        else if (p.startsWith("/user/v2/")) p = p.substring(9);
        else return fail(404, "无此接口 " + r.path);
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);

        // calls that need no sign-in
        if (is(r, "GET", p, "setup")) {
            st.setups.put(str(r, "deviceNo"), str(r, "setupChannel"));
            return done("ok");
        }
        if (is(r, "POST", p, "validatecode")) return sendCode(str(r, "phone"), str(r, "module"));
        if (is(r, "POST", p, "register")) return signIn(r, str(r, "phone"), str(r, "randCode"), null);
        if (is(r, "POST", p, "register/sim")) return signInBySim(r);
        if (is(r, "GET", p, "weixin/user/app")) {
            String code = str(r, "code");
            if (code.isEmpty()) return fail(400, "微信授权失败");
            return ok(o("openid", "wx" + Integer.toHexString(code.hashCode())));
        }
        if (is(r, "POST", p, "users/bind")) {
            if (str(r, "openid").isEmpty()) return fail(400, "缺少微信授权");
            return signIn(r, str(r, "phone"), str(r, "authCode"), str(r, "openid"));
        }
        if (is(r, "GET", p, "users/refreshtoken")) return refresh(r);
        if (is(r, "GET", p, "lockw/search-around")) return searchAround(r);
        if (is(r, "GET", p, "adv")) return ok(abs(st.seed.get("ads")));
        if (is(r, "GET", p, "bar")) return ok(abs(st.seed.get("bar")));
        if (is(r, "GET", p, "map/bike")) return ok(o("RED_PACKET_CASH", abs(st.seed.get("redPacketBike"))));
        if (is(r, "GET", p, "upgrade")) return ok(abs(st.seed.get("upgrade")));
        if (is(r, "GET", p, "popups")) return popups(r);

        // everything else acts for the signed-in user
        Out denied = auth(r);
        if (denied != null) return denied;
        Store.User u = r.user;
        if (is(r, "GET", p, "users/reload")) return ok(userInfo(u));
        if (is(r, "GET", p, "users/status")) return ok(u.status());
        if (is(r, "POST", p, "users/pushtoken")) {
            u.pushToken = str(r, "pushToken");
            return done("ok");
        }
        if (is(r, "PUT", p, "popups")) {
            int id = (int) num(r, "popId", -1);
            for (JsonElement e : st.seed.getAsJsonArray("popups")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    u.clickedPopups.add(id);
                    return done("ok");
                }
            }
            return fail(404, "弹窗不存在");
        }
        if (p.equals("bookrecord")) return booking(r, u);
        if (is(r, "GET", p, "order/user")) {
            Store.Order o = st.openOrder(u.phone, null);
            return ok(o == null ? null : o("status", o.status, "id", o.id));
        }
        if (is(r, "GET", p, "zhima/auth/prepare")) {
            JsonObject f = st.seed.getAsJsonObject("freeDeposit");
            return ok(o("authWay", f.get("authWay").getAsInt(), "sendCouponCount", f.get("sendCouponCount").getAsInt()));
        }
        if (is(r, "GET", p, "usermember/get")) {
            JsonObject m = st.seed.getAsJsonObject("member");
            boolean card = u.freeDeposit();
            long until = card ? u.freeUntil : 0;
            return ok(o("phone", u.phone, "memberFlag", card ? 2 : m.get("memberFlag").getAsInt(), "userId", u.id,
                    "startDate", card ? until - st.seed.getAsJsonObject("freeDeposit").get("freeDepositCardDay").getAsLong() * 86400000L : 0L,
                    "type", m.get("type").getAsInt(), "cityIds", m.get("cityIds").getAsString(), "endDate", until,
                    "switchFlag", m.get("switchFlag").getAsInt()));
        }
        if (is(r, "GET", p, "coupons/count")) return ok(o("coupons", usableCoupons(u).size()));
        if (is(r, "GET", p, "activity/unreadcounts")) {
            int n = 0;
            for (JsonElement e : st.seed.getAsJsonArray("events")) {
                if (!u.readEvents.contains(e.getAsJsonObject().get("id").getAsInt())) n++;
            }
            return ok(n);
        }
        return more(r, p, u);
    }

    /** Section 7 of the notes beyond the start path. */
    private Out more(Req r, String p, Store.User u) {
        return fail(404, "无此接口 " + r.method + " " + r.path);
    }

    private Out auth(Req r) {
        String phone = r.token == null ? null : st.tokens.get(r.token);
        if (phone == null || st.tokenState.containsKey(r.token)) return fail(401, "登录已失效，请重新登录");
        r.user = st.users.get(phone);
        return null;
    }

    // ---- sign-in ----

    private Out sendCode(String phone, String module) {
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        Store.Code c = new Store.Code();
        int digits = 4 + Store.RND.nextInt(3);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) sb.append(Store.RND.nextInt(10));
        c.code = sb.toString();
        c.module = module;
        c.expires = System.currentTimeMillis() + 10 * 60000L;
        st.codes.put(phone, c);
        System.out.println("[backend stub] SMS to " + phone + ": 您的验证码是" + c.code + "，10分钟内有效。");
        return done("验证码已发送");
    }

    /** Checks the phone's last code (of the module, when one is named); a good code is used up when consume. */
    private boolean codeOk(String phone, String module, String code, boolean consume) {
        Store.Code c = st.codes.get(phone);
        boolean good = c != null && c.code.equals(code) && c.expires > System.currentTimeMillis()
                && (module == null || module.equals(c.module));
        if (good && consume) st.codes.remove(phone);
        return good;
    }

    private Out signIn(Req r, String phone, String code, String openid) {
        if (phone.isEmpty() || code.isEmpty()) return fail(400, "请输入手机号和验证码");
        if (!codeOk(phone, null, code, true)) return fail(400, "验证码错误或已过期");
        Store.User u = st.userOrNew(phone);
        if (openid != null) u.openid = openid;
        addDevice(r, u);
        Out out = ok(userInfo(u));
        out.token = st.issueToken(u);
        return out;
    }

    private Out signInBySim(Req r) {
        String imei = r.rawBody.replace("\"", "").trim();
        if (imei.isEmpty()) return fail(400, "无法识别本机号码");
        Store.User u = st.userOrNew(imei);
        addDevice(r, u);
        Out out = ok(userInfo(u));
        out.token = st.issueToken(u);
        return out;
    }

    private void addDevice(Req r, Store.User u) {
        String id = r.q.containsKey("deviceNo") ? r.q.get("deviceNo") : "android-" + u.devices.size();
        u.devices.put(id, o("deviceType", 1, "deviceId", id, "updateTime", System.currentTimeMillis(),
                "lng", num(r, "lng", 0), "lat", num(r, "lat", 0)));
    }

    private Out refresh(Req r) {
        String old = r.q.containsKey("X-TOKEN") ? r.q.get("X-TOKEN") : r.token;
        String phone = old == null ? null : st.tokens.get(old);
        if (phone == null || "revoked".equals(st.tokenState.get(old))) return fail(403, "登录已失效，请重新登录");
        st.tokens.remove(old);
        st.tokenState.remove(old);
        Out out = done("ok");
        out.token = st.issueToken(st.users.get(phone));
        return out;
    }

    private JsonObject userInfo(Store.User u) {
        long left = u.freeDeposit() ? (u.freeUntil - System.currentTimeMillis()) / 86400000L + 1 : 0;
        return o("phone", u.phone, "status", u.status(), "gender", u.gender, "guid", u.guid,
                "balance", (float) u.balance, "deposit", (float) u.deposit, "realName", u.realName,
                "userFlag", 0, "freeDepositLeftDay", String.valueOf(left), "originStatus", String.valueOf(u.status()),
                "nonDepositType", u.freeDeposit() ? 1 : 0);
    }

    // ---- map ----

    private Out searchAround(Req r) {
        double lat = num(r, "lat", Double.NaN), lng = num(r, "lon", Double.NaN), radius = num(r, "r", 1000);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return fail(400, "缺少位置");
        List<Object[]> near = new ArrayList<Object[]>();
        for (Store.Bike b : st.bikes) {
            double d = Store.meters(lat, lng, b.lat, b.lng);
            if (d <= radius && st.openOrder("", b) == null) near.add(new Object[]{d, b});
        }
        Collections.sort(near, (x, y) -> Double.compare((Double) x[0], (Double) y[0]));
        JsonArray a = new JsonArray();
        for (Object[] n : near) {
            Store.Bike b = (Store.Bike) n[1];
            a.add(o("longitude", b.lng, "latitude", b.lat, "bike", bikeInfo(b)));
        }
        return ok(a);
    }

    private JsonObject bikeInfo(Store.Bike b) {
        JsonArray ext = new JsonArray();
        if (!b.welfareType.isEmpty()) ext.add(b.welfareType);
        int status = st.openOrder("", b) != null ? 2 : st.bookingOf(b) != null ? 1 : 0;
        return o("id", b.id, "number", b.number, "ext", ext, "status", status, "type", b.type, "price", b.price);
    }

    private Out popups(Req r) {
        String phone = r.token == null ? null : st.tokens.get(r.token);
        Store.User u = phone == null ? null : st.users.get(phone);
        JsonArray a = new JsonArray();
        for (JsonElement e : st.seed.getAsJsonArray("popups")) {
            if (u == null || !u.clickedPopups.contains(e.getAsJsonObject().get("id").getAsInt())) a.add(abs(e));
        }
        return ok(a);
    }

    private Out booking(Req r, Store.User u) {
        Store.Booking mine = st.bookings.get(u.phone);
        if (mine != null && mine.expires <= System.currentTimeMillis()) {
            st.bookings.remove(u.phone);
            mine = null;
        }
        if (r.method.equals("GET")) {
            if (mine == null) return ok((JsonElement) null);
            int left = (int) ((mine.expires - System.currentTimeMillis()) / 1000);
            return ok(o("id", mine.id, "userId", u.id, "lat", mine.lat, "lng", mine.lng, "lockLat", mine.bike.lat,
                    "lockLng", mine.bike.lng, "bikeNumber", mine.bike.number, "exprieTime", left));
        }
        if (r.method.equals("PUT")) {
            if (mine == null) return fail(400, "当前没有预约");
            st.bookings.remove(u.phone);
            return done("已取消预约");
        }
        Store.Bike b = st.bike(str(r, "bikeNumber"));
        if (b == null) return fail(404, "车辆不存在");
        if (st.openOrder(u.phone, null) != null) return fail(400, "您有进行中的订单");
        if (st.openOrder("", b) != null) return fail(400, "该车正在使用中");
        Store.Booking other = st.bookingOf(b);
        if (other != null && !other.phone.equals(u.phone)) return fail(400, "该车已被他人预约");
        Store.Booking k = new Store.Booking();
        k.id = Integer.parseInt(st.newId());
        k.phone = u.phone;
        k.bike = b;
        k.lat = num(r, "lat", b.lat);
        k.lng = num(r, "lng", b.lng);
        k.expires = System.currentTimeMillis() + 15 * 60000L;
        st.bookings.put(u.phone, k);
        return done("预约成功，15分钟内有效");
    }

    private List<JsonObject> usableCoupons(Store.User u) {
        List<JsonObject> l = new ArrayList<JsonObject>();
        for (JsonObject c : u.coupons) {
            if (c.get("status").getAsInt() == 0 && c.get("stopTime").getAsLong() > System.currentTimeMillis()) l.add(c);
        }
        return l;
    }

    // ---- device-only actions and test views ----

    private Out stub(Req r, String p) {
        if (p.equals("token")) {
            String state = str(r, "state");
            if (!state.equals("expired") && !state.equals("revoked")) return fail(400, "state: expired|revoked");
            int n = 0;
            for (Map.Entry<String, String> t : st.tokens.entrySet()) {
                if (t.getValue().equals(str(r, "phone"))) {
                    st.tokenState.put(t.getKey(), state);
                    n++;
                }
            }
            return n == 0 ? fail(404, "该用户没有登录") : done("ok");
        }
        return fail(404, "无此接口 " + r.path);
    }

    private Out ble(Req r, String p) {
        return fail(404, "无此接口 " + r.path);
    }
}
