/*
 * Maps numeric codes to two types: fromCode returns WULIAN_BT for 5, and WULIAN_GPS for 3 or any
 * other code, such as 0.
 */
package com.yl.ubike.network.protocol;

public enum WulianType {
	WULIAN_GPS(3),
	WULIAN_BT(5);
	
	private int code;
	
	WulianType(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	public static WulianType fromCode(int code) {
		if (WULIAN_GPS.getCode() == code) {
			return WULIAN_GPS;
		} else if (WULIAN_BT.getCode() == code) {
			return WULIAN_BT;
		}
		
		return WULIAN_GPS;
	}
}
