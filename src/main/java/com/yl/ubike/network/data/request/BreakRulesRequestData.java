/*
 * Carries a rule-break report to the server as JSON: type is public and set directly, the other
 * fields go through setters, and each is written under its @SerializedName key.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

/**
 * Body of reportBreakRules: a report about a bike (ErrorReason code in type), with the uploaded
 * photos' object keys as a JSON list in images.
 */
public class BreakRulesRequestData extends BaseRequestData {

    @SerializedName("type")
    public int type;

    @SerializedName("number")
    private String number;

    /**
     * The caller passes the key list already encoded as JSON text, so Gson writes it as a string,
     * not as an array.
     */
    @SerializedName("images")
    private String images;

    @SerializedName("behavior")
    private String behavior;

    @SerializedName("remark")
    private String remark;

    /**
     * The boxed Double lets latitude and longitude stay null when no position is known, and Gson
     * leaves null fields out by default.
     */
    @SerializedName("lat")
    private Double latitude;

    @SerializedName("lng")
    private Double longitude;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setBehavior(String behavior) {
        this.behavior = behavior;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
