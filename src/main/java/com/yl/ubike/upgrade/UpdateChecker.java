/*
 * Static entry points that start a CheckUpdateTask: one requests dialog prompts, the other a
 * notification, and both skip the progress dialog. A null context only logs an error.
 */
package com.yl.ubike.upgrade;

import android.content.Context;

import com.yl.ubike.logging.Logger;

public class UpdateChecker
{

    public static void checkUpdateWithDialog(Context context)
    {

        if(context != null)
        {
            Logger.error("checkForDialog");
            new CheckUpdateTask(context,UpdateConstants.TYPE_DIALOG,false).execute();
        }
        else
        {
            Logger.error(UpdateConstants.TAG, "The arg context is null");
        }
    }

    public static void checkUpdate(Context context)
    {

        if(context != null)
        {
            new CheckUpdateTask(context,UpdateConstants.TYPE_NOTIFY,false).execute();
        }
        else
        {
            Logger.error(UpdateConstants.TAG, "The arg context is null");
        }
    }

}
