package com.yl.ubike.cache;

import java.io.Serializable;

/**
 * One search history entry, serialized as part of the list in FileCache. The fixed
 * serialVersionUID keeps stored history readable while the fields stay compatible.
 */
public class PoiSearchRecord implements Serializable {

    private static final long serialVersionUID = 512L;

    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public PoiSearchRecord(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
