/*
 * Adds a FreeDepositTypeData payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.FreeDepositTypeData;

public class FreeDepositTypeResponseData extends BaseResponseData {

    public FreeDepositTypeData obj;

}
