/*
 * Lock state: no link, locked, or opened.
 */
package com.yl.ubike.bluetooth.state;

public enum LockStatus {
    NO_CONNECTION, LOCKED, OPENED
}
