package com.yl.ubike.bluetooth.listener;

import com.yl.ubike.bluetooth.state.ConnectionState;

/**
 * onTokenReceived carries every notification as hex, not only tokens.
 */
public interface ConnectionListener {
    void onConnectionStateChanged(ConnectionState state);
    void onTokenReceived(String token);
    void onUnlockSuccess();
    void onUnlockFailure();
}
