/*
 * Holds a device's type, id, update time and coordinates, and is Serializable.
 */
package com.yl.ubike.network.data.other;

import java.io.Serializable;

public class DeviceInfo implements Serializable
{
    public int  deviceType;
    public String  deviceId;
    public long updateTime;
    public double lng;
    public double lat;
}
