/*
 * Holds a message type string with an untyped data payload object.
 */
package com.yl.ubike.network.data.response.js;

public class BaseNativeResponse
{
    public String msgType;

    public Object data;
}
