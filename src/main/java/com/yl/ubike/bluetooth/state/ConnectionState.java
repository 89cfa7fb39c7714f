/*
 * Link status BleController reports after service discovery or a disconnect.
 */
package com.yl.ubike.bluetooth.state;

public enum  ConnectionState {
    CONNECT_STATE, DIS_CONNECT_STATE;
}
