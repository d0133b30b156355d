package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * System Bluetooth state changes.
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}
