/*
 * Checks the server for a newer app version on a background thread. Depending on the requested
 * type and the server's force flag, it shows a forced or optional update dialog, or posts a
 * notification that starts DownloadService. onPreExecute optionally shows a progress dialog,
 * doInBackground fetches the JSON through UrlFetcher, and onPostExecute dismisses the dialog and
 * parses the reply on the UI thread. The request URL is built in the constructor and kept in a
 * static field shared by all instances.
 */
package com.yl.ubike.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.yl.ubike.R;
import com.yl.ubike.analytics.AppUtils;
import com.yl.ubike.analytics.JsonUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.network.data.response.VersionResponse;
import com.yl.ubike.url.UrlConfig;

/**
 * Fetches the upgrade info to check for updates.
 * If a newer version is found, displays a notification or dialog.
 */
class CheckUpdateTask extends AsyncTask<Void, Void, String>
{
    private int currentVersion;
    private Context context;
    private ProgressDialog progressDialog;
    private boolean showDialog;
    private int type;
    /**
     * Static, so each newly constructed task overwrites it; handleResponse logs the path of
     * whichever URL was set last.
     */
    private static String requestUrl;

    CheckUpdateTask(Context context,int type, boolean showDialog)
    {
        this.context = context;
        this.type = type;
        this.showDialog = showDialog;
        // The installed version code is both the baseline for the comparison in parseResponse and
        // the value sent as the version query parameter.
        this.currentVersion = AppUtils.getVersionCode(context);
        requestUrl = UrlConfig.getApiBaseUrl() + "/v1/upgrade" + "?version=" + AppUtils.getVersionCode(context);
        Logger.debug(Logger.NETWORK_TAG, "request url = " + requestUrl);
    }

    @Override
    protected void onPreExecute()
    {
        if (showDialog)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.android_auto_update_dialog_checking));
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params)
    {
        return fetchVersionJson(params);
    }

    @Override
    protected void onPostExecute(String response)
    {
        handleResponse(response);
    }

    protected void handleResponse(String response)
    {
        Logger.debug(Logger.NETWORK_TAG, "response while path = " + Uri.parse(requestUrl).getPath() + "\n" + response);
        // The dialog is dismissed before the emptiness check, so it also closes when the reply is
        // empty or null, which ends the check without any prompt.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (!TextUtils.isEmpty(response))
        {
            parseResponse(response);
        }
    }

    private void parseResponse(String json)
    {

        VersionResponse result = JsonUtils.fromJson(json, VersionResponse.class);
        // An update is offered only when the server's version string, parsed as an integer,
        // exceeds the installed version code. For example, server "25" against installed 24
        // proceeds, while "24" does nothing.
        if(result!=null&&result.getObj() != null&&((Integer.parseInt(result.getObj().getVersion()))>currentVersion))//判断版本播报更新
        {
            // The download URL is stored on MainApplication for every newer version, before
            // deciding how to announce it.
            MainApplication.downloadUrl = result.getObj().getDownloadUrl();
            // Dialog checks with force 1 get a forced dialog, notify checks with force 0 get a
            // notification, and dialog checks with force 0 get an ordinary dialog. A notify check
            // of a forced update, or any other force value, shows nothing. The server description
            // replaces the default message only in the dialog branches.
            if(type == UpdateConstants.TYPE_DIALOG && result.getObj().getForce() == 1)
            {
                String updateMessage = "更新";
                if(result.getObj().getDescription()!=null)
                {
                    updateMessage = result.getObj().getDescription();
                }
                UpdateDialog.showForced(context, updateMessage, result.getObj().getDownloadUrl());
            }
            else if(type == UpdateConstants.TYPE_NOTIFY && result.getObj().getForce() == 0)
            {
                String updateMessage = "更新";
                showUpdateNotification(context,updateMessage,result.getObj().getDownloadUrl());
            }
            else if(type == UpdateConstants.TYPE_DIALOG && result.getObj().getForce() == 0)
            {
                String updateMessage = "更新";
                if(result.getObj().getDescription()!=null)
                {
                    updateMessage = result.getObj().getDescription();
                }
                showUpdateDialog(context, updateMessage, result.getObj().getDownloadUrl());
            }
        }
    }

    private void showUpdateDialog(Context context, String updateMessage, String url)
    {
        UpdateDialog.show(context,updateMessage, url);
    }

    private void showUpdateNotification(Context context, String updateMessage,String url)
    {
        // Tapping the notification starts DownloadService with the download URL.
        // FLAG_UPDATE_CURRENT makes an existing pending intent with request code 0 carry the
        // newest URL.
        Intent serviceIntent = new Intent(context, DownloadService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceIntent.putExtra("url",url);
        PendingIntent pIntent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int smallIcon = context.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.android_auto_update_notify_ticker))
                .setContentTitle(context.getString(R.string.android_auto_update_notify_content))
                .setContentText(updateMessage)
                .setSmallIcon(smallIcon)
                .setContentIntent(pIntent)
                .build();
        // Auto-cancel removes the notification once tapped. It is posted under id 0, the same id
        // DownloadService uses for its progress notification, so the download progress replaces
        // it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

    /**
     * The varargs are ignored; the fetch always uses the static requestUrl.
     */
    protected String fetchVersionJson(Void... params)
    {
        return UrlFetcher.fetchUrl(requestUrl);
    }
}
