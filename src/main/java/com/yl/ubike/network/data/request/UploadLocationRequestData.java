/*
 * Uploads a batch of LocationInfo points tied to one order id.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;
import com.yl.ubike.network.data.other.LocationInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadLocationRequestData extends BaseRequestData {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("locations")
    public List<LocationInfo> locations = new ArrayList<>();

    /**
     * Stores the caller's list reference, replacing the default empty list; passing null leaves
     * locations null, and later changes the caller makes to the list show up in this request.
     */
    public UploadLocationRequestData(String orderId, List<LocationInfo> locations) {
        this.orderId = orderId;
        this.locations = locations;
    }

    /**
     * Relies on the list's own toString, and so on each LocationInfo's toString.
     */
    @Override
    public String toString() {
        return "UploadLocationRequestData{" +
                "orderId='" + orderId + '\'' +
                ", locations=" + locations +
                '}';
    }
}
