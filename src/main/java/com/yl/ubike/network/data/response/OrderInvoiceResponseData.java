/*
 * Response carrying one OrderInvoiceInfo, with its channel code, request id and URL, in obj.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.OrderInvoiceInfo;

public class OrderInvoiceResponseData extends BaseResponseData {

    public OrderInvoiceInfo obj;


}
