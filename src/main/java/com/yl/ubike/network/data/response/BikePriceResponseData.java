/*
 * Response wrapping one BikePriceInfo in obj, beside BaseResponseData's own fields.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BikePriceInfo;

public class BikePriceResponseData extends BaseResponseData {
	public BikePriceInfo obj;
}
