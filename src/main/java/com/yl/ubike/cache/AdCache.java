/*
 * Keeps advertisement data in the app's cache directory. AdInfo objects are Java-serialized into
 * named files directly under the cache directory, while ad bitmaps go through FileCache into an
 * "ad" subdirectory. The public name constants pair each ad slot with a data file and an image
 * file, and callers pass these names to the save, load and delete methods. I/O and deserialization
 * errors are printed and swallowed, not thrown.
 */
package com.yl.ubike.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.yl.ubike.base.MainApplication;
import com.yl.ubike.network.data.other.AdInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AdCache {

    // 持久化数据
    public static final String launchAdDataFile = "launch_ad_data";
    public static final String orderFinishedAdDataFile = "order_finished_ad_data";
    public static final String orderFinishedPopupDataFile = "order_finished_popup_data";

    // 缓存图片
    public static final String launchAdImage = "launchAdImage";
    public static final String orderFinishedAdImage = "orderFinishedAdImage";
    public static final String orderFinishedPopupImage = "orderFinishedPopupImage";

    /**
     * getAdDir joins this to the cache directory, so images and the data files above live in
     * different folders.
     */
    private static final String adDirName = "ad";

    public static void deleteAdFile(String name) {
        // The name is resolved inside the ad subdirectory, so a data-file name passed here finds
        // nothing.
        File file = new File(getAdDir(), name);
        FileCache.deleteFile(file);
    }

    public static void deleteCacheFile(String name) {
        Context context = MainApplication.getAppContext();
        // Data files written by saveAdInfo sit directly in the cache directory, not in the ad
        // subdirectory.
        File file = new File(context.getCacheDir(), name);
        FileCache.deleteFile(file);
    }

    public static void saveAdImage(Bitmap bitmap, String name) {
        FileCache.saveBitmap(bitmap, getAdDir(), name);
    }

    public static Bitmap loadAdImage(String name) {
        // Null when the image was never saved, was deleted, or cannot be decoded.
        return FileCache.loadBitmap(getAdDir(), name);
    }

    private static String getAdDir() {
        Context context = MainApplication.getAppContext();
        return context.getCacheDir() + "/" + adDirName;
    }

    public static void saveAdInfo(AdInfo adInfo, String fileName) {
        Context context = MainApplication.getAppContext();
        ObjectOutputStream oos = null;

        try {
            File file = new File(context.getCacheDir(), fileName);
            // Opening the FileOutputStream creates or truncates the file, so the previous AdInfo
            // is gone before the new one is written.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(adInfo);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static AdInfo loadAdInfo(String fileName) {
        AdInfo adInfo = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Context context = MainApplication.getAppContext();

        try {
            File file = new File(context.getCacheDir(), fileName);
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Null is returned when the file is missing or its class or serialVersionUID no longer
            // matches; a stored object of another type throws ClassCastException, which is also
            // caught.
            adInfo = (AdInfo) ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing ois also closes fis, so fis is closed directly only when the
            // ObjectInputStream constructor threw, for example on an empty file.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return adInfo;
    }
}
