/*
 * Builds the User-Agent text in the form UBike/<versionName> (Android <release>; <model>) from
 * AppConfig.versionName and the Build fields.
 */
package com.yl.ubike.analytics;

import android.os.Build;

import com.yl.ubike.AppConfig;

/**
 * The User-Agent every API request carries: app version, Android version and device model.
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        return "UBike/" + AppConfig.versionName + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }
}
