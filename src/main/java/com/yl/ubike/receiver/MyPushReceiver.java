/*
 * Receives JPush broadcasts and dispatches on the intent action. Registration ids, custom
 * messages, rich-push callbacks and connection changes are only logged, while delivered and opened
 * notifications are acted on. For a delivered notification, the integer "code" in the JSON extra
 * either restarts the order monitor at its shortest interval or signals UnlockActivity through its
 * static pollTrigger callback. For an opened notification, the code chooses which activity to
 * launch, falling back to StartUpActivity or to the app activity already on top. The private
 * helpers read the running-task list to find that top activity.
 */
package com.yl.ubike.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.yl.ubike.activity.CustomerEventActivity;
import com.yl.ubike.activity.InviteFriendActivity;
import com.yl.ubike.activity.RechargeActivity;
import com.yl.ubike.activity.SkipWebActivity;
import com.yl.ubike.activity.StartUpActivity;
import com.yl.ubike.activity.UnlockActivity;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.base.MainApplication;
import com.yl.ubike.enums.UserStatus;
import com.yl.ubike.logging.Logger;
import com.yl.ubike.order.OrderMonitor;
import com.yl.ubike.prefs.UserPrefs;
import com.yl.ubike.userinfo.UserSession;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushReceiver extends BroadcastReceiver
{
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
        {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Logger.error(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        }
        else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
        {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        }
        else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
        {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!StringUtils.isEmpty(extra))
            {
                Logger.error("MyReceiver:" + "" +extra);
            }

            // Code stays 0 when the extra is absent, is not valid JSON, or has no "code" key,
            // because optInt returns 0 for a missing key. Zero matches no branch below, so such
            // notifications are only logged.
            int code = 0;
            if (extra != null)
            {
                try
                {
                    JSONObject js = new JSONObject(extra);
                    code = js.optInt("code");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            Logger.error("Push code : " + code);
            // Code 10042 acts only while OrderMonitor reports an active order: the monitor is set
            // to MIN_INTERVAL, then stopped and started again on the application context.
            if (code == 10042 && OrderMonitor.getInstance().hasActiveOrder())
            {
                Logger.error("10042");
                OrderMonitor.getInstance().setInterval(OrderMonitor.MIN_INTERVAL);
                OrderMonitor.getInstance().stop();
                OrderMonitor.getInstance().start(MainApplication.getAppContext());
            }
            else if (code == 10040 || code == 10041)
            {
                // Codes 10040 and 10041 are dropped when no order id is stored; otherwise the
                // callback held in UnlockActivity.pollTrigger, if one is registered, is told that
                // a push event arrived.
                if (StringUtils.isEmpty(UserPrefs.getOrderId()))
                {
                    return;
                }

                if (UnlockActivity.pollTrigger != null)
                {
                    UnlockActivity.pollTrigger.onPushEvent();
                }
            }
        }
        else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
        {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if (!StringUtils.isEmpty(extra))
            {
                Logger.error("MyReceiver:" + "" +extra);
            }

            // Both values keep their defaults (0 and an empty string) when the extra is missing or
            // unparseable, which sends the tap to the fallback branch.
            int code = 0;
            String url = "";
            if (extra != null)
            {
                try
                {
                    JSONObject js = new JSONObject(extra);
                    code = js.optInt("code");
                    url = js.optString("url");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            Logger.error("MyPushReceiver=========");
            Intent i = new Intent(context, StartUpActivity.class); // 自定义打开的界面
            // Routing: 10058, 10068 and 10078 need a logged-in session, and 10078 also forwards
            // the "url" from the extra to SkipWebActivity; 10098 needs the auth status to be
            // UserStatus.Normal. A known code whose condition fails falls through to the else
            // branch, the same as an unknown code.
            if(code == 10058 && UserSession.getInstance().isLoggedIn())
            {
                i = new Intent(context, CustomerEventActivity.class);
            }
            else if(code == 10068 && UserSession.getInstance().isLoggedIn())
            {
                i = new Intent(context, InviteFriendActivity.class);
            }
            else if(code == 10078 && UserSession.getInstance().isLoggedIn())
            {
                i = new Intent(context, SkipWebActivity.class);
                i.putExtra("url", url);
            }
            else if(code == 10098 && UserSession.getInstance().getAuthStatus() == UserStatus.Normal)
            {
                i = new Intent(context, RechargeActivity.class);
            }
            else
            {
                // When one of the app's own activities is on top, the launch is redirected to that
                // component, so tapping returns the user to the current screen; otherwise
                // StartUpActivity is started.
                if (isAppOnTop(MainApplication.getAppContext()))
                {
                    ComponentName componentName = getTopActivityComponent(MainApplication.getAppContext());
                    if (componentName != null)
                    {
                        i.setComponent(componentName);
                    }
                }
            }
            // All push extras are copied onto whichever intent was chosen. FLAG_ACTIVITY_NEW_TASK
            // is required because a receiver context is not an activity. FLAG_ACTIVITY_CLEAR_TOP
            // removes activities above an existing instance of the target in its task.
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
        else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
        {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        }
        else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
        {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.e(TAG, "[" + "MyReceiver" + "]" + intent.getAction() + " connected state change to " + connected);

        }
        else
        {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle)
    {
        // The notification id is stored as an int and the connection flag as a boolean, so they
        // get typed getters. Every other key is read with getString, which yields null for
        // non-string values. Each entry starts on its own line.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet())
        {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }
            else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else
            {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }

        return sb.toString();
    }

    private ComponentName getTopActivityComponent(Context context)
    {
        // Returns the top activity of the most recent task, asking getRunningTasks for only one
        // entry. Returns null when the ActivityManager or the task list is null.
        ComponentName topActivity = null;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (runningTasks != null)
            {
                topActivity = runningTasks.get(0).topActivity;
            }
        }

        return topActivity;
    }

    private boolean isAppOnTop(Context context)
    {
        // The app counts as on top when the top activity's class name begins with the package
        // name. For example, package com.yl.ubike and class com.yl.ubike.activity.UnlockActivity
        // give true. A null package or class name gives false.
        String appPack = context.getPackageName();

        String topClassName = getTopActivityClassName(context);

        return (null != appPack) && (null != topClassName) && topClassName.startsWith(appPack);
    }

    /**
     * Same single-task query as getTopActivityComponent, but returns only the class name, or null
     * when the list is null or empty.
     */
    public String getTopActivityClassName(Context cxt)
    {
        String topClassName = null;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if(runningTaskInfos != null && runningTaskInfos.size() != 0)
        {
            topClassName = runningTaskInfos.get(0).topActivity.getClassName();
        }

        return topClassName;
    }

}
