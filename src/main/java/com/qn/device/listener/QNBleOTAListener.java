/*
 * Firmware upgrade callbacks. OtaEventReceiver calls one of them after it matches a broadcast's
 * MAC to its current device.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Firmware upgrade events.
 */
public interface QNBleOTAListener {
    void onOTAStart(QNBleDevice device);

    void onOTAUpgrading(QNBleDevice device);

    void onOTACompleted(QNBleDevice device);

    void onOTAFailed(QNBleDevice device, int errorCode);

    /** Progress in percent. */
    void onOTAProgress(QNBleDevice device, int progress);
}
