/*
 * Holds one beacon device's position as latitude and longitude.
 */
package com.yl.ubike.network.data.other;

public class BeaconInfo {
	/** 纬度 */
	public double latitude;
	/** 经度 */
	public double longitude;
}
