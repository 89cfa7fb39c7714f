// Stand-in for the AMap search SDK (a server, not served): one place found; toString() is its title.
package com.amap.api.services.core;

public class PoiItem {

    private final String title;
    private final String snippet;
    private final LatLonPoint point;
    private final String cityName;
    private final String cityCode;

    /**
     * AMap's constructor takes (id, point, title, snippet); this stub takes no id and also sets
     * the city name and code.
     */
    public PoiItem(String title, String snippet, LatLonPoint point, String cityName, String cityCode) {
        this.title = title;
        this.snippet = snippet;
        this.point = point;
        this.cityName = cityName;
        this.cityCode = cityCode;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return title;
    }
}
