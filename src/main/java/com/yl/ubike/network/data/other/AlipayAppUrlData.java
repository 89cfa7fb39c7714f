package com.yl.ubike.network.data.other;

/**
 * Alipay app authentication address using an object
 */

public class AlipayAppUrlData
{
    /**
     * With no annotation, the JSON key is the field name, so renaming it changes what is read.
     */
    public String authUrl;
}
