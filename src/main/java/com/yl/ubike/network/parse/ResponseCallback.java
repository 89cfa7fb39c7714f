/*
 * Receives a request's delivery status together with its parsed or placeholder response data.
 */
package com.yl.ubike.network.parse;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.protocol.ResultStatus;

public interface ResponseCallback {

	public void onResult(ResultStatus status, BaseResponseData data);

}
