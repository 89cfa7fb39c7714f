/*
 * Stores small items in the app's cache directory: the point-of-interest search history as one
 * Java-serialized list of PoiSearchRecord in a fixed file, and bitmaps as JPEG files in a
 * caller-given directory. deleteFile is shared with AdCache. Saving replaces the whole stored
 * list, so adding a record means loading, changing and saving the full list. Load methods return
 * null instead of throwing when the file is absent or unreadable.
 */
package com.yl.ubike.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yl.ubike.base.MainApplication;
import com.yl.ubike.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class FileCache {

    public static final String poiSearchHistoryFile = "poi_search_history";

    public static void deleteFile(File file) {
        // Null and missing files are no-ops, the missing case only logged; an existing directory
        // is left in place because only regular files are deleted.
        if (file != null) {
            if (file.exists()) {
                if (file.isFile())
                    file.delete();
            } else {
                Logger.debug("cache", "deleteFile file is not existed");
            }
        }
    }

    public static void clearSearchHistory() {
        // After this, loadSearchHistory returns null, not an empty list.
        deleteSearchHistoryFile();
    }

    public static void deleteSearchHistoryFile() {
        Context context = MainApplication.getAppContext();
        File file = new File(context.getCacheDir(), poiSearchHistoryFile);
        deleteFile(file);
    }

    public static void saveSearchHistory(List<PoiSearchRecord> records) {
        Context context = MainApplication.getAppContext();
        ObjectOutputStream oos = null;

        try {
            File file = new File(context.getCacheDir(), poiSearchHistoryFile);
            oos = new ObjectOutputStream(new FileOutputStream(file));
            // The list is written as one object, so the list type and every element must be
            // serializable or writeObject throws and the error is only printed.
            oos.writeObject(records);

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

    public static List<PoiSearchRecord> loadSearchHistory() {
        List<PoiSearchRecord> records = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Context context = MainApplication.getAppContext();

        try {
            File file = new File(context.getCacheDir(), poiSearchHistoryFile);
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            // Only the List type is checked at runtime; element types are not. A changed
            // PoiSearchRecord serialVersionUID makes readObject throw, and null is returned.
            records = (List<PoiSearchRecord>) ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing ois closes fis as well; fis is closed alone only when the ObjectInputStream
            // constructor threw.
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

        return records;
    }

    public static File saveBitmap(Bitmap bitmap, String dir, String name) {
        FileOutputStream fos = null;
        File path = new File(dir);
        // mkdir creates only the last path element, so this works only when dir's parent exists;
        // for AdCache that parent is the cache directory.
        if (!path.exists()) {
            path.mkdir();
        }

        File image = new File(path, name);
        try {
            fos = new FileOutputStream(image);
            // Always JPEG at quality 100 regardless of the name's extension; JPEG keeps no alpha
            // channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned even when writing failed, so the File alone does not prove the image was
        // written.
        return image;
    }

    public static Bitmap loadBitmap(String dir, String name) {
        Bitmap bitmap = null;
        String path = dir + "/" + name;
        if (path != null) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                // decodeStream yields null for undecodable data, and a missing file leaves bitmap
                // null through the catch below.
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return bitmap;
    }
}
