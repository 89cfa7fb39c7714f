/*
 * Downloads an APK from the "url" extra on the IntentService worker thread, writes it into the
 * StorageUtils download directory, and hands it to the package installer. Progress is shown in a
 * notification under NOTIFICATION_ID. When the "type" extra equals UbikeConfig.flagOn, progress is
 * also broadcast with action "DownloadService" carrying stop, total and progress extras. Any
 * failure cancels the progress notification, posts a failure notification under id 1 and
 * broadcasts stop set to true. Both streams are closed in finally whether or not the download
 * succeeded.
 */
package com.yl.ubike.upgrade;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.yl.ubike.R;
import com.yl.ubike.enums.UbikeConfig;
import com.yl.ubike.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService
{
    private static final String TAG = "DownloadService";
    private static final int NOTIFICATION_ID = 0;
    private static final int BUFFER_SIZE = 10*1024; // 10k
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private ProgressDialog progressDialog;

    /**
     * Decides whether progress is also broadcast; onHandleIntent only ever sets it to true.
     */
    private boolean showProgress = false;

    public DownloadService()
    {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Logger.error("service","download");
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(this);

        int smallIcon = getApplicationInfo().icon;

        notificationBuilder.setContentTitle("更新")
                .setSmallIcon(smallIcon)
                .setTicker("更新")
                .setWhen(System.currentTimeMillis());

        String url = intent.getStringExtra("url");

        int type = intent.getIntExtra("type", 0);
        if(type == UbikeConfig.flagOn)
        {
            showProgress =  true;
        }

        // A single broadcast intent is reused for every send, with its extras overwritten before
        // each one.
        Intent sendIntent = new Intent("DownloadService");

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try
        {

            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(10 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            Logger.error("urlConnection.getContentLength()" + urlConnection.getContentLength()/(1024.0f*1024));
            // Content length converted to megabytes for the broadcast; for example, 5,242,880
            // bytes gives 5.0. getContentLength connects implicitly, so the following connect call
            // is ignored.
            float totalSize = urlConnection.getContentLength()/(1024.0f*1024);
            // 连接
            urlConnection.connect();

            // 获取文件大小
            long contentLength = urlConnection.getContentLength();
            long downloadedBytes = 0;

            inputStream = urlConnection.getInputStream();

            // 保存文件
            File cacheFolder = StorageUtils.getDownloadDir(this);
            // The file name is everything after the last slash of the URL; for example,
            // .../ubike-3.apk gives ubike-3.apk. An existing file with that name is overwritten.
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            Logger.error("service","download   " + fileName);
            File apkSaveFile = new File(cacheFolder, fileName);
            fileOutputStream = new FileOutputStream(apkSaveFile);
            byte buffer[] = new byte[BUFFER_SIZE];
            int readLen = 0;
            int oldProgress = 0;
            while ((readLen = inputStream.read(buffer)) != -1)
            {
                // 计算进度
                downloadedBytes += readLen;
                fileOutputStream.write(buffer, 0, readLen);
                // Whole-number percentage; for example, 2,500,000 of 10,000,000 bytes gives 25.
                // Without a positive content length it stays 0, so it never differs from
                // oldProgress and no update is issued.
                int progress = contentLength > 0 ? (int) (downloadedBytes * 100 / contentLength) : 0;
                // The notification and broadcast refresh only when the percentage changes, so at
                // most about once per percent rather than once per 10 KB buffer read.
                if (progress != oldProgress)
                {
                    updateProgress(progress);
                    if (showProgress)
                    {
                        sendIntent.putExtra("stop", false);
                        sendIntent.putExtra("total", totalSize);
                        sendIntent.putExtra("progress", progress);
                        sendBroadcast(sendIntent);
                    }
                }
                oldProgress = progress;
            }

            // Runs only after the whole body has been read and written; the installer is launched
            // before the progress notification is cancelled.
            installApk(apkSaveFile);
            notificationManager.cancel(NOTIFICATION_ID);

        }
        catch (Exception ex)
        {
            Logger.error(TAG, "download apk file error" + ex.getMessage());
            notificationManager.cancel(NOTIFICATION_ID);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
            String title = "更新失败";
            String description = "更新失败，请重新操作...";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle("")
                    .setSmallIcon(smallIcon)
                    .setTicker(title)
                    .setWhen(1000)
                    .setContentTitle(title)
                    .setContentText(description);
            // The failure notice uses id 1, so cancelling the progress notification under id 0
            // does not remove it. The stop broadcast is sent whether or not showProgress is set.
            notificationManager.notify(1, builder.build());
            sendIntent.putExtra("stop", true);
            sendIntent.putExtra("total", 0);
            sendIntent.putExtra("progress", 0);
            sendBroadcast(sendIntent);

        }
        finally
        {
            if (fileOutputStream != null)
            {
                try
                {
                    fileOutputStream.close();
                }
                catch (IOException e)
                {
                    Logger.error(Log.getStackTraceString(e));
                }
            }

            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    Logger.error(Log.getStackTraceString(e));
                }
            }
        }
    }

    private void updateProgress(int progress)
    {
        // Updates the shared builder with the percentage text and a 0 to 100 bar, then reposts it
        // under NOTIFICATION_ID, replacing the previous progress notification.
        notificationBuilder.setContentText(getString(R.string.android_auto_update_download_progress, progress))
                .setProgress(100, progress, false);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(), Intent.FLAG_ACTIVITY_NEW_TASK);
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    private void installApk(File apkSaveFile)
    {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        //开启权限
        try
        {
            // chmod 644 makes the saved file readable by other processes before its file Uri goes
            // to the installer. The process is started but not awaited, and a failure to start it
            // is only logged.
            String[] command = {"chmod", "644", apkSaveFile.toString()};
            new ProcessBuilder(command).start();
        }
        catch (IOException e)
        {
            Logger.error(Log.getStackTraceString(e));
        }

        // The APK MIME type routes ACTION_VIEW to the package installer, and
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service.
        installIntent.setDataAndType(Uri.fromFile(
                apkSaveFile), "application/vnd.android.package-archive");
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(installIntent);
    }
}
