// Stand-in for the AMap search SDK (a server, not served): the places that searches run over, read once from
// places.json beside this class, and the distance between two points.
package com.amap.api.services.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    private static List<PoiItem> all;

    private Places() {
    }

    /**
     * Searches run over this fixed list, loaded from places.json on the first call, rather than
     * over AMap's servers. A missing or malformed file throws IllegalStateException.
     */
    public static synchronized List<PoiItem> all() {
        if (all == null) {
            all = Collections.unmodifiableList(load());
        }
        return all;
    }

    private static List<PoiItem> load() {
        List<PoiItem> places = new ArrayList<PoiItem>();
        InputStream in = Places.class.getResourceAsStream("places.json");
        if (in == null) {
            throw new IllegalStateException("places.json is not on the class path");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                places.add(new PoiItem(o.getString("name"), o.getString("address"),
                        new LatLonPoint(o.getDouble("lat"), o.getDouble("lng")),
                        o.getString("city"), o.getString("cityCode")));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("places.json unreadable", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
        return places;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
