/*
 * Builds a two-button support AlertDialog without showing it: showConfirmDialog only creates the
 * dialog, so the caller must call show() on the result.
 */
package com.yl.ubike.analytics;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Plain dialogs; the caller shows the one it gets.
 */
public class DialogUtils {

    /** OK runs the listener; cancel only closes. */
    public static Dialog showConfirmDialog(Context context, String title, String message,
                                           DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onConfirm)
                .setNegativeButton("取消", null)
                .create();
    }
}
