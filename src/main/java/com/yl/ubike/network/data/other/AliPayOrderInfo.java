/*
 * Holds the two values of an Alipay order response, reqStr and orderId. Gson fills these private
 * fields by their serialized names, and the getters and setters expose them.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class AliPayOrderInfo
{
    @SerializedName("reqStr")
    private String reqStr;

    @SerializedName("orderId")
    private String orderId;

    public String getReqStr()
    {
        return reqStr;
    }

    public void setReqStr(String reqStr)
    {
        this.reqStr = reqStr;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    @Override
    public String toString()
    {
        // reqStr is printed in quotes and orderId is not.
        return "AliPayOrderInfo{" +
                "reqStr='" + reqStr + '\'' +
                ", orderId=" + orderId +
                '}';
    }
}
