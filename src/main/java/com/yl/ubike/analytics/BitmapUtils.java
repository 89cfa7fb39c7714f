/*
 * Stateless helpers on the Android bitmap and content APIs. decodeSampled and compress both first
 * read only the picture's size with inJustDecodeBounds and then decode with a power-of-two
 * inSampleSize. createPhotoPath and compress share the app's external pictures folder, which is
 * how compress tells the app's own camera files from gallery picks. compressInBackground runs
 * compress off the main thread and posts the adapter refresh back to it.
 */
package com.yl.ubike.analytics;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.BaseAdapter;

import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photos for reports and feedback: small previews, camera file paths, gallery paths, shrinking a
 * photo before upload, and the storage name of an uploaded photo.
 */
public class BitmapUtils {

    /** Longest side, in pixels, of a photo after compressInBackground. */
    private static final int UPLOAD_MAX_SIZE = 1280;
    /**
     * JPEG quality on the 0 to 100 scale, used when a photo is rewritten.
     */
    private static final int UPLOAD_QUALITY = 80;

    /**
     * Decodes the picture at path scaled down by a power of two so that its shorter side stays at
     * least reqSize pixels. Null when the file is not a picture.
     */
    public static Bitmap decodeSampled(int reqSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still keeps the shorter side at or above
        // reqSize: 3000x4000 with reqSize 200 goes 1, 2, 4, 8 and stops, since 3000/16 = 187 is
        // below 200. A reqSize of 0 or less decodes at full size.
        while (reqSize > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= reqSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A new file path in the app's pictures folder for the camera to write to; null if none. */
    public static String createPhotoPath() {
        File dir = MainApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Null when external storage is not available or the folder can't be created, so callers
        // must handle a missing path.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        // A timestamp down to the millisecond keeps two photos taken in the same second apart;
        // Locale.US keeps the digits ASCII.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name).getAbsolutePath();
    }

    /** The file path behind a gallery pick: a file Uri's path, or the media store's data column. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path; any other Uri is looked up in the media store.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the query returns no row; the cursor is closed in every case, also when
            // the column lookup throws.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Shrinks the photo at path in place (longest side UPLOAD_MAX_SIZE, JPEG) on a background
     * thread, when it is one of the app's own camera files; a gallery photo is left as it is. The
     * adapter is refreshed on the main thread when done.
     */
    public static void compressInBackground(final Context context, final String path,
                                            final BaseAdapter adapter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                compress(context, path);
                // Posted to the main looper because an adapter's views may only be touched on the
                // main thread; the refresh happens whether or not compress changed the file.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "compress-photo").start();
    }

    private static void compress(Context context, String path) {
        File own = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Only files under the app's own pictures folder, as made by createPhotoPath, are
        // rewritten; a gallery path is never overwritten.
        if (own == null || !path.startsWith(own.getAbsolutePath())) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        // A file that is not a picture leaves the bounds non-positive, so it is logged and left as
        // it is.
        if (longest <= 0) {
            Logger.error("not a picture: " + path);
            return;
        }
        int sample = 1;
        // Power-of-two sample that keeps the longest side at or above UPLOAD_MAX_SIZE: 4000 px
        // gives sample 2 (2000 px), since 4000/4 = 1000 is below 1280.
        while (longest / (sample * 2) >= UPLOAD_MAX_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        // Exact scale that brings the longest side down to UPLOAD_MAX_SIZE: 2000 px decoded gives
        // 0.64, while a photo of 1280 px or less keeps 1 and is not rescaled.
        float scale = Math.min(1f, UPLOAD_MAX_SIZE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The unscaled bitmap is freed as soon as the scaled copy exists, so only one
            // full-size bitmap is held at a time.
            bitmap.recycle();
            bitmap = scaled;
        }
        OutputStream out = null;
        try {
            // Overwrites the original at the same path, so anything reading path afterwards, such
            // as the refreshed adapter, gets the smaller JPEG.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
        } catch (IOException e) {
            Logger.error("could not compress " + path + ": " + e);
        } finally {
            // Recycled in finally so the pixels are released whether or not writing succeeded.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Storage name of an uploaded photo: the user's folder, the time and the file's own name. */
    public static String createImageName(String userName, String path) {
        // Joins the user name, a slash, the current milliseconds, an underscore and the file's own
        // name; the millisecond time keeps two uploads of files with the same name apart.
        return userName + "/" + System.currentTimeMillis() + "_" + new File(path).getName();
    }
}
