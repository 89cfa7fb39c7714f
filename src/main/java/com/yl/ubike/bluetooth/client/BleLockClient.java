/*
 * Drives one lock session on top of BleController. startScan stores the expected imei and starts
 * the scan timer; onDeviceFound compares each advertisement with it and connects to the first
 * match. Connection, scan-failure and data events from BleController are passed on to the
 * ConnectionListener, with data turned into hex text. Commands go the other way as hex strings
 * turned into bytes, and they only go out after the listener has seen CONNECT_STATE.
 */
package com.yl.ubike.bluetooth.client;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.yl.ubike.analytics.HexUtils;
import com.yl.ubike.analytics.StringUtils;
import com.yl.ubike.bluetooth.config.BleUuids;
import com.yl.ubike.bluetooth.listener.BleEventListener;
import com.yl.ubike.bluetooth.listener.ConnectionListener;
import com.yl.ubike.bluetooth.state.BleAction;
import com.yl.ubike.bluetooth.state.ConnectionState;
import com.yl.ubike.bluetooth.timeout.TimeoutManager;
import com.yl.ubike.bluetooth.timeout.TimeoutReason;
import com.yl.ubike.logging.Logger;

/**
 * Singleton bridging BleController events to a ConnectionListener; keeps the expected id (imei)
 * and the device matched against it.
 */
public class BleLockClient implements BleEventListener {
    private static BleLockClient instance;
    private BleController controller;

    private ConnectionListener listener;

    private String imei;

    private BluetoothDevice device;


    private BleLockClient(Context context) {
        // Registers itself as BleController's listener; the UUIDs take effect only if this is the
        // first BleController.getInstance call.
        controller = BleController.getInstance(context, BleUuids.SERVICE_UUID,
                BleUuids.NOTIFY_UUID, BleUuids.DESCRIPTOR_UUID,
                BleUuids.WRITE_UUID);
        controller.setListener(this);
    }

    public static BleLockClient getInstance(Context context){
        if(instance == null){
            instance = new BleLockClient(context);
        }

        return instance;
    }

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * The imei must be stored before scanning, since every scan result is compared against it;
     * SCAN_OVER_TIME fires after the configured seconds, 10 by default, unless a match cancels it.
     */
    public void startScan(String imei){
        this.imei = imei;

        if(controller != null) {
            TimeoutManager.start(TimeoutReason.SCAN_OVER_TIME);
            controller.startScan();
        }
    }

    public void sendTokenRequest(String token){
        // Empty tokens are ignored. The reply is guarded by the EXECUTE_ORDER_TIME timer, which
        // the first notification cancels in this step.
        if(!StringUtils.isEmpty(token)) {
            if (controller != null) {
                BluetoothLockController.state = BleAction.WAITTING_TOKEN_BACK_ACTION;
                controller.writeDataWithTimer(HexUtils.hexToBytes(token));
            }
        }
    }

    public void sendUnlockRequest(String code){
        // Does not change BluetoothLockController.state, so replies keep the execute timer running
        // only if the caller has set WAITTING_UNLOCK_BACK_ACTION.
        sendData(code, true);
    }

    public void sendData(String code, boolean timer){
        if(controller != null) {
            controller.writeData(HexUtils.hexToBytes(code), timer);
        }
    }

    public void disconnectIfConnected(){
        // Disconnects only when the controller's GATT device is the one matched here.
        if(controller != null && isConnected()) {

            controller.disconnect();
        }
    }

    public void stopScan() {
        if(controller != null) {
            controller.stopScan();
        }
    }

    public void stopScanAndDisconnect() {
        if(controller != null) {
            controller.stopScan();
        }

        disconnectIfConnected();
    }

    public boolean isConnected(){
        // Reference comparison: both must be the same BluetoothDevice object, and the result is
        // false while no device has been matched.
        return controller.getGattDevice() != null && device == controller.getGattDevice();
    }

    @Override
    public void onScanStarted() {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Example: imei hex 0011AABBCCDDEEFF gives bytes AA BB CC DD EE FF at 2..7, which must
        // appear at scanRecord 7..12. A null parse matches nothing.
        byte[] array = HexUtils.hexToBytes(imei);
        // the advertised bytes 7..12 must match bytes 2..7 of the expected id
        if (array != null && scanRecord[7] == array[2] && scanRecord[8] == array[3] &&
                scanRecord[9] == array[4] && scanRecord[10] == array[5] && scanRecord[11] == array[6]
                && scanRecord[12] == array[7]) {
            Logger.error("BlueTooth find Device~~~~~~~");
            TimeoutManager.cancel(TimeoutReason.SCAN_OVER_TIME);
            // Remembered so isConnected can tell whether the controller's link belongs to this
            // lock.
            this.device = device;
            if (controller != null) {
                // Scanning stops before connecting; otherwise a later matching result would start
                // a second connect.
                controller.stopScan();
                controller.connect(device);
            }
        }
    }

    @Override
    public void onScanStopped() {

    }

    @Override
    public void onConnectionStateChanged(ConnectionState state) {
        if(state == ConnectionState.CONNECT_STATE){
            Logger.error("BlueTooth state CONNECT");
            if(listener != null){
                listener.onConnectionStateChanged(ConnectionState.CONNECT_STATE);
            }
        } else if(state == ConnectionState.DIS_CONNECT_STATE){
            Logger.error("BlueTooth state DISCONNECT");
            if(listener != null){
                listener.onConnectionStateChanged(ConnectionState.DIS_CONNECT_STATE);
            }
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        if(listener != null ){
            // data always holds 16 bytes from BleController.
            listener.onDataReceived(HexUtils.toHexString(data));
        }
    }

    @Override
    public void onScanFailed() {
        if(listener != null){
            listener.onScanFailed();
        }
    }

    @Override
    public void onDisconnected() {
    }


}
