/*
 * Sends debug and error messages to logcat only when UrlConfig reports a non-release build; the
 * one-argument forms use the UBike tag.
 */
package com.yl.ubike.logging;

import android.util.Log;

import com.yl.ubike.url.UrlConfig;

/**
 * A logger which logs to logcat in non-release builds.
 * 
 */
public class Logger {
	public static String TAG = "UBike";
	public static String NETWORK_TAG = "network";

	public static void debug(String message) {
		if (UrlConfig.isNonRelease())
			debug(TAG, message);
	}

	public static void debug(String tag, String message) {
		if (UrlConfig.isNonRelease())
			Log.d(tag, message);
	}

	public static void error(String message) {
		if (UrlConfig.isNonRelease())
			error(TAG, message);
	}

	public static void error(String tag, String message) {
		if (UrlConfig.isNonRelease())
			Log.e(tag, message);
	}

	/**
	 * Logs the current call stack at error level by building an exception that is never thrown.
	 */
	public static void logStackTrace() {
		if (UrlConfig.isNonRelease())
			error(TAG, Log.getStackTraceString(new RuntimeException("unreachable")));
	}
}
