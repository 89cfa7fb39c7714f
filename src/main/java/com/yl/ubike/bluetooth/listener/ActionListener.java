package com.yl.ubike.bluetooth.listener;

/**
 * Two-method callback without arguments: a ready signal and an error signal.
 */
public interface ActionListener {
    void onSessionClosed();
    void onError();
}
