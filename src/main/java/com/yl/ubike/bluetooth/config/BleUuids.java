/*
 * Fixes the UUIDs the Bluetooth code uses to find the lock's service, to write commands to one
 * characteristic and to receive replies on another.
 */
package com.yl.ubike.bluetooth.config;

import java.util.UUID;

/**
 * The lock's GATT service and characteristics; DESCRIPTOR_UUID is the standard client
 * characteristic configuration descriptor that turns notifications on.
 */
public class BleUuids {

    /**
     * All four are built on the Bluetooth base UUID, so each one is a 16-bit id in its expanded
     * form.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
