package com.yl.ubike.bluetooth.listener;

/**
 * Two-method callback without arguments: a session-closed signal and an error signal.
 */
public interface ActionListener {
    void onSessionClosed();
    void onError();
}
