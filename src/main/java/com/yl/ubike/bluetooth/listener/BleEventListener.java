/*
 * Events BleController sends to its one listener: it calls onDeviceFound,
 * onConnectionStateChanged, onDataReceived with 16 bytes, and onScanFailed.
 */
package com.yl.ubike.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

import com.yl.ubike.bluetooth.state.ConnectionState;

public interface BleEventListener {
    void onScanStarted();
    void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);
    void onConnectionStateChanged(ConnectionState state);
    void onDataReceived(byte[] data);
    void onScanStopped();
    void onScanFailed();
    void onDisconnected();
}
