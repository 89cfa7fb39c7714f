/*
 * Holds one searched place as a serializable value that FileCache writes and reads inside the
 * search history list. Equality covers name, address and both coordinates, so list operations such
 * as contains or remove can find a repeated place.
 */
package com.yl.ubike.cache;

import java.io.Serializable;
import java.util.Objects;

public class PoiSearchRecord implements Serializable {

    /**
     * Part of the serialized form: changing it makes saved history fail to load, and
     * loadSearchHistory then returns null.
     */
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

    /** Two records of the same place (name, address, position) are equal. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PoiSearchRecord)) {
            return false;
        }
        PoiSearchRecord record = (PoiSearchRecord) other;
        return Objects.equals(name, record.name) && Objects.equals(address, record.address)
                && latitude == record.latitude && longitude == record.longitude;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, address, latitude, longitude);
    }
}
