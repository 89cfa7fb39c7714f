/*
 * Response whose obj field holds an array of MapFenceInfo fence entries.
 */
package com.yl.ubike.network.data.response;

import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.MapFenceInfo;

public class MapFenceResponseData extends BaseResponseData {
	public MapFenceInfo[] obj;
}
