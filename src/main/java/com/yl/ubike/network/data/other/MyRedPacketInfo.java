/*
 * Holds a red packet amount as a BigDecimal, a withdraw flag and description text.
 */
package com.yl.ubike.network.data.other;

import java.math.BigDecimal;

/**
 * My red bag information
 */

public class MyRedPacketInfo
{
    public BigDecimal amount;
    public int canWithdraw;
    public String description;
}
