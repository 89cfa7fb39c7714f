/*
 * Stand-in for a Bluetooth bike lock (a device, which can't be had here): it plays the lock through
 * Robolectric's Bluetooth shadows. Placed near the phone, it advertises bytes 2..7 of its imei at bytes
 * 7..12 of its advert (02 01 06 | 09 FF cid cid | id); a GATT connection to it finds one service with a
 * characteristic the app writes to and one it is notified on. It answers the frames of the Bluetooth
 * lock server stand-in (BackendServer.ble()): 16 bytes of command, lock id, 4-byte session, zeros.
 * 01 token -> 81; 02 unlock -> opens, 82; 04 status -> 84 with byte 11 = 01 open / 00 closed;
 * 03 power gets no answer. close() plays the rider shutting the lock: 83 on the open link.
 * The phone's Bluetooth reports each GATT link made to it as connected; withoutService() plays another
 * make's device with the same advert, whose GATT offers a battery service and no lock service.
 */
package stub.lock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yl.ubike.bluetooth.config.BleUuids;

import java.util.Arrays;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Takes the six lock-id bytes from the hex pairs at imei characters 4 to 15 and registers
 * onConnect to handle every GATT connection to the device. onConnect builds the offered service,
 * sends the app's writes to receive and passes other callbacks on to the app's own callback. It
 * posts the connected notice to the main looper, so the app sees the link only after that looper
 * runs. receive ignores frames shorter than 11 bytes or with another lock id, and accepts unlock
 * and status only with the session set by the last token frame. Replies go out on the notify
 * characteristic through the main looper and are dropped while no link is connected.
 */
public class BluetoothLock {

    private final byte[] id = new byte[6];
    private final BluetoothDevice device;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private byte[] session = new byte[4];
    private boolean open;
    private boolean offersService = true;

    private BluetoothLock(String imei, String address) {
        for (int i = 0; i < 6; i++) {
            id[i] = (byte) Integer.parseInt(imei.substring(4 + 2 * i, 6 + 2 * i), 16);
        }
        device = org.robolectric.shadows.ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
    }

    /** A lock in range of the phone's (switched on) Bluetooth: every scan finds its advert. */
    public static BluetoothLock placeNear(Context context, String imei) {
        BluetoothLock lock = new BluetoothLock(imei, "00:11:22:33:44:55");
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        byte[] advert = new byte[13];
        System.arraycopy(new byte[]{2, 1, 6, 9, (byte) 0xFF, 0x4C, 0x00}, 0, advert, 0, 7);
        System.arraycopy(lock.id, 0, advert, 7, 6);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(lock.device, ScanRecord.parseFromBytes(advert), -50, System.nanoTime()));
        return lock;
    }

    public BluetoothLock withoutService() {
        offersService = false;
        return this;
    }

    public boolean isOpen() {
        return open;
    }

    /** The rider shuts the lock; a connected phone is told. */
    public void close() {
        open = false;
        reply(0x83, 0);
    }

    private void onConnect(BluetoothGatt newGatt) {
        gatt = newGatt;
        app = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BleUuids.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(BleUuids.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(BleUuids.DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(offersService ? service : new BluetoothGattService(
                UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                receive(c.getValue());
            }
        });
        main.post(() -> {
            shadowOf((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
                    .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            shadowOf(gatt).notifyConnection(device.getAddress());
        });
    }

    private void receive(byte[] frame) {
        if (frame == null || frame.length < 11 || !Arrays.equals(id, Arrays.copyOfRange(frame, 1, 7))) {
            return;
        }
        int cmd = frame[0];
        if (cmd == 1) {
            session = Arrays.copyOfRange(frame, 7, 11);
            reply(0x81, 0);
        } else if (Arrays.equals(session, Arrays.copyOfRange(frame, 7, 11))) {
            if (cmd == 2) {
                open = true;
                reply(0x82, 0);
            } else if (cmd == 4) {
                reply(0x84, open ? 1 : 0);
            }
        }
    }

    private void reply(int cmd, int status) {
        if (gatt == null || !shadowOf(gatt).isConnected()) {
            return;
        }
        final byte[] frame = new byte[16];
        frame[0] = (byte) cmd;
        System.arraycopy(id, 0, frame, 1, 6);
        System.arraycopy(session, 0, frame, 7, 4);
        frame[11] = (byte) status;
        main.post(() -> {
            notify.setValue(frame);
            app.onCharacteristicChanged(gatt, notify);
        });
    }
}
