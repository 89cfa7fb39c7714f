/*
 * Declares no fields; only what BaseResponseData inherits is read.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;

public class RechargeForDepositResponseData extends BaseResponseData {
}
