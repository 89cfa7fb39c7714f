/*
 * Binds a phone to an openid; the constructor fills all five fields at once, with coordinates held
 * as doubles.
 */
package com.yl.ubike.network.data.request;

import com.yl.ubike.network.data.base.BaseRequestData;

public class BindCellphoneRequestData extends BaseRequestData {

    public String authCode;

    public double lat;

    public double lng;

    public String openid;

    public String phone;

    /**
     * Takes arguments in field order and checks none of them, so nulls pass straight into the
     * request.
     */
    public BindCellphoneRequestData(String authCode, double lat, double lng, String openid, String phone) {
        this.authCode = authCode;
        this.lat = lat;
        this.lng = lng;
        this.openid = openid;
        this.phone = phone;
    }
}
