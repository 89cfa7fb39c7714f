/*
 * Recharge request with a float amount, an order id, a channel code and a payment response string;
 * channel and type can be filled from enums.
 */
package com.yl.ubike.network.data.request;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.enums.ActionSource;
import com.yl.ubike.enums.WalletType;
import com.yl.ubike.network.data.base.BaseRequestData;

public class RechargeAliRequestData extends BaseRequestData {

    @SerializedName("amount")
    public float amount;

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("channel")
    public int channel;

    @SerializedName("payResponse")
    public String payResponse;

    /**
     * Private with no getter, yet still serialized, since Gson reads fields by reflection; only
     * setClientType changes it.
     */
    @SerializedName("type")
    private int type;

    /**
     * Channel is also public, so this setter and a direct int assignment both work; a null
     * argument throws NullPointerException.
     */
    public void setPayChannel(WalletType payChannel) {
        this.channel = payChannel.getCode();
    }

    public void setClientType(ActionSource actionSource) {
        this.type = actionSource.getCode();
    }
}
