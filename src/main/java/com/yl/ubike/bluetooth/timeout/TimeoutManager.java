/*
 * Runs four one-shot timers on a single Handler and reports expiry to one TimeoutCallback. start
 * posts the reason's Runnable with its delay, cancel removes it, and cancelAll removes all four.
 * Each reason has one shared Runnable, so one cancel removes every pending post of it, while two
 * starts without a cancel fire twice. new Handler() binds to the Looper of the thread that first
 * touches this class, which must have one, and the callbacks run on that thread. Reasons are
 * matched by enum identity, not by code, so reasons sharing a code stay apart.
 */
package com.yl.ubike.bluetooth.timeout;

import android.os.Handler;

public class TimeoutManager {
    private static Handler handler = new Handler();
    private static Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScanOverTime();
            }
        }
    };

    private static Runnable tokenTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTokenRequestOverTime();
            }
        }
    };

    private static Runnable executeTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onExecuteOrderTime();
            }
        }
    };

    private static Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if(listener != null){
                listener.onConnectFail();
            }
        }
    };

    /**
     * Read when a timer fires, not when it starts; if it is null, the event is dropped.
     */
    private static TimeoutCallback listener;
    /**
     * Scan delay in seconds, 10 until setScanTimeout changes it.
     */
    private static int scanTimeoutSeconds = 10;

    public static void setListener(TimeoutCallback listener) {
        TimeoutManager.listener = listener;
    }

    public static void setScanTimeout(int seconds) {
        // Zero keeps the current value; any other value, negatives included, is taken as given.
        if(seconds != 0) {
            TimeoutManager.scanTimeoutSeconds = seconds;
        }
    }

    public static void start(TimeoutReason reason) {


        if (handler != null) {
            if (reason == TimeoutReason.SCAN_OVER_TIME && scanTimeoutTask != null) {
                // Example: setScanTimeout(15) gives a 15000 ms delay.
                handler.postDelayed(scanTimeoutTask, scanTimeoutSeconds * 1000);
            } else if (reason == TimeoutReason.TOKEN_REQUEST_OVER_TIME && tokenTimeoutTask != null) {
                handler.postDelayed(tokenTimeoutTask, 5000);
            } else if (reason == TimeoutReason.EXECUTE_ORDER_TIME && executeTimeoutTask != null) {
                handler.postDelayed(executeTimeoutTask, 5000);
            } else if (reason == TimeoutReason.CONNECT_FAIL && connectTimeoutTask != null){
                // Connect attempts get 10 s, and token and execute replies get 5 s each.
                handler.postDelayed(connectTimeoutTask, 10000);
            }
        }


        // these reasons are reported right away instead of being scheduled
        if (reason == TimeoutReason.RECONNECT_LOCKED_EXCEPTION) {
            if (listener != null) {
                listener.onReconnectLockedException();
            }
        } else if (reason == TimeoutReason.CLOSE_BT_EXCEPTION) {
            if (listener != null) {
                listener.onCloseBtException();
            }
        }
    }

    /**
     * Reasons other than the four timed ones do nothing here, including the ones start reports
     * right away.
     */
    public static void cancel(TimeoutReason reason) {
        if (handler != null) {
            if (reason == TimeoutReason.SCAN_OVER_TIME && scanTimeoutTask != null) {
                handler.removeCallbacks(scanTimeoutTask);
            } else if (reason == TimeoutReason.TOKEN_REQUEST_OVER_TIME && tokenTimeoutTask != null) {
                handler.removeCallbacks(tokenTimeoutTask);
            } else if (reason == TimeoutReason.EXECUTE_ORDER_TIME && executeTimeoutTask != null) {
                handler.removeCallbacks(executeTimeoutTask);
            } else if(reason == TimeoutReason.CONNECT_FAIL && connectTimeoutTask != null){
                handler.removeCallbacks(connectTimeoutTask);
            }
        }
    }

    public static void cancelAll() {
        if (handler != null) {
            if (scanTimeoutTask != null) {
                handler.removeCallbacks(scanTimeoutTask);
            }
            if (tokenTimeoutTask != null) {
                handler.removeCallbacks(tokenTimeoutTask);
            }
            if (executeTimeoutTask != null) {
                handler.removeCallbacks(executeTimeoutTask);
            }
            if(connectTimeoutTask != null){
                handler.removeCallbacks(connectTimeoutTask);
            }
        }
    }
}
