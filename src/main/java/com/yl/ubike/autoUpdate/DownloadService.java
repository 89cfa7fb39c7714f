/*
 * Downloads an APK on the IntentService worker thread from the url extra into the download
 * directory, naming the file after the last segment of the URL. It shows percent progress in a
 * notification. When the type extra equals UbikeConfig.flagOn, it also broadcasts each change with
 * the action DownloadService and the extras stop, total and progress. When the download finishes
 * it launches the package installer and removes the progress notification. On any exception it
 * swaps the progress notification for a failure notification and broadcasts stop set to true.
 */
package com.yl.ubike.autoUpdate;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.yl.ubike.R;
import com.yl.ubike.enums.UbikeConfig;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.upgrade.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * APK更新下载Service
 */
public class DownloadService extends IntentService {

    private static final String TAG = "DownloadService";

    /**
     * The progress notification uses this id and is cancelled at the end; the failure notification
     * uses id 1, so it stays visible.
     */
    private static final int NOTIFICATION_ID = 0;

    /**
     * Each read moves at most 10 KB from the network to the file.
     */
    private static final int BUFFER_SIZE = 10 * 1024;

    /**
     * 通知栏管理器
     */
    private NotificationManager notificationManager;

    /**
     * 通知栏构造器
     */
    private NotificationCompat.Builder notificationBuilder;

    private ProgressDialog progressDialog;

    /**
     * This is only ever set to true, so once set it stays true for any later intent handled by the
     * same service instance.
     */
    private boolean forceUpdate = false;

    public DownloadService() {
        // The name is used for the IntentService worker thread.
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.error("service", "download");
        // 初始化Notification信息
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        int icon = getApplicationInfo().icon;
        notificationBuilder.setContentTitle("")
                .setSmallIcon(icon)
                .setTicker("更新")
                .setWhen(1000)
                .setContentTitle("更新");
        // 解析intent参数
        String downloadUrl = intent.getStringExtra("url");
        // A missing type extra reads as 0, which counts as a normal, non-forced update.
        int type = intent.getIntExtra("type", 0);
        if (type == UbikeConfig.flagOn) {
            forceUpdate = true;
        }
        // One Intent is reused for every broadcast; each put overwrites the previous extras.
        Intent cast = new Intent("DownloadService");
        InputStream in = null;
        FileOutputStream out = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(1000 * 10);
            urlConnection.setReadTimeout(1000 * 10);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            Logger.error("urlConnection.getContentLength()" + urlConnection.getContentLength() / 1048576.0f);
            // Reading the content length connects implicitly; the size is converted to megabytes,
            // e.g. 5,242,880 bytes gives 5.0, and an unknown length of -1 gives a small negative
            // number.
            final float total = urlConnection.getContentLength() / 1048576.0f;
            // 连接
            urlConnection.connect();
            // This is -1 when the server sends no length, and progress then stays at 0 for the
            // whole download.
            final long lengthOfFile = urlConnection.getContentLength();
            long downloaded = 0;
            // 读取大文件
            in = urlConnection.getInputStream();
            // 得到文件存储路径，文件名称
            File apkDir = StorageUtils.getDownloadDir(DownloadService.this);
            // Everything after the last slash becomes the file name, e.g. a URL ending in /app.apk
            // saves as app.apk; any query string stays part of the name.
            String apkName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1, downloadUrl.length());
            Logger.error("service", "download   " + apkName);
            File apkFile = new File(apkDir, apkName);
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            int lastProgress = 0;
            while ((len = in.read(buffer)) != -1) {
                downloaded += len;
                out.write(buffer, 0, len);
                // The multiplication is done in long, so it cannot overflow; e.g. 2,621,440 of
                // 5,242,880 bytes gives 50.
                final int progress = lengthOfFile > 0 ? (int) (downloaded * 100 / lengthOfFile) : 0;
                // 减少进度消息
                if (progress != lastProgress) {
                    // 更新通知栏进度
                    if (forceUpdate) {
                        updateNotificationProgress(progress);
                        cast.putExtra("stop", false);
                        cast.putExtra("total", total);
                        cast.putExtra("progress", progress);
                        sendBroadcast(cast);
                    } else {
                        updateNotificationProgress(progress);
                    }
                }
                lastProgress = progress;
            }
            // 安装APK
            installApk(apkFile);
            // 取消通知
            notificationManager.cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            // Any failure, including a bad URL, a network error or a file error, ends up here.
            Logger.error(TAG, "download apk file error" + e.getMessage());
            // 取消通知
            notificationManager.cancel(NOTIFICATION_ID);
            // 通知更新失败
            final PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentIntent(contentIntent);
            mBuilder.setContentTitle("")
                    .setSmallIcon(icon)
                    .setTicker("更新失败")
                    .setWhen(1000)
                    .setContentTitle("更新失败")
                    .setContentText("更新失败，请重新操作...");
            // Id 1 keeps the failure notice apart from the progress notification that was just
            // cancelled.
            notificationManager.notify(1, mBuilder.build());
            // The failure broadcast is sent even when the update is not forced, with stop set to
            // true so receivers can tell the download ended.
            cast.putExtra("stop", true);
            cast.putExtra("total", 0);
            cast.putExtra("progress", 0);
            sendBroadcast(cast);
        } finally {
            // Each stream is closed in its own try, so a failure to close one still lets the other
            // close; close errors are ignored.
            try {
                if (null != out) {
                    out.close();
                }
            } catch (IOException e) {
            }

            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 更新进度条信息
     *
     * @param progress 文件下载进度[0,100]
     */
    private void updateNotificationProgress(int progress) {
        // The progress number is formatted into a string resource, and the bar is determinate with
        // a maximum of 100.
        final String content = getString(R.string.android_auto_update_download_progress, progress);
        notificationBuilder.setContentText(content)
                .setProgress(100, progress, false);
        // A fresh PendingIntent replaces the previous one on every update because of
        // FLAG_CANCEL_CURRENT.
        final PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * 安装apk
     */
    private void installApk(File filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            //修改apk权限
            String[] command = {"chmod", "644", filePath.toString()};
            new ProcessBuilder(command).start();
        } catch (IOException e) {
        }
        intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
        // The activity is started from a Service rather than an Activity, so the NEW_TASK flag is
        // required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
