/*
 * Resolves colour and drawable resource ids through ContextCompat against the application context
 * that MainApplication.onCreate stores, so these calls depend on that context having been set.
 */
package com.yl.ubike.analytics;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.yl.ubike.base.MainApplication;

/**
 * Colours and drawables from the app's resources, without a context at hand.
 */
public class ColorUtils {

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(MainApplication.getAppContext(), colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(MainApplication.getAppContext(), drawableRes);
    }
}
