package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Scan events.
 */
public interface QNBleDeviceDiscoveryListener {
    /** A supported scale was found. */
    void onDeviceDiscover(QNBleDevice device);

    void onStartScan();

    void onStopScan();

    /** The scan failed with the given code. */
    void onScanFail(int code);
}
