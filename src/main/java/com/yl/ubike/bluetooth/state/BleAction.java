/*
 * Session steps, stored in BluetoothLockController.state by BleController and BleLockClient.
 */
package com.yl.ubike.bluetooth.state;

public enum BleAction {
    START_ACTION, SCANING_ACTION, CONNECTING_DEVICE_ACTION, TOKEN_REQUEST_ACTION, WAITTING_TOKEN_BACK_ACTION, UNLOCK_REQUEST_ACTION, WAITTING_UNLOCK_BACK_ACTION;
}
