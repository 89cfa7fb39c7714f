/*
 * Carries a phone change: a new phone, the old phone and a randCode, all set together by the
 * constructor.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseRequestData;

public class CheckoutRequestData extends BaseRequestData {

    @SerializedName("newPhone")
    public String newPhone;

    @SerializedName("oldPhone")
    public String oldPhone;

    @SerializedName("randCode")
    public String randCode;

    /**
     * New phone comes before old; since all three are Strings, swapping them at a call site still
     * compiles.
     */
    public CheckoutRequestData(String newPhone, String oldPhone, String randCode) {
        this.newPhone = newPhone;
        this.oldPhone = oldPhone;
        this.randCode = randCode;
    }
}
