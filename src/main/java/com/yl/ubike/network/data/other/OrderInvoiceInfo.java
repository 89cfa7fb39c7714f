/*
 * Invoice details for an order: channel code, request id and URL.
 */
package com.yl.ubike.network.data.other;

public class OrderInvoiceInfo {

    public String channelCode;
    public String requestId;
    public String url;
}
