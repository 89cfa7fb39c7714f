/*
 * Holds the current ride's track points in a static list that is shared by whatever code records
 * them and uploads them.
 */
package com.yl.ubike.analytics;

import com.yl.ubike.network.data.other.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The track of the ride in progress, kept until OrderMonitor has uploaded it.
 */
public class OrderStore {

    public static List<LocationInfo> locations = new ArrayList<>();

    public static void clear() {
        // Replaces the list instead of emptying it, so a reference a caller still holds keeps the
        // old points.
        locations = new ArrayList<>();
    }
}
