/*
 * Reads the default display's metrics and returns its width and height in pixels as a two-element
 * array.
 */
package com.yl.ubike.analytics;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenSize {
    /**
     * 得到屏幕的宽高（像素）
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Index 0 is the width and index 1 the height, e.g. {1080, 1920} when the metrics report
        // those pixel counts.
        int[] size = new int[2];
        size[0] = dm.widthPixels;
        size[1] = dm.heightPixels;
        return size;
    }
}
