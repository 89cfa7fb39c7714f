/*
 * Shows the upgrade prompt in two forms and starts DownloadService with the APK url and a type
 * flag that tells which form asked. The forced form opens a progress dialog and registers its
 * receiver before it starts the service. When the service reports a stop, the forced form rebuilds
 * itself from the same message and url, so the user cannot leave without downloading.
 */
package com.yl.ubike.upgrade;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;

import com.yl.ubike.R;
import com.yl.ubike.enums.UbikeConfig;

import java.util.Locale;

/**
 * The update prompt of CheckUpdateTask. show offers the download or later, and the download runs
 * with its progress in the notification bar. showForced offers only the download and follows it
 * in a progress dialog fed by DownloadService's "DownloadService" broadcast; a failed download
 * brings the prompt back.
 */
class UpdateDialog {

    /**
     * Optional update. The later button has no listener and just closes the dialog, and the
     * service is started with flagOff.
     */
    static void show(final Context context, String message, final String url) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.android_auto_update_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.android_auto_update_dialog_btn_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownload(context, url, UbikeConfig.flagOff);
                            }
                        })
                .setNegativeButton(R.string.android_auto_update_dialog_btn_cancel, null)
                .show();
    }

    /**
     * Not cancelable and without a negative button, so back and taps outside do nothing; the
     * service is started with flagOn.
     */
    static void showForced(final Context context, final String message, final String url) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.android_auto_update_dialog_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.android_auto_update_dialog_btn_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Following starts before the download, so the receiver is already
                                // registered when the first progress broadcast arrives.
                                followDownload(context, message, url);
                                startDownload(context, url, UbikeConfig.flagOn);
                            }
                        })
                .show();
    }

    private static void startDownload(Context context, String url, int type) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        // Each click sends a new start command to the service, with url and type as its only
        // extras.
        context.startService(intent);
    }

    private static void followDownload(final Context context, final String message, final String url) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.android_auto_update_dialog_title);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();

        // The receiver is registered on the application context and unregistered on that same
        // context; registering and unregistering must use one context.
        final Context appContext = context.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A stop extra ends the following: the receiver is removed, the dialog is closed
                // and the forced prompt comes back, so the download can be tried again.
                if (intent.getBooleanExtra("stop", false)) {
                    appContext.unregisterReceiver(this);
                    progressDialog.dismiss();
                    showForced(context, message, url);
                    return;
                }
                int progress = intent.getIntExtra("progress", 0);
                // Sizes are in MB; the number format must keep no "%" for ProgressDialog.
                float total = intent.getFloatExtra("total", 0f);
                // The downloaded size is worked out from the percent; for example, total 12.0 and
                // progress 50 give "6.0M/12.0M".
                progressDialog.setProgressNumberFormat(String.format(Locale.US, "%.1fM/%.1fM",
                        total * progress / 100, total));
                progressDialog.setProgress(progress);
                // At 100 or above the receiver removes itself, so later broadcasts never reach the
                // closed dialog.
                if (progress >= 100) {
                    appContext.unregisterReceiver(this);
                    progressDialog.dismiss();
                }
            }
        }, new IntentFilter("DownloadService"));
    }
}
