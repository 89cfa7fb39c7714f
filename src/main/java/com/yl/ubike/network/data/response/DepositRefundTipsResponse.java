/*
 * Adds a DepositRefundTipsInfo payload, taken from the request package, as field obj on
 * BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.request.DepositRefundTipsInfo;

public class DepositRefundTipsResponse extends BaseResponseData {
    public DepositRefundTipsInfo obj;
}
