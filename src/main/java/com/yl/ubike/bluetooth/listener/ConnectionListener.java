package com.yl.ubike.bluetooth.listener;

import com.yl.ubike.bluetooth.state.ConnectionState;

/**
 * onDataReceived carries every notification as hex, not only tokens.
 */
public interface ConnectionListener {
    void onConnectionStateChanged(ConnectionState state);
    void onDataReceived(String data);
    void disconnect();
    void onScanFailed();
}
