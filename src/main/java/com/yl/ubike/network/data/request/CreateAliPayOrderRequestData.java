/*
 * Gathers the fields of an Alipay order request; the enum setters store codes rather than enum
 * names, so the JSON carries plain integers.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.ClientPlatform;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.network.data.base.BaseRequestData;

/**
 * Body of createAliPayOrder; totalFee is in yuan.
 */
public class CreateAliPayOrderRequestData extends BaseRequestData {

    @SerializedName("subject")
    private String subject;

    @SerializedName("platformSourceType")
    private int platformSourceType;

    @SerializedName("payType")
    private int payType;

    @SerializedName("totalFee")
    private float totalFee;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPlatformSourceType(ClientPlatform platform) {
        // getCode maps the enum to its number; passing a null platform throws a
        // NullPointerException here.
        this.platformSourceType = platform.getCode();
    }

    public void setPayType(DepositType payType) {
        this.payType = payType.getCode();
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }
}
