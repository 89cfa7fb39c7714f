/*
 * getDownloadDir takes the external cache folder, falls back to the internal cache when that is
 * null, and creates the folder if it is missing before returning it.
 */
package com.yl.ubike.upgrade;

import android.content.Context;

import java.io.File;

/**
 * Where DownloadService saves the APK: the app's external cache folder, which the package
 * installer can read, or the internal cache folder when no external storage is mounted.
 */
public class StorageUtils {

    public static File getDownloadDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
