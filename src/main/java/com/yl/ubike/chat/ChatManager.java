/*
 * Removes what the chat web pages leave on the device: clearCache empties the web view cache
 * folders, and logout also wipes cookies and DOM storage before doing the same.
 */
package com.yl.ubike.chat;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.yl.ubike.base.MainApplication;

import java.io.File;

/**
 * The customer-service chat is the contact web page (UrlConfig.getContactUrl) shown in the app's
 * web views. What it leaves on the device is the web views' cache folder under the app's cache
 * directory, and its login state in the cookies and the pages' DOM storage.
 */
public class ChatManager {

    /** Cache folders of the app's web views: current WebView versions, then older ones. */
    private static final String[] CACHE_FOLDERS = {"WebView", "org.chromium.android_webview"};

    /** Empties the chat's cache folders; the chat stays signed in. */
    public static void clearCache() {
        File cacheDir = MainApplication.getAppContext().getCacheDir();
        for (String folder : CACHE_FOLDERS) {
            deleteContents(new File(cacheDir, folder));
        }
    }

    /** Ends the chat session of the rider signing out, so the next rider does not inherit it. */
    public static void logout() {
        // A null callback starts the removal without waiting for its result; removeAllCookies
        // needs API 21 or later.
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
        clearCache();
    }

    private static void deleteContents(File dir) {
        // listFiles returns null when the folder is missing or is not a directory, so absent cache
        // folders are skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory; the folder
                // passed in is kept, and only its contents are removed.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
