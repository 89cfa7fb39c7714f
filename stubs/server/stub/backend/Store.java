/*
 * Stand-in for the app's backend API server (which can't be had here): the in-memory state it
 * serves from, seeded from seed.json on the classpath (bikes, ads, popups, events, coupons,
 * recharge rules, share configs). Users, codes, tokens, bookings and orders live only here.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the backend's state in plain maps and lists that share one instance. The constructor turns
 * the seed's bikes array into Bike objects, while other seed sections stay as JSON for callers to
 * read. userOrNew creates a User the first time a phone is seen and grants it the seed's
 * newUserCoupons; issueToken maps a random 32-hex-digit token to that phone. openOrder scans
 * orders in insertion order and runs expire on each one, so a pending order older than 60 seconds
 * becomes status 60 only when a lookup reaches it. newId, addCoupon and record all draw on the one
 * nextId counter. fee charges the price once per started 30 minutes: a 31-minute ride at price 1
 * gives (31 + 29) / 30 = 2 periods, so 2.
 */
class Store {
    static final SecureRandom RND = new SecureRandom();

    static class Bike {
        int id, type;
        String number, imei, welfareType;
        double lat, lng, price;
    }

    static class User {
        String phone, guid, realName = "", cardNo, alipayToken, cardToken, invitedBy;
        int id, gender, idType;
        double balance, deposit, redPacket, waived;   // waived: deposit waived by a credit auth
        boolean waivedAll;
        long freeUntil, invitedAt;
        boolean cardPaid;
        final List<JsonObject> records = new ArrayList<JsonObject>();   // ConsumeRecordInfo, newest first
        final List<JsonObject> details = new ArrayList<JsonObject>();   // DetailDataInfo, newest first
        final List<JsonObject> coupons = new ArrayList<JsonObject>();
        final List<JsonObject> redPackets = new ArrayList<JsonObject>();
        final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
        final Set<Integer> readEvents = new HashSet<Integer>();
        final Set<Integer> clickedPopups = new HashSet<Integer>();

        boolean freeDeposit() {
            return freeUntil > System.currentTimeMillis();
        }

        /** UserStatus code: 10 registered, 40 real-named, 20 normal (deposit paid, waived in full or carded). */
        int status() {
            if (deposit > 0 || waivedAll || freeDeposit()) return 20;
            return realName.isEmpty() ? 10 : 40;
        }
    }

    static class Order {
        String id, phone, authCode, session;
        Bike bike;
        boolean tokenAcked;
        int status, polls;     // 0 pending, 10 riding, 20 done, 60 unlock failed
        long created, start, end;
        double amount, distance, couponAmount;
        long couponId;
        final List<double[]> points = new ArrayList<double[]>();
    }

    static class Booking {
        int id;
        String phone;
        Bike bike;
        double lat, lng;
        long expires;
    }

    static class Code {
        String code, module;
        long expires;
    }

    final JsonObject seed;
    final List<Bike> bikes = new ArrayList<Bike>();
    final Map<String, User> users = new HashMap<String, User>();        // by phone
    final Map<String, String> tokens = new HashMap<String, String>();   // token -> phone
    final Map<String, String> tokenState = new HashMap<String, String>(); // token -> expired|revoked
    final Map<String, String> refreshedTo = new HashMap<String, String>(); // retired token -> the one it was refreshed to
    final Map<String, Code> codes = new HashMap<String, Code>();        // by phone
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, Booking> bookings = new HashMap<String, Booking>(); // by phone
    final Map<String, JsonObject> payOrders = new HashMap<String, JsonObject>();
    final Map<String, String> setups = new HashMap<String, String>();   // deviceNo -> channel
    final List<JsonObject> received = new ArrayList<JsonObject>();      // feedback, reports, lock exceptions
    int nextId = 1000;

    Store() {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stub/backend/seed.json"), StandardCharsets.UTF_8);
        seed = JsonParser.parseReader(in).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("bikes")) {
            JsonObject o = e.getAsJsonObject();
            Bike b = new Bike();
            b.id = o.get("id").getAsInt();
            b.number = o.get("number").getAsString();
            b.lat = o.get("lat").getAsDouble();
            b.lng = o.get("lng").getAsDouble();
            b.price = o.get("price").getAsDouble();
            b.type = o.get("type").getAsInt();
            b.imei = o.get("imei").getAsString();
            b.welfareType = o.has("welfareType") ? o.get("welfareType").getAsString() : "";
            bikes.add(b);
        }
    }

    String newId() {
        return String.valueOf(++nextId);
    }

    static String random(int hexChars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < hexChars) sb.append(Integer.toHexString(RND.nextInt(16)));
        return sb.toString();
    }

    Bike bike(String number) {
        for (Bike b : bikes) if (b.number.equals(number)) return b;
        return null;
    }

    /** The open (pending or riding) order on a bike or of a user, or null. */
    Order openOrder(String phone, Bike bike) {
        for (Order o : orders.values()) {
            expire(o);
            if ((o.status == 0 || o.status == 10) && (o.phone.equals(phone) || o.bike == bike)) return o;
        }
        return null;
    }

    /** A lock that has not opened within the unlock timeout fails the order. */
    static void expire(Order o) {
        if (o.status == 0 && System.currentTimeMillis() - o.created > 60000L) o.status = 60;
    }

    Booking bookingOf(Bike bike) {
        for (Booking b : bookings.values()) {
            if (b.bike == bike && b.expires > System.currentTimeMillis()) return b;
        }
        return null;
    }

    User userOrNew(String phone) {
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.phone = phone;
            u.guid = random(16);
            u.id = users.size() + 1;
            users.put(phone, u);
            for (JsonElement e : seed.getAsJsonArray("newUserCoupons")) addCoupon(u, e.getAsJsonObject());
        }
        return u;
    }

    String issueToken(User u) {
        String t = random(32);
        tokens.put(t, u.phone);
        return t;
    }

    void addCoupon(User u, JsonObject tpl) {
        long now = System.currentTimeMillis();
        JsonObject c = new JsonObject();
        c.addProperty("id", (long) ++nextId);
        c.addProperty("phone", u.phone);
        c.addProperty("couponId", tpl.get("couponId").getAsLong());
        c.addProperty("couponType", tpl.get("couponType").getAsInt());
        c.addProperty("amount", tpl.get("amount").getAsDouble());
        c.addProperty("discount", tpl.get("discount").getAsDouble());
        c.addProperty("number", random(8).toUpperCase());
        c.addProperty("title", tpl.get("title").getAsString());
        c.addProperty("description", tpl.get("description").getAsString());
        c.addProperty("stopTime", now + tpl.get("days").getAsLong() * 86400000L);
        c.addProperty("message", "");
        c.addProperty("channel", tpl.get("channel").getAsString());
        c.addProperty("status", 0);
        c.addProperty("createTime", String.valueOf(now));
        c.addProperty("updateTime", String.valueOf(now));
        u.coupons.add(0, c);
    }

    /** Books money on a user: a balance record (type, amount) and a detail record with its pay channel. */
    void record(User u, int type, int channel, double amount, String orderId) {
        long now = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.addProperty("createTime", (double) now);
        r.addProperty("amount", round2(amount));
        r.addProperty("balanceAfter", round2(u.balance));
        r.addProperty("orderId", orderId == null ? "" : orderId);
        u.records.add(0, r);
        JsonObject d = new JsonObject();
        d.addProperty("id", ++nextId);
        d.addProperty("type", type);
        d.addProperty("payChannel", channel);
        d.addProperty("createTime", now);
        d.addProperty("amount", round2(amount));
        u.details.add(0, d);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Ride fee: the bike's price per started 30 minutes, at least one period. */
    static double fee(Order o, long end) {
        long minutes = Math.max(1, (end - o.start + 59999) / 60000);
        return round2(o.bike.price * ((minutes + 29) / 30));
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }
}
