// Stand-in for the Umeng analytics SDK's channel lookup (an analytics service, not served), under the
// obfuscated name the app's code calls: b(Context) returns the UMENG_CHANNEL meta-data of the app's manifest.
package com.umeng.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class a_2 {

    /** The channel from the manifest's meta-data UMENG_CHANNEL; "" when absent or unreadable. */
    public static String b(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such package: no channel
        }
        return "";
    }
}
