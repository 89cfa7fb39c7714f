/*
 * Shared constants for the update package: a log tag, extra key names, an update JSON address, and
 * the dialog and notification check types compared in CheckUpdateTask.
 */
package com.yl.ubike.upgrade;

class UpdateConstants
{

    static final String TAG = "UpdateChecker";

    static final String KEY_VERSION_CODE = "versionCode";
    static final String KEY_UPDATE_MESSAGE = "updateMessage";
    static final String KEY_URL= "url";
    static final int TYPE_DIALOG = 0x0001;
    static final int TYPE_NOTIFY = 0x0002;

    static final String UPDATE_JSON_URL = "https://downloads.example/android-auto-update/develop/extras/update.json";
}
