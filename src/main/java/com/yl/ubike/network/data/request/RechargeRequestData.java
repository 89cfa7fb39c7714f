/*
 * Recharge body with a float amount, an order id and int codes for channel and client type, set
 * from WalletType and ActionSource.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.ActionSource;
import com.yl.ubike.enums.WalletType;
import com.yl.ubike.network.data.base.BaseRequestData;

public class RechargeRequestData extends BaseRequestData {

    @SerializedName("amount")
    public float amount;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("channel")
    public int channel;

    @SerializedName("type")
    private int type;

    /**
     * Copies the enum's code into the public channel field; a null argument throws
     * NullPointerException.
     */
    public void setPayChannel(WalletType payChannel) {
        this.channel = payChannel.getCode();
    }

    public void setClientType(ActionSource actionSource) {
        this.type = actionSource.getCode();
    }
}
