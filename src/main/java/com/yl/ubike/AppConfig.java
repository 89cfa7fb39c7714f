/*
 * Compile-time build constants for a release build. Its environment value is what UrlConfig copies
 * to choose every host and page.
 */
package com.yl.ubike;

import com.yl.ubike.enums.BuildEnvironment;

public final class AppConfig {
    public static final boolean debug = false;
    public static final String buildType = "release";
    public static final BuildEnvironment environment = BuildEnvironment.RELEASE;
    public static final String packageName = "com.yl.ubike";
    public static final int versionCode = 38;
    public static final String versionName = "1.8.0";
    public static final String devFlavor = "myDev";
}
