/*
 * Request data holding one order id, without extending BaseRequestData.
 */
package com.yl.ubike.network.data.request;

public class OrderInvoiceRequestData {
    public String orderId;
}
