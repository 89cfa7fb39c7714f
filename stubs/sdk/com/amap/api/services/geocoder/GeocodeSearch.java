// Stand-in for the AMap search SDK (a server, not served): reverse geocoding over the places data file: any
// point gets the nearest place's city, city code and street address (code 1000), with the place's name only
// when it lies within the query's radius; with no places at all the listener gets code 3003 and no address.
// Results arrive on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    public static final int CODE_OK = 1000;
    public static final int CODE_NO_RESULT = 3003;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        /**
         * Never called here, as this stub has no address-to-point search, while AMap's
         * getFromLocationNameAsyn answers through this method.
         */
        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem nearest = null;
        double best = Double.MAX_VALUE;
        for (PoiItem place : Places.all()) {
            double d = Places.distance(query.getPoint(), place.getLatLonPoint());
            if (d <= best) {
                best = d;
                nearest = place;
            }
        }
        final int code = nearest == null ? CODE_NO_RESULT : CODE_OK;
        final RegeocodeResult result = new RegeocodeResult(query, nearest == null ? null
                : new RegeocodeAddress(nearest.getCityName() + nearest.getSnippet()
                        + (best <= query.getRadius() ? nearest.getTitle() : ""),
                        nearest.getCityName(), nearest.getCityCode()));
        final OnGeocodeSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
