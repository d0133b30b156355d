package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;

/**
 * Connection state events of the current device.
 */
public interface QNBleConnectionChangeListener {
    void onConnecting(QNBleDevice device);

    void onConnected(QNBleDevice device);

    void onServiceSearchComplete(QNBleDevice device);

    void onDisconnecting(QNBleDevice device);

    void onDisconnected(QNBleDevice device);

    /** Connection error or connect timeout. */
    void onConnectError(QNBleDevice device, int errorCode);

    /** The device is ready to exchange data. */
    void onStartInteracting(QNBleDevice device);
}
