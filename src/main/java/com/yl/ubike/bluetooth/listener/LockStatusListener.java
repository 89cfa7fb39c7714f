/*
 * Receives a lock's state as one of three LockStatus values.
 */
package com.yl.ubike.bluetooth.listener;

import com.yl.ubike.bluetooth.state.LockStatus;

public interface LockStatusListener {
    void onLockStatusChanged(LockStatus status);
}
