/*
 * Three commands: opening the lock and two kinds of connection retry.
 */
package com.yl.ubike.bluetooth.state;

public enum LockCommand {
    OPEN_LOCK, RETRY_CONNECT , H5_RETRY_CONNECT;
}
