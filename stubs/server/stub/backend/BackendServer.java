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
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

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
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

public class BackendServer {
    private final Store st = new Store();
    /** A failure for a user's next call on a path ("phone path"), set by a test's /stub/reply. */
    private final Map<String, Out> nextReplies = new HashMap<String, Out>();
    private final String base;

    private BackendServer(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static BackendServer start() {
        try {
            return new BackendServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    /** The last SMS code generated for the phone, or null. */
    public String lastSmsCode(String phone) {
        synchronized (st) {
            Store.Code c = st.codes.get(phone);
            return c == null ? null : c.code;
        }
    }

    // ---- wire ----

    static class Req {
        String method, path, rawQuery, token, agent, rawBody;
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
        if (r.path.startsWith("/img/") || r.path.startsWith("/web/") || r.path.startsWith("/download/")) {
            file(ex, r.path);
            return;
        }
        r.rawQuery = ex.getRequestURI().getRawQuery();
        if (r.rawQuery != null) {
            for (String kv : r.rawQuery.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                r.q.put(k, i < 0 ? "" : kv.substring(i + 1));
            }
        }
        r.token = ex.getRequestHeaders().getFirst("X-TOKEN");
        r.agent = ex.getRequestHeaders().getFirst("User-Agent");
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

    /**
     * The site's files the seed links to: /img/* a small solid picture (its colour from the name),
     * /web/* a plain page naming its path, /download/* the app package's bytes; gzipped for a client
     * that accepts gzip.
     */
    private void file(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        if (path.startsWith("/img/")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
            g.fillRect(0, 0, 64, 64);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            bytes = png.toByteArray();
            type = "image/png";
        } else if (path.startsWith("/web/")) {
            bytes = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = ("app package " + path).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        }
        if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(bytes);
            }
            bytes = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", type);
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
        if (is(r, "POST", p, "register")) return signIn(r, str(r, "phone"), str(r, "randCode"));
        if (is(r, "GET", p, "users/refreshtoken")) return refresh(r);
        if (is(r, "GET", p, "lockw/search-around")) return searchAround(r);
        if (is(r, "GET", p, "adv")) return ok(abs(st.seed.get("ads")));
        if (is(r, "GET", p, "bar")) return ok(abs(st.seed.get("bar")));
        if (is(r, "GET", p, "upgrade")) return ok(abs(st.seed.get("upgrade")));
        if (is(r, "GET", p, "popups")) return popups(r);
        if (is(r, "GET", p, "zhima/auth/callback/success") || is(r, "GET", p, "zhima/auth/callback/fail")) {
            for (Store.User x : st.users.values()) {   // where the in-app auth page ends
                if (x.guid.equals(str(r, "guid"))) {
                    if (p.endsWith("success")) waive(x);
                    return done(p.endsWith("success") ? "授权成功" : "授权失败");
                }
            }
            return fail(404, "用户不存在");
        }

        // everything else acts for the signed-in user
        Out denied = auth(r);
        if (denied != null) return denied;
        Store.User u = r.user;
        Out next = nextReplies.remove(u.phone + " " + p);
        if (next != null) return next;
        if (is(r, "GET", p, "users/reload")) return ok(userInfo(u));
        if (is(r, "GET", p, "users/status")) return ok(u.status());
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

    /** The signed-in rider's routes beyond home: account, scan, unlock and ride, deposit and payments, wallet, reports. */
    private Out more(Req r, String p, Store.User u) {
        // account
        if (is(r, "PUT", p, "users") || is(r, "POST", p, "foreign")) return realName(r, u);
        if (is(r, "PUT", p, "users/phone")) return changePhone(r, u);
        if (is(r, "GET", p, "devices")) return ok(Store.array(new ArrayList<JsonObject>(u.devices.values())));
        // scan, unlock, ride
        if (r.method.equals("GET") && p.startsWith("bikes/")) {   // the number, or the scanned link that ends in it
            String text = p.substring(6) + (r.rawQuery == null ? "" : "?" + r.rawQuery);
            String n = text.substring(Math.max(text.lastIndexOf('='), text.lastIndexOf('/')) + 1);
            Store.Bike b = st.bike(n);
            return ok(b == null ? null : bikeInfo(b));
        }
        if (is(r, "GET", p, "locks/locktype")) {
            Store.Bike b = st.bike(str(r, "number"));
            if (b == null) return fail(404, "车辆不存在");
            return ok(o("type", b.type, "welfareType", b.welfareType, "unlockTips", st.seed.get("unlockTips")));
        }
        if (is(r, "POST", p, "locks/unlock")) return unlock(r, u);
        if (is(r, "GET", p, "order/*/status") || is(r, "GET", p, "order/*") || is(r, "GET", p, "order/*/detail")) {
            Store.Order o = st.orders.get(r.arg);
            if (o == null || !o.phone.equals(u.phone)) return fail(404, "订单不存在");
            Store.expire(o);
            if (!p.endsWith("/status")) return ok(orderInfo(o));
            if (o.status == 0 && o.bike.type == 3 && ++o.polls >= 2) {
                o.status = 10;   // the GPS lock opens as the server commands it: pending on the first poll, open after
                o.start = System.currentTimeMillis();
            }
            return ok(o("status", o.status));
        }
        if (is(r, "POST", p, "lines")) {
            Store.Order o = st.orders.get(str(r, "orderId"));
            if (o == null || !o.phone.equals(u.phone)) return fail(404, "订单不存在");
            JsonElement locs = r.body.get("locations");
            if (locs != null && locs.isJsonArray() && o.status == 10) {
                for (JsonElement e : locs.getAsJsonArray()) {
                    JsonObject l = e.getAsJsonObject();
                    JsonElement lat = l.get("lat");
                    JsonElement lng = l.get("lng");
                    if (lat != null && lng != null) o.points.add(new double[]{lat.getAsDouble(), lng.getAsDouble()});
                }
            }
            return done("ok");
        }
        if (is(r, "GET", p, "lines/*/order")) {
            Store.Order o = st.orders.get(r.arg);
            if (o == null || !o.phone.equals(u.phone)) return fail(404, "订单不存在");
            JsonArray a = new JsonArray();
            for (double[] pt : o.points) a.add(pt[1] + " " + pt[0]);
            return ok(a);
        }
        if (is(r, "POST", p, "locks/*/finishorder")) {
            Store.Order o = st.orders.get(r.arg);
            if (o == null || !o.phone.equals(u.phone)) return fail(404, "订单不存在");
            if (o.status != 10) return fail(400, "订单已结束");
            endOrder(o);
            return done("已结束行程");
        }
        // deposit, free deposit, payments
        if (is(r, "GET", p, "deposit")) return ok(o("amount", (float) st.seed.get("depositAmount").getAsDouble()));
        if (is(r, "POST", p, "alipay") || is(r, "POST", p, "wxpay/weixin")) return payOrder(r, u, p.equals("alipay"));
        if (is(r, "POST", p, "balances/deposit") || is(r, "POST", p, "balances/charge")) return paid(r, u);
        if (is(r, "POST", p, "deposit/refund")) {
            if (u.deposit <= 0) return fail(400, "您没有可退的押金");
            if (st.openOrder(u.phone, null) != null) return fail(400, "您有进行中的订单");
            double d = u.deposit;
            u.deposit = 0;
            st.record(u, 60, 0, d, null);
            return done("押金已退还");
        }
        if (is(r, "POST", p, "redDepositContext")) {
            List<JsonObject> cs = usableCoupons(u);
            double gift = 0;
            for (JsonObject c : cs) gift += c.get("amount").getAsDouble();
            String desc = cs.isEmpty() ? "确定退还押金吗？" : "退押金后，您的" + cs.size() + "张优惠券将失效";
            return ok(o("desc", desc, "type", cs.isEmpty() ? 0 : 1, "giftAmount", Store.round2(gift), "refundFlagAmount", Store.round2(u.deposit)));
        }
        if (is(r, "GET", p, "zhima/auth/url")) return ok(base + "/zmxy/auth?guid=" + u.guid);
        if (is(r, "GET", p, "zhima/auth/app/url")) return ok(o("authUrl", base + "/zmxy/app?guid=" + u.guid));
        if (is(r, "GET", p, "zhima/auth/stepdeposit") || is(r, "GET", p, "alipay/users/app/callback")) {
            if (u.realName.isEmpty() && p.startsWith("zhima")) return fail(400, "请先完成实名认证");   // Alipay's auth verifies the rider
            if (p.startsWith("alipay") && !alipayGranted(r)) return fail(400, "支付宝授权未完成");
            JsonObject f = st.seed.getAsJsonObject("freeDeposit");
            if (u.cardToken == null) u.cardToken = Store.random(24);
            if (p.startsWith("alipay")) waive(u);   // the return from the Alipay auth
            // freeAmount and nonAmount: what is waived; amount: what is left to pay
            double rest = u.deposit > 0 ? 0 : st.seed.get("depositAmount").getAsDouble() - u.waived;
            return ok(o("freeAmount", (float) u.waived, "nonAmount", (float) u.waived, "amount", (float) rest,
                    "freeDepositPlan", f.get("freeDepositPlan").getAsInt(), "freeDepositCardText", f.get("freeDepositCardText").getAsString(),
                    "freeDepositCardDay", f.get("freeDepositCardDay").getAsInt(),
                    "freeDepositCardPrice", (float) cardPrice(u), "freeDepositCardToken", u.cardToken,
                    "userStatus", u.status()));
        }
        if (is(r, "POST", p, "users/confirm/deposit")) {
            JsonObject f = st.seed.getAsJsonObject("freeDeposit");
            if (u.cardToken == null || !u.cardToken.equals(str(r, "freeDepositCardToken"))) return fail(400, "免押金凭证无效");
            if (cardPrice(u) > 0 && !u.cardPaid) return fail(400, "请先购买免押金卡");
            if (!u.freeDeposit()) u.freeUntil = System.currentTimeMillis() + f.get("freeDepositCardDay").getAsLong() * 86400000L;
            return done("免押金已开通");
        }
        // wallet
        if (is(r, "GET", p, "balances/chargebackrules")) return ok(firstRecharge(u) ? st.seed.get("chargebackRules") : o("rules", null));
        if (is(r, "GET", p, "balances")) {
            int size = pageSize(r), pages = (u.records.size() + size - 1) / size;
            return ok(o("totalPage", pages, "data", Store.array(page(u.records, r))));
        }
        if (is(r, "GET", p, "my/consumerrecords")) return ok(paged(u.details, r));
        // coupons
        if (is(r, "GET", p, "coupons")) return ok(o("data", Store.array(page(u.coupons, r))));
        if (is(r, "POST", p, "couponcode")) {
            String code = str(r, "couponCode").trim().toUpperCase();
            JsonObject codes = st.seed.getAsJsonObject("couponCodes");
            if (!codes.has(code)) return fail(400, "兑换码无效");
            for (JsonObject c : u.coupons) {
                if (code.equals(c.has("code") ? c.get("code").getAsString() : null)) return fail(400, "该兑换码已使用");
            }
            JsonObject tpl = codes.getAsJsonObject(code);
            st.addCoupon(u, tpl);
            u.coupons.get(0).addProperty("code", code);
            return ok("兑换成功，获得" + tpl.get("title").getAsString());
        }
        // trips and events
        if (is(r, "GET", p, "my/trips")) {
            List<JsonObject> trips = new ArrayList<JsonObject>();
            double km = 0;
            for (Store.Order o : st.orders.values()) {
                if (!o.phone.equals(u.phone) || o.status != 20) continue;
                km += o.distance;
                trips.add(0, o("createTime", o.start, "distance", Store.round2(o.distance), "amount", o.amount,
                        "id", Long.parseLong(o.id), "bikeNumber", o.bike.number, "time", (o.end - o.start) / 60000.0));
            }
            return ok(o("distance", Store.round2(km), "page", o("data", Store.array(page(trips, r)))));
        }
        if (is(r, "GET", p, "activity")) {
            List<JsonObject> events = new ArrayList<JsonObject>();
            for (JsonElement e : st.seed.getAsJsonArray("events")) {
                JsonObject ev = abs(e).getAsJsonObject();
                ev.addProperty("createTime", ev.get("startTime").getAsDouble());
                ev.addProperty("updateTime", ev.get("startTime").getAsDouble());
                ev.addProperty("isRead", u.readEvents.contains(ev.get("id").getAsInt()) ? 2 : 1);   // 1 unread, 2 read
                events.add(ev);
            }
            return ok(paged(events, r));
        }
        if (is(r, "PUT", p, "activity/*")) {
            for (JsonElement e : st.seed.getAsJsonArray("events")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.arg)) {
                    u.readEvents.add(Integer.valueOf(r.arg));
                    return done("ok");
                }
            }
            return fail(404, "活动不存在");
        }
        // red packets
        if (is(r, "GET", p, "ride/welfare/redpacket/amount")) {
            boolean can = u.redPacket >= 1;
            return ok(o("amount", Store.round2(u.redPacket), "canWithdraw", can ? 1 : 0,
                    "description", can ? "可提现到支付宝" : "满1元可提现"));
        }
        if (is(r, "GET", p, "ride/welfare/redpacket/list")) {
            String next = str(r, "nextId");
            int start = 0;
            for (int i = 0; i < u.redPackets.size(); i++) {
                if (u.redPackets.get(i).get("id").getAsString().equals(next)) start = i + 1;
            }
            int end = Math.min(u.redPackets.size(), start + pageSize(r));
            return ok(o("data", Store.array(u.redPackets.subList(start, end))));
        }
        if (r.method.equals("GET") && p.startsWith("alipay/users/auth")) {   // the Alipay auth result follows the path
            if (!alipayGranted(r)) return fail(400, "支付宝授权未完成");
            u.alipayToken = Store.random(24);
            return ok(o("authToken", u.alipayToken, "phone", u.phone, "realName", u.realName));
        }
        if (is(r, "POST", p, "ride/welfare/redpacket/withdraw")) {
            if (u.alipayToken == null || !u.alipayToken.equals(str(r, "authToken"))) return fail(400, "请先授权支付宝账户");
            if (!codeOk(u.phone, "withdraw", str(r, "authCode"), true)) return fail(400, "验证码错误或已过期");
            if (u.redPacket < 1) return fail(400, "红包余额满1元才可提现");
            u.redPacket = 0;
            return done("提现成功，将在1-3个工作日内到账");
        }
        // feedback, reports, uploads, share, invite
        if (is(r, "POST", p, "feedback") || is(r, "POST", p, "report")) {
            if (r.body.entrySet().isEmpty()) return fail(400, "内容不能为空");
            st.received.add(o("kind", p, "phone", u.phone, "time", System.currentTimeMillis(), "body", r.body));
            return done("提交成功，感谢您的反馈");
        }
        if (is(r, "GET", p, "oss/token")) {
            String exp = java.time.Instant.ofEpochMilli(System.currentTimeMillis() + 3600000L).toString();
            // These credentials are random, so Alibaba Cloud OSS would not accept them; only the
            // field names and the STS key id prefix follow an STS token.
            return ok(o("requestId", Store.random(16), "credentials", o("securityToken", Store.random(64),
                    "accessKeySecret", Store.random(30), "accessKeyId", "STS." + Store.random(16), "expiration", exp)));
        }
        if (is(r, "GET", p, "share/getShareConfigByType")) {
            JsonObject share = st.seed.getAsJsonObject("share");
            String type = str(r, "type");
            if (!share.has(type)) return fail(404, "无此分享类型");
            JsonObject c = abs(share.get(type)).getAsJsonObject();
            Store.Order o = st.orders.get(str(r, "orderId"));
            if (o != null && o.phone.equals(u.phone) && o.status == 20) {
                c.addProperty("description", "我刚骑行了" + Store.round2(o.distance) + "公里，用时" + Math.max(1, (o.end - o.start + 59999) / 60000) + "分钟");
            }
            c.addProperty("url", c.get("url").getAsString() + "?guid=" + u.guid);
            return ok(c);
        }
        if (is(r, "GET", p, "invite")) {
            int n = 0;
            for (Store.User x : st.users.values()) if (u.guid.equals(x.invitedBy)) n++;
            return ok(o("inviteCount", n, "inviteUrl", base + "/share/invite?guid=" + u.guid));
        }
        if (is(r, "GET", p, "invite/records")) {
            List<JsonObject> all = new ArrayList<JsonObject>();
            for (Store.User x : st.users.values()) {
                if (!u.guid.equals(x.invitedBy)) continue;
                String phone = x.phone.length() == 11 ? x.phone.substring(0, 3) + "****" + x.phone.substring(7) : x.phone;
                all.add(o("phone", phone, "createTime", x.invitedAt, "status", x.deposit > 0 || x.freeDeposit() ? "已缴押金" : "已注册"));
            }
            return ok(Store.array(page(all, r)));
        }
        return fail(404, "无此接口 " + r.method + " " + r.path);
    }

    private static int pageSize(Req r) {
        int n = (int) num(r, "pageSize", 10);
        return n <= 0 ? 10 : n;
    }

    private static List<JsonObject> page(List<JsonObject> all, Req r) {
        int size = pageSize(r), from = Math.max(0, (int) num(r, "currentPage", 0)) * size;
        return from >= all.size() ? new ArrayList<JsonObject>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject paged(List<JsonObject> all, Req r) {
        int size = pageSize(r), cur = Math.max(0, (int) num(r, "currentPage", 0));
        return o("currentPage", cur, "pageSize", size, "totalCount", all.size(), "totalPage", (all.size() + size - 1) / size,
                "start", cur * size, "data", Store.array(page(all, r)));
    }

    private Out realName(Req r, Store.User u) {
        String name = str(r, "realName").trim();
        if (name.isEmpty()) return fail(400, "请输入真实姓名");
        int type = (int) num(r, "type", 1);
        String no = type == 1 && r.path.endsWith("users") ? str(r, "cardNo").trim()
                : !str(r, "documentNo").isEmpty() ? str(r, "documentNo").trim() : str(r, "passport").trim();
        if (type == 1 && r.path.endsWith("users") ? !no.matches("\\d{17}[\\dXx]|\\d{15}") : no.isEmpty()) {
            return fail(400, "证件号码格式不正确");
        }
        for (Store.User x : st.users.values()) {
            if (x != u && no.equalsIgnoreCase(x.cardNo)) return fail(400, "该证件已被其他账户认证");
        }
        u.realName = name;
        u.cardNo = no;
        u.idType = type;
        if (type == 1 && no.length() == 18) u.gender = (no.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        return done("实名认证成功");
    }

    private Out changePhone(Req r, Store.User u) {
        String oldPhone = str(r, "oldPhone"), newPhone = str(r, "newPhone");
        if (!oldPhone.equals(u.phone)) return fail(400, "原手机号不正确");
        if (!newPhone.isEmpty() && !newPhone.matches("1\\d{10}")) return fail(400, "新手机号格式不正确");
        if (st.users.containsKey(newPhone)) return fail(400, "该手机号已注册");
        if (!codeOk(oldPhone, "phone_rebind", str(r, "randCode"), !newPhone.isEmpty())) return fail(400, "验证码错误或已过期");
        if (newPhone.isEmpty()) return done("验证成功");
        st.users.remove(oldPhone);
        u.phone = newPhone;
        st.users.put(newPhone, u);
        for (Map.Entry<String, String> t : st.tokens.entrySet()) if (t.getValue().equals(oldPhone)) t.setValue(newPhone);
        for (Store.Order o : st.orders.values()) if (o.phone.equals(oldPhone)) o.phone = newPhone;
        Store.Booking b = st.bookings.remove(oldPhone);
        if (b != null) {
            b.phone = newPhone;
            st.bookings.put(newPhone, b);
        }
        return done("手机号更换成功");
    }

    private Out unlock(Req r, Store.User u) {
        Store.Bike b = st.bike(str(r, "number"));
        if (b == null) return fail(404, "车辆不存在");
        if (u.status() != 20) return fail(10044, "请先缴纳押金");
        if (u.balance < 0) return fail(400, "余额不足，请先充值");
        if (st.openOrder(u.phone, null) != null) return fail(400, "您有进行中的订单");
        if (st.openOrder("", b) != null) return fail(400, "该车正在使用中");
        Store.Booking k = st.bookingOf(b);
        if (k != null && !k.phone.equals(u.phone)) return fail(400, "该车已被他人预约");
        st.bookings.remove(u.phone);
        Store.Order o = new Store.Order();
        o.id = st.newId();
        o.phone = u.phone;
        o.bike = b;
        o.authCode = Store.random(8);
        o.created = o.start = System.currentTimeMillis();
        st.orders.put(o.id, o);
        return ok(o("orderId", o.id, "unlockTimeout", 60, "scanTimeout", 10, "scanRetry", 2, "imei", b.imei,
                "serverAuthCode", o.authCode, "serverAddr", base));
    }

    private JsonObject orderInfo(Store.Order o) {
        long end = o.status == 20 ? o.end : System.currentTimeMillis();
        double amount = o.status == 20 ? o.amount : o.status == 10 ? Store.fee(o, end) : 0;
        double minutes = o.status == 0 || o.status == 60 ? 0 : (end - o.start) / 60000.0;
        boolean rp = "RED_PACKET_CASH".equals(o.bike.welfareType);
        return o("status", o.status, "amount", (float) amount, "distance", Store.round2(o.status == 20 ? o.distance : track(o)),
                "time", (int) Math.ceil(minutes), "startTime", o.start, "endTime", (double) (o.status == 20 ? o.end : 0),
                "realAmount", Store.round2(amount - o.couponAmount), "otherAmount", o.couponAmount, "isRequestLock", o.bike.type == 5 ? 1 : 0,
                "lockType", o.bike.type, "bikeNumber", o.bike.number, "redpackUrl", rp ? base + "/redpack?orderId=" + o.id : "",
                "welfareType", o.bike.welfareType, "welfareLimitTime", rp ? 2 : 0, "couponSingleId", o.couponId);
    }

    private static double track(Store.Order o) {
        double m = 0;
        for (int i = 1; i < o.points.size(); i++) {
            double[] a = o.points.get(i - 1), b = o.points.get(i);
            m += Store.meters(a[0], a[1], b[0], b[1]);
        }
        return m / 1000;
    }

    /** Ends a ride: fee from ride time and the bike's price, best coupon taken off, the rest from the balance. */
    private void endOrder(Store.Order o) {
        Store.User u = st.users.get(o.phone);
        o.end = System.currentTimeMillis();
        o.status = 20;
        o.amount = Store.fee(o, o.end);
        o.distance = track(o);
        JsonObject best = null;
        for (JsonObject c : usableCoupons(u)) {
            if (best == null || c.get("amount").getAsDouble() > best.get("amount").getAsDouble()) best = c;
        }
        if (best != null) {
            o.couponAmount = Math.min(o.amount, best.get("amount").getAsDouble());
            o.couponId = best.get("id").getAsLong();
            best.addProperty("status", 1);
            best.addProperty("updateTime", String.valueOf(o.end));
        }
        double pay = Store.round2(o.amount - o.couponAmount);
        u.balance = Store.round2(u.balance - pay);
        st.record(u, 10, 0, pay, o.id);
        if ("RED_PACKET_CASH".equals(o.bike.welfareType)) {
            double amount = st.seed.get("redPacketPerRide").getAsDouble();
            u.redPacket = Store.round2(u.redPacket + amount);
            u.redPackets.add(0, o("id", st.newId(), "amount", amount, "bikeNumber", o.bike.number, "createTime", o.end));
        }
        System.out.println("[backend stub] order " + o.id + " ended: " + o.amount + " yuan, paid " + pay);
    }

    private Out payOrder(Req r, Store.User u, boolean ali) {
        int type = (int) num(r, "payType", 0);
        double yuan = ali ? num(r, "totalFee", 0) : num(r, "totalFee", 0) / 100;
        if (type != 10 && type != 11 && type != 20) return fail(400, "支付类型不正确");
        if (yuan <= 0) return fail(400, "金额不正确");
        String id = "P" + st.newId();
        st.payOrders.put(id, o("phone", u.phone, "payType", type, "yuan", Store.round2(yuan), "channel", ali ? 2 : 1));
        if (ali) {
            // The order string carries no app id or signature, unlike an Alipay app-payment order
            // string, which Alipay's SDK needs signed before it pays.
            return ok(o("reqStr", "out_trade_no=" + id + "&total_amount=" + Store.round2(yuan) + "&subject=" + str(r, "subject"), "orderId", id));
        }
        String prepayId = "wx" + Store.random(28);
        st.payOrders.get(id).addProperty("prepayId", prepayId);
        return ok(o("sign", Store.random(32).toUpperCase(), "prepayId", prepayId, "timestamp",
                System.currentTimeMillis() / 1000, "orderId", id));
    }

    /**
     * The app's report that a payment made for a pay order went through: books it on the user, once
     * the payment provider's notice (/stub/pay/notify) said that the order was paid.
     */
    private Out paid(Req r, Store.User u) {
        JsonObject po = st.payOrders.get(str(r, "orderId"));
        if (po == null || !po.get("phone").getAsString().equals(u.phone)) return fail(404, "支付订单不存在");
        if (!po.has("paid")) return fail(400, "该订单未支付");
        if (po.has("done")) return fail(400, "该订单已处理");
        po.addProperty("done", 1);
        double yuan = po.get("yuan").getAsDouble();
        int channel = po.get("channel").getAsInt(), type = po.get("payType").getAsInt();
        if (type == 10) {
            u.deposit = Store.round2(u.deposit + yuan);
            st.record(u, 50, channel, yuan, str(r, "orderId"));
            return done("押金缴纳成功");
        }
        if (type == 11) {
            u.cardPaid = true;
            JsonObject f = st.seed.getAsJsonObject("freeDeposit");
            u.freeUntil = Math.max(u.freeUntil, System.currentTimeMillis()) + f.get("freeDepositCardDay").getAsLong() * 86400000L;
            st.record(u, 10, channel, yuan, null);
            return done("免押金卡购买成功");
        }
        double back = 0;
        if (firstRecharge(u)) for (JsonElement e : st.seed.getAsJsonObject("chargebackRules").getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (yuan >= rule.get("amount").getAsDouble()) back = Math.max(back, rule.get("backAmount").getAsDouble());
        }
        u.balance = Store.round2(u.balance + yuan);
        st.record(u, 20, channel, yuan, null);
        if (back > 0) {
            u.balance = Store.round2(u.balance + back);
            st.record(u, 24, 0, back, null);
        }
        return done(back > 0 ? "充值成功，赠送" + back + "元" : "充值成功");
    }

    /** An Alipay auth return grants only with an auth code and no failed result_code (USER_CANCEL, DENIED, ...). */
    private static boolean alipayGranted(Req r) {
        String result = str(r, "result_code");
        return !str(r, "auth_code").isEmpty() && (result.isEmpty() || result.equals("SUCCESS") || result.equals("200"));
    }

    /** The recharge bonus rules hold for a rider's first recharge only. */
    private static boolean firstRecharge(Store.User u) {
        for (JsonObject rec : u.records) if (rec.get("type").getAsInt() == 20) return false;
        return true;
    }

    /** A rider who never held a deposit-free card gets the first one free, as a trial. */
    private double cardPrice(Store.User u) {
        return u.freeUntil == 0 ? 0 : st.seed.getAsJsonObject("freeDeposit").get("freeDepositCardPrice").getAsDouble();
    }

    /** A granted credit auth waives the seed's freeAmount of the deposit. */
    private void waive(Store.User u) {
        double due = st.seed.get("depositAmount").getAsDouble();
        u.waived = Math.min(due, st.seed.getAsJsonObject("freeDeposit").get("freeAmount").getAsDouble());
        u.waivedAll = u.waived >= due;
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
        // The code is only printed to standard output and kept for lastSmsCode, and no text
        // message goes to the phone.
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

    private Out signIn(Req r, String phone, String code) {
        if (phone.isEmpty() || code.isEmpty()) return fail(400, "请输入手机号和验证码");
        if (!codeOk(phone, null, code, true)) return fail(400, "验证码错误或已过期");
        boolean fresh = !st.users.containsKey(phone);
        Store.User u = st.userOrNew(phone);
        if (fresh && !str(r, "inviteCode").isEmpty()) {
            u.invitedBy = str(r, "inviteCode");
            u.invitedAt = System.currentTimeMillis();
        }
        addDevice(r, u);
        JsonObject info = userInfo(u);
        info.addProperty("userFlag", fresh ? 1 : 0);   // 1: a new rider (RegisterStatus.NEW_USER)
        Out out = ok(info);
        out.token = st.issueToken(u);
        return out;
    }

    private void addDevice(Req r, Store.User u) {
        String id = r.agent == null || r.agent.isEmpty() ? "android" : r.agent;
        u.devices.put(id, o("deviceType", 1, "deviceId", id, "updateTime", System.currentTimeMillis(),
                "lng", num(r, "lng", 0), "lat", num(r, "lat", 0)));
    }

    private Out refresh(Req r) {
        String old = r.q.containsKey("X-TOKEN") ? r.q.get("X-TOKEN") : r.token;
        Out out = done("ok");
        if (st.refreshedTo.containsKey(old)) {   // refreshed already, by a call sent at the same time: its newest token
            out.token = st.refreshedTo.get(old);
            while (st.refreshedTo.containsKey(out.token)) out.token = st.refreshedTo.get(out.token);
            return out;
        }
        String phone = old == null ? null : st.tokens.get(old);
        if (phone == null || "revoked".equals(st.tokenState.get(old))) return fail(403, "登录已失效，请重新登录");
        st.tokens.remove(old);
        st.tokenState.remove(old);
        out.token = st.issueToken(st.users.get(phone));
        st.refreshedTo.put(old, out.token);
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
        if (p.equals("lock/close")) {
            Store.Order o = st.orders.get(str(r, "orderId"));
            if (o == null) return fail(404, "订单不存在");
            if (o.status != 10) return fail(400, "锁未打开");
            endOrder(o);
            return ok(orderInfo(o));
        }
        if (p.equals("pay/notify")) {   // a payment provider's notice: ?trade= the pay order or its WeChat prepay id
            for (Map.Entry<String, JsonObject> e : st.payOrders.entrySet()) {
                JsonObject po = e.getValue();
                if (e.getKey().equals(str(r, "trade")) || po.has("prepayId") && po.get("prepayId").getAsString().equals(str(r, "trade"))) {
                    po.addProperty("paid", 1);
                    return done("ok");
                }
            }
            return fail(404, "支付订单不存在");
        }
        if (p.equals("reply")) {   // the user's next call on ?path= fails with ?code=
            nextReplies.put(str(r, "phone") + " " + str(r, "path"), fail((int) num(r, "code", 500), "服务器繁忙"));
            return done("ok");
        }
        if (p.equals("reports")) return ok(Store.array(st.received));
        if (p.equals("ad/withdraw")) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : st.seed.getAsJsonArray("ads")) {
                if (e.getAsJsonObject().get("position").getAsInt() != num(r, "position", -1)) kept.add(e);
            }
            st.seed.add("ads", kept);
            return done("ok");
        }
        if (p.equals("ad/image")) {   // the ad of a position gets another picture: ?position=&image=
            for (JsonElement e : st.seed.getAsJsonArray("ads")) {
                if (e.getAsJsonObject().get("position").getAsInt() == num(r, "position", -1)) e.getAsJsonObject().addProperty("image", str(r, "image"));
            }
            return done("ok");
        }
        if (p.equals("upgrade")) {   // the version the server offers next: ?version=&force=&description=
            JsonObject up = st.seed.getAsJsonObject("upgrade");
            for (String k : new String[]{"version", "force", "description"}) if (r.q.containsKey(k)) up.addProperty(k, str(r, k));
            return ok(abs(up));
        }
        return fail(404, "无此接口 " + r.path);
    }

    /**
     * The Bluetooth lock server (success is code 0). Frames are 16 bytes in hex: a command byte,
     * the lock id (bytes 2..7 of the imei), the 4-byte session made at token-request, then zeros.
     * Server to lock: 01 token, 02 unlock, 03 power, 04 lock status. Lock to server (via input):
     * 81 token accepted, 82 unlocked, 83 locked, 84 status with byte 11 = 01 open / 00 closed.
     */
    private Out ble(Req r, String p) {
        String imei = str(r, "imei"), code = str(r, "authCode");
        Store.Order o = null;
        for (Store.Order x : st.orders.values()) if (x.bike.imei.equalsIgnoreCase(imei) && x.authCode.equals(code)) o = x;
        if (is(r, "POST", p, "exception-report")) {
            st.received.add(o("kind", "lock-exception", "phone", o == null ? "" : o.phone, "time", System.currentTimeMillis(), "body", r.body));
            return bleOk(null);
        }
        if (o == null) return fail(1, "授权无效");
        if (o.bike.type != 5) return fail(2, "该车不是蓝牙锁");
        String id = o.bike.imei.substring(4, 16).toUpperCase();
        if (is(r, "GET", p, "token-request")) {
            if (o.status != 0 && o.status != 10) return fail(3, "订单已结束");
            o.session = Store.random(8).toUpperCase();
            o.tokenAcked = false;
            return bleOk(o("data4Device", "01" + id + o.session + "0000000000"));
        }
        if (o.session == null) return fail(4, "请先获取令牌");
        if (is(r, "GET", p, "unlock-request") || is(r, "GET", p, "power-request") || is(r, "GET", p, "lock-status-request")) {
            if (!o.tokenAcked) return fail(4, "锁未确认令牌");
            if (p.startsWith("unlock") && o.status != 0) return fail(3, "订单状态不允许开锁");
            String cmd = p.startsWith("unlock") ? "02" : p.startsWith("power") ? "03" : "04";
            return bleOk(o("data4Device", cmd + id + o.session + "0000000000"));
        }
        if (is(r, "POST", p, "input")) {
            String d = str(r, "dataFromDevice").toUpperCase();
            if (d.length() < 24 || !d.substring(2, 14).equals(id) || !d.substring(14, 22).equals(o.session)) {
                return fail(-9999, "数据解析失败");
            }
            String cmd = d.substring(0, 2), name;
            if (cmd.equals("81")) {
                o.tokenAcked = true;
                name = "TOKEN_RESPONSE";
            } else if (cmd.equals("82")) {
                if (o.status == 0) {
                    o.status = 10;
                    o.start = System.currentTimeMillis();
                }
                name = "UNLOCK_RESPONSE";
            } else if (cmd.equals("83")) {
                if (o.status == 10) endOrder(o);
                name = "LOCKED";
            } else if (cmd.equals("84")) {
                name = d.startsWith("01", 22) ? "LOCK_STATUS_RESPONSE,open" : "LOCK_STATUS_RESPONSE,closed";
            } else {
                return fail(-9999, "数据解析失败");
            }
            return bleOk(o("name", name));
        }
        return fail(404, "无此接口 " + r.path);
    }

    private static Out bleOk(JsonElement obj) {
        Out o = ok(obj);
        o.code = 0;
        return o;
    }
}
