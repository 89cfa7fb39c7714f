/*
 * Holds an activity with its id, name, type and a list of RulesInfo entries, each with three
 * BigDecimal amounts.
 */
package com.yl.ubike.network.data.other;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/**
 * Activities returned information
 */

public class RechargeBackObj
{
    @SerializedName("id")
    public int           id;
    @SerializedName("name")
    public String        name;
    @SerializedName("type")
    public int           type;
    /**
     * rules has no SerializedName, so Gson reads it from the key named rules.
     */
    public List<RulesInfo> rules;

    public class RulesInfo
    {
        @SerializedName("totalAmount")
        public BigDecimal totalAmount;
        @SerializedName("amount")
        public BigDecimal amount;
        @SerializedName("backAmount")
        public BigDecimal backAmount;
    }
}
