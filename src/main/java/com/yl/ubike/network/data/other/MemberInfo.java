/*
 * Holds membership details from the server, with dates as longs and cityIds as one string.
 */
package com.yl.ubike.network.data.other;

/**
 * Member details returned information
 */

public class MemberInfo
{
    public String phone;
    public int    memberFlag;
    public int    userId;
    public long   startDate;
    public int    type;
    public String cityIds;
    public long   endDate;
    public int    switchFlag;
}
