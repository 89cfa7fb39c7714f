package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

/**
 * Get the Deposit amount
 */

public class DepositInfo
{
    /**
     * float stores an amount like 199.9 only approximately. Round before display or comparison.
     */
    @SerializedName("amount")
    public float amount;
}
