/*
 * Three no-argument callbacks for reconnect outcomes and onNoOrderImei.
 */
package com.yl.ubike.bluetooth.listener;

public interface TimeoutListener {
    void onReconnectFailed();
    void onReconnected();
    void onNoOrderImei();
}
