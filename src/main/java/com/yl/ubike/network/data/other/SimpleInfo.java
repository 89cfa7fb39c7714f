/*
 * Summary of a user's account as parsed by Gson; deposit and balance stay strings, while distance
 * and status arrive as numbers.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

public class SimpleInfo {
    @SerializedName("phone")
    public String phone;
    @SerializedName("deposit")
    public String deposit;
    @SerializedName("balance")
    public String balance;
    @SerializedName("distance")
    public float distance;
    @SerializedName("status")
    public int status;
    @SerializedName("nonDepositType")
    public int nonDepositType;
}
