/*
 * Starts app-wide services when the process starts and holds static state that the screens share.
 * onCreate stores the instance and the application context before it initialises NetworkQueue and
 * JPush, so getInstance, getAppContext and getLockController are only usable after it has run.
 * Instance fields keep the latest WeChat payment outcome and the registration state for the life
 * of the process.
 */
package com.yl.ubike.base;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps.model.LatLng;
import com.yl.ubike.bluetooth.client.BluetoothLockController;
import com.yl.ubike.enums.PermissionType;
import com.yl.ubike.enums.RegisterStatus;
import com.yl.ubike.enums.ResultCode;
import com.yl.ubike.network.parse.NetworkQueue;

/**
 * The application: starts the request queues and holds the process-wide state the screens share.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private static Context appContext;

    /** Torch state of the scanner, kept across the scan and the typed-number screens. */
    public static boolean isFlashlightOn = false;
    /** Which flow sent the rider to Alipay; AlipayEntryActivity forwards the return to it. */
    public static PermissionType pendingAlipayPermission;
    public static String downloadUrl;
    /** The last map position the rider looked at, or null. */
    public static LatLng lastLocation;

    /**
     * NONE means no payment outcome has been recorded; resetOrderStatus restores it.
     */
    private ResultCode orderStatus = ResultCode.NONE;
    private RegisterStatus registerState;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Kept in a static field so helpers such as ToastUtils and ColorUtils can reach resources
        // without taking a context argument.
        appContext = getApplicationContext();
        NetworkQueue.initInstance(this);
        JPushInterface.init(this);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BluetoothLockController getLockController() {
        // Always passes the application context, never an activity, to
        // BluetoothLockController.getInstance.
        return BluetoothLockController.getInstance(appContext);
    }

    /** The outcome of the last WeChat payment, set by the WeChat pay-result screen. */
    public ResultCode getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(ResultCode orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void resetOrderStatus() {
        orderStatus = ResultCode.NONE;
    }

    public void setRegisterState(RegisterStatus registerState) {
        this.registerState = registerState;
    }
}
