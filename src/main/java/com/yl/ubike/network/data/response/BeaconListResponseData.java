/*
 * Response whose obj field, which Gson maps from the JSON key obj, holds a list of BeaconInfo
 * entries.
 */
package com.yl.ubike.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.yl.ubike.network.data.base.BaseResponseData;
import com.yl.ubike.network.data.other.BeaconInfo;

import java.util.List;

public class BeaconListResponseData extends BaseResponseData {
	/** 多个beacon设备组成的list */
	@SerializedName("obj")
	public List<BeaconInfo> obj;

}
