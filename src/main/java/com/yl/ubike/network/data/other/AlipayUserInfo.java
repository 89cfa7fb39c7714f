package com.yl.ubike.network.data.other;

/**
 * Alipay authorization to obtain user information
 */

public class AlipayUserInfo
{
    /**
     * Keys are the field names as written. Renaming a field changes the JSON key it reads.
     */
    public String authToken;
    public String phone;
    public String realName;
}
