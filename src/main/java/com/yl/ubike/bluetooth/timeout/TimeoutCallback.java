/*
 * Lets TimeoutManager report each kind of expired timer or failure in a Bluetooth session to one
 * listener, with one method for each case.
 */
package com.yl.ubike.bluetooth.timeout;

/**
 * What TimeoutManager reports when one of the Bluetooth session's timers fires.
 */
public interface TimeoutCallback {

    void onScanOverTime();

    void onTokenRequestOverTime();

    void onExecuteOrderTime();

    void onConnectFail();

    void onReconnectLockedException();

    void onCloseBtException();
}
