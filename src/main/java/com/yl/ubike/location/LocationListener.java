/*
 * Receives the latitude and longitude of each successful location fix.
 */
package com.yl.ubike.location;

public interface LocationListener {
    void onLocation(double latitude, double longitude);
}
