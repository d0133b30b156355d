package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * Kitchen scale events.
 */
public interface QNBleKitchenDataListener {
    /** Weight in grams. */
    void onGetBleKitchenWeight(QNBleKitchenDevice device, double weight);

    /** Connection state change (BluetoothProfile.STATE_*). */
    void onBleKitchenConnectionChange(QNBleKitchenDevice device, int state);

    void onBleKitchenError(QNBleKitchenDevice device, int errorCode);
}
