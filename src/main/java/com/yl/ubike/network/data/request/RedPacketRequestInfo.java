/*
 * Three strings, authCode, authToken and accountType, added to the base request fields.
 */
package com.yl.ubike.network.data.request;

import com.yl.ubike.network.data.base.BaseRequestData;

public class RedPacketRequestInfo extends BaseRequestData {

    public String authCode;

    public String authToken;

    public String accountType;
}
