/*
 * Answers whether Bluetooth can be used by asking the system Bluetooth service for its adapter. A
 * missing service or a missing adapter counts the same as an adapter that is switched off.
 */
package com.yl.ubike.analytics;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Bluetooth adapter checks.
 */
public class BluetoothUtils {

    /** True when the device has a Bluetooth adapter and it is switched on. */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // On a device without Bluetooth the manager or the adapter is null, and the next line then
        // returns false.
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
