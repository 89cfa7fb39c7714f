/*
 * Same shape as the plain recharge request: a float amount, an order id, a channel code and a
 * private type code filled from enums.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.ActionSource;
import com.yl.ubike.enums.WalletType;
import com.yl.ubike.network.data.base.BaseRequestData;

public class RechargeForDepositRequestData extends BaseRequestData {

    @SerializedName("amount")
    public float amount;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("channel")
    public int channel;

    @SerializedName("type")
    private int type;

    public void setPayChannel(WalletType payChannel) {
        this.channel = payChannel.getCode();
    }

    /**
     * Sets type from ActionSource.getCode(); until this is called, type is 0, and 0 is what gets
     * serialized.
     */
    public void setClientType(ActionSource actionSource) {
        this.type = actionSource.getCode();
    }
}
