package com.yl.ubike.network.data.other;

/**
 * Free deposit type returned information
 */

public class FreeDepositTypeData
{
    /**
     * The keys are the field names. A missing key reads as 0.
     */
    public int authWay;
    public int sendCouponCount;
}
