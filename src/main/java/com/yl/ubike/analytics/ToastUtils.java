/*
 * Shows a short toast through the application context that MainApplication keeps, and skips null
 * or empty messages.
 */
package com.yl.ubike.analytics;

import android.widget.Toast;

import com.yl.ubike.base.MainApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {

    public static void show(String message) {
        if (!StringUtils.isEmpty(message)) {
            // The application context lets callers show a toast without having an activity at
            // hand.
            Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
