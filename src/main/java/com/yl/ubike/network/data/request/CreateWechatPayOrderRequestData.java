/*
 * Gathers the fields of a WeChat Pay order request, with the platform and the pay type stored as
 * their integer codes through the enum setters.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.ClientPlatform;
import com.yl.ubike.enums.DepositType;
import com.yl.ubike.network.data.base.BaseRequestData;

/**
 * Body of createWechatPayOrder; totalFee is in fen and timestamp in seconds.
 */
public class CreateWechatPayOrderRequestData extends BaseRequestData {

    @SerializedName("nonceStr")
    private String nonceStr;

    @SerializedName("body")
    private String body;

    /**
     * Whole fen, so 9.90 yuan is sent as 990; unlike the Alipay body, this field cannot hold a
     * fraction.
     */
    @SerializedName("totalFee")
    private int totalFee;

    /**
     * Seconds, not milliseconds: System.currentTimeMillis() must be divided by 1000 first.
     */
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("platformSourceType")
    private int platformSourceType;

    @SerializedName("payType")
    private int payType;

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPlatformSourceType(ClientPlatform platform) {
        this.platformSourceType = platform.getCode();
    }

    /**
     * Passing a null pay type throws a NullPointerException when getCode is called.
     */
    public void setPayType(DepositType payType) {
        this.payType = payType.getCode();
    }
}
