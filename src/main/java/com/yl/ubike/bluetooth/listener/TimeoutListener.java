package com.yl.ubike.bluetooth.listener;

/**
 * Distinct from the TimeoutCallback that TimeoutManager notifies.
 */
public interface TimeoutListener {
    void onScanTimeout();
    void onTokenTimeout();
    void onConnectTimeout();
}
