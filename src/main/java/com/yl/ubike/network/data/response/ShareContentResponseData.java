/*
 * Adds a ShareContentData payload, field obj, to the fields inherited from BaseResponseData.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.ShareContentData;

public class ShareContentResponseData extends BaseResponseData {

    public ShareContentData obj;

}
