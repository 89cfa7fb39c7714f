/*
 * Fills the dialer with "tel:" plus the given number through ACTION_DIAL, which needs no call
 * permission, and shows a toast when no app can take the intent.
 */
package com.yl.ubike.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yl.ubike.analytics.ToastUtils;

/**
 * Opens the dialer with a number filled in; the user places the call from there.
 */
public class CallUtil {

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context, such as the application, needs
            // NEW_TASK, or Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.show("无法拨打电话");
        }
    }
}
