/*
 * Wraps the Android BLE stack for one lock connection. It scans with ScanCallback on API 21 and
 * up, or LeScanCallback below that, and hands every advertisement to the BleEventListener. On
 * connect it runs service discovery, enables notifications and keeps the write characteristic;
 * only after that setup does the listener get CONNECT_STATE, and only then does writeData send
 * anything. Incoming notifications are cut or padded to 16 bytes before forwarding. Progress is
 * shared through the static BluetoothLockController.state and the CONNECT_FAIL and
 * EXECUTE_ORDER_TIME timers of TimeoutManager, which the callbacks cancel.
 */
package com.yl.ubike.bluetooth.client;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.yl.ubike.analytics.HexUtils;
import com.yl.ubike.bluetooth.listener.BleEventListener;
import com.yl.ubike.bluetooth.state.BleAction;
import com.yl.ubike.bluetooth.state.ConnectionState;
import com.yl.ubike.bluetooth.timeout.TimeoutManager;
import com.yl.ubike.bluetooth.timeout.TimeoutReason;
import com.yl.ubike.logging.Logger;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleController {
    /**
     * Created by the first getInstance call; later calls reuse it whatever arguments they pass.
     */
    private static BleController instance;

    /**
     * Taken once in the constructor; getAdapter returns null when the device has no Bluetooth, and
     * scanning and connecting then do nothing.
     */
    private volatile BluetoothAdapter adapter;


    private Context context;

    /**
     * Exactly one of scanCallback and leScanCallback is set, chosen by the SDK level in
     * initScanCallback; stopping a scan needs the same object that started it, which holds because
     * both are built only once.
     */
    private ScanCallback scanCallback;
    private BluetoothGattCallback gattCallback;
    private BluetoothAdapter.LeScanCallback leScanCallback;

    /**
     * Replaced on each connect and never cleared, so it keeps pointing at the last client after
     * close.
     */
    private BluetoothGatt gatt;
    /**
     * Assigned in onServicesDiscovered, possibly to null; writeData drops data while it is null.
     */
    private BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Receives scan, connection and data events; the scan callbacks call it without a null check,
     * so it must be set before startScan.
     */
    private BleEventListener listener;

    /**
     * The context is kept for getSystemService and connectGatt in connect; the UUIDs are captured
     * by gattCallback and stay fixed.
     */
    private BleController(Context context, final UUID serviceUUID, final UUID notifyUUID, final UUID descriptorUUID, final UUID writeUUID) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.context = context;
        initScanCallback();
        initGattCallback(serviceUUID, notifyUUID, descriptorUUID, writeUUID);
    }
    private void initGattCallback(final UUID serviceUUID, final UUID notifyUUID, final UUID descriptorUUID, final UUID writeUUID){
        gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                Logger.error("onConnectionStateChange status : " + status + " ; newState : " + newState);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // CONNECT_STATE is not reported yet; it waits until onServicesDiscovered finds
                    // the service and sets up notifications.
                    gatt.discoverServices();

                    Logger.error("BlueTooth state : STATE_CONNECTED");
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Logger.error("BlueTooth state : STATE_DISCONNECTED");
                    // Releases the stored client and stops the connect timer, so a disconnect
                    // during a connect attempt does not also report onConnectFail later.
                    BleController.this.gatt.close();
                    TimeoutManager.cancel(TimeoutReason.CONNECT_FAIL);
                    if(listener != null) {
                        listener.onConnectionStateChanged(ConnectionState.DIS_CONNECT_STATE);
                    }

                }  else if (status == 133){
                    // Reached only when newState is neither connected nor disconnected and status
                    // is 133; it is handled exactly like a disconnect.
                    Logger.error("BlueTooth state : STATE_DISCONNECTED");
                    BleController.this.gatt.close();
                    TimeoutManager.cancel(TimeoutReason.CONNECT_FAIL);
                    if(listener != null) {
                        listener.onConnectionStateChanged(ConnectionState.DIS_CONNECT_STATE);
                    }

                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                Logger.error("BlueTooth onServicesDiscovered");
                // Only on success, with the lock's service, characteristics and descriptor found,
                // are notifications enabled, the write characteristic stored and the connect timer
                // stopped; otherwise the connect timer is left to fire.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // 连接成功并获取server后，会回调改函数，这是就可以调用 gatt.getService拿到服务

                    BluetoothGattService service = gatt.getService(serviceUUID);
                    // Each lookup is guarded, so a missing service or characteristic yields null
                    // and the early return below.
                    BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(notifyUUID);
                    writeCharacteristic = service == null ? null : service.getCharacteristic(writeUUID);
                    BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(descriptorUUID);
                    if (writeCharacteristic == null || descriptor == null) {
                        return;
                    }
                    // setCharacteristicNotification only routes notifications locally; writing the
                    // enable value to the descriptor is what asks the lock to send them.
                    gatt.setCharacteristicNotification(characteristic, true);
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);

                    // The timer stops as soon as the descriptor write is issued; onDescriptorWrite
                    // only calls super.
                    TimeoutManager.cancel(TimeoutReason.CONNECT_FAIL);

                    if(listener != null) {
                        listener.onConnectionStateChanged(ConnectionState.CONNECT_STATE);
                    }


                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

                Logger.error("BlueTooth return data~~~~~~");

                //获取收到的数据
                final byte[] r_data = characteristic.getValue();
                String data = HexUtils.toHexString(r_data);

                Logger.error("\n\nBlueTooth return data~~~~~~\n\n" + "   " + data + "\n\n" );


                if(r_data != null && listener != null) {
                    //如果不是开锁，就可以删掉timer
                    if(BluetoothLockController.state != BleAction.WAITTING_UNLOCK_BACK_ACTION){
                        TimeoutManager.cancel(TimeoutReason.EXECUTE_ORDER_TIME);
                    }


                    // Always passes exactly 16 bytes: a 20-byte value loses bytes 16 to 19, and a
                    // 10-byte value gets 6 zero bytes appended.
                    listener.onDataReceived(Arrays.copyOfRange(r_data, 0, 16));
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }
        };
    }

    private void initScanCallback(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScanCallback() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // getBytes is the raw advertisement; BleLockClient reads bytes 7 to 12 of it
                    // to match the lock.
                    listener.onDeviceFound(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // startScan sets no report delay, so results come through onScanResult;
                    // batches are not forwarded.
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Logger.error("onScanFailed errorCode : " + errorCode);
                    // BleLockClient passes this on to its ConnectionListener.
                    listener.onScanFailed();
                    super.onScanFailed(errorCode);
                }
            };
        } else {
            leScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    listener.onDeviceFound(device, rssi, scanRecord);
                }
            };
        }
    }

    /**
     * Context and UUIDs from the first call stay for all later calls.
     */
    public static BleController getInstance(Context context, UUID serviceUUID, UUID notifyUUID, UUID descriptorUUID, UUID writeUUID) {
        if (instance == null) {
            instance = new BleController(context, serviceUUID, notifyUUID, descriptorUUID, writeUUID);
        }
        return instance;
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    public void startScan() {

        if (adapter != null) {

            // The step is set even when no scanner is available and no scan starts.
            BluetoothLockController.state = BleAction.SCANING_ACTION;
            //当前时LOLLIPOP以上还是以下
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (scanCallback != null) {
                    Logger.error("BlueTooth scan Device  " );
                    //初始化扫描设置，这个部分要看下文档还有其他设置可以看下
                    ScanSettings settings = new ScanSettings.Builder()
                            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                    //扫描
                    if(adapter.getBluetoothLeScanner() != null ) {
                        // Null filters mean every nearby advertiser is reported; BleLockClient
                        // does the matching.
                        adapter.getBluetoothLeScanner().startScan(null, settings, scanCallback);
                    }
                }

            } else {
                if (leScanCallback != null) {
                    Logger.error("BlueTooth scan Device  " );
                    adapter.startLeScan(leScanCallback);
                }

            }

        }
    }

    /**
     * Can be called without a running scan; it stops whichever scan type startScan used at this
     * SDK level.
     */
    public void stopScan() {
        Logger.error("BlueTooth stop scan" );
        if (adapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (scanCallback != null) {
                    if(adapter != null && adapter.getBluetoothLeScanner() != null) {
                        adapter.getBluetoothLeScanner().stopScan(scanCallback);
                    }
                }
            } else {
                if (leScanCallback != null) {
                    if(adapter != null) {
                        adapter.stopLeScan(leScanCallback);
                    }
                }

            }
        }
    }

    public void connect(BluetoothDevice device) {
        if (adapter != null && gattCallback != null) {

            BluetoothManager service = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

            int state = service.getConnectionState(device, BluetoothProfile.GATT);

            Logger.error("getConnectionState : " + state);

            // If the system reports this device connected or connecting, the old client is
            // disconnected and closed before a new one is opened.
            if(state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING ){
                if(gatt != null){
                    gatt.disconnect();
                    gatt.close();
                }
            }

            BluetoothLockController.state = BleAction.CONNECTING_DEVICE_ACTION;

            // The 10-second connect timer starts before connectGatt; service discovery, a
            // disconnect or status 133 cancels it, otherwise onConnectFail fires.
            TimeoutManager.start(TimeoutReason.CONNECT_FAIL);

            // autoConnect false makes a direct attempt instead of waiting in the background for
            // the device to appear.
            gatt = device.connectGatt(context, false, gattCallback);
        }
    }

    public void writeDataWithTimer(byte[] data){
        // Same as writeData(data, true): the 5-second EXECUTE_ORDER_TIME timer runs while the
        // reply is awaited.
        writeData(data, true);
    }

    //发送数据到蓝牙
    public void writeData(byte[] data, boolean needTimer) {

        // Nothing is sent until onServicesDiscovered has set writeCharacteristic, or when data is
        // null; the timer starts only when the write is actually issued.
        Logger.error("sendDataToDevice and timer is " + needTimer);

        //判断是否连接
        if (gatt != null && writeCharacteristic != null && data != null ) {

            if(needTimer){
                TimeoutManager.start(TimeoutReason.EXECUTE_ORDER_TIME);
            }

            // Each call overwrites the shared characteristic's value before queuing the write.
            writeCharacteristic.setValue(data);
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }

    /**
     * Releases the GATT client but keeps the reference, so getGattDevice still returns its
     * device.
     */
    public void disconnect(){
        if (gatt != null) {
            gatt.close();

            Logger.error("mBluetoothGatt.disconnect()" );
            gatt.disconnect();
        }
    }

    /**
     * Returns null only if connect was never called; BleLockClient.isConnected compares this
     * device with its matched one.
     */
    public BluetoothDevice getGattDevice(){
        if (gatt != null) {
            return gatt.getDevice();
        }

        return null;

    }

}
