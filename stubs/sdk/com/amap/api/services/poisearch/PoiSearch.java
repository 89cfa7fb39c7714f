// Stand-in for the AMap search SDK (a server, not served): keyword search over the places data file. It finds the
// places in the query's city (by city name or city code; every city when none is given) whose name or
// address contains the keyword, takes the asked page (page numbers count from 0), and delivers it on the
// main looper with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;

public class PoiSearch {

    public static final int CODE_OK = 1000;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {

        private final String keyword;
        private final String category;
        private final String city;
        private boolean subPois;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        /**
         * Stored but never read, so no sub-places come back here, while AMap's search adds them to
         * each place when asked.
         */
        public void requireSubPois(boolean subPois) {
            this.subPois = subPois;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final PoiResult result = search();
        final OnPoiSearchListener target = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPoiSearched(result, CODE_OK);
                }
            }
        });
    }

    private PoiResult search() {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        String city = query.city == null ? "" : query.city.trim();
        ArrayList<PoiItem> found = new ArrayList<PoiItem>();
        for (PoiItem place : Places.all()) {
            boolean inCity = city.isEmpty() || city.equals(place.getCityCode()) || city.equals(place.getCityName());
            // The category given to Query is never read, so it narrows nothing, unlike AMap's
            // search, which filters places by it.
            boolean matches = place.getTitle().contains(keyword) || place.getSnippet().contains(keyword);
            if (inCity && matches) {
                found.add(place);
            }
        }
        int size = Math.max(1, query.pageSize);
        int from = Math.min(found.size(), Math.max(0, query.pageNum) * size);
        int to = Math.min(found.size(), from + size);
        int pageCount = (found.size() + size - 1) / size;
        return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)), pageCount);
    }
}
