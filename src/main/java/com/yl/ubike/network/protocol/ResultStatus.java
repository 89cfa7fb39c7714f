package com.yl.ubike.network.protocol;

/**
 * 请求结果状态<br/>
 * NETWORK_ERROR 表示网络请求失败<br/>
 * 虽然 ResultStatus 为 SUCCESS 但是需要根据其中的状态码判断
 */
public enum ResultStatus {
	/**
	 * NETWORK_ERROR comes only from Volley's error listener; SUCCESS means a body arrived.
	 */
	SUCCESS, NETWORK_ERROR
}
