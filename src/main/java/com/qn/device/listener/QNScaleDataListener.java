package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.List;

/**
 * Measurement and user events of a body scale.
 */
public interface QNScaleDataListener {
    /** Real-time weight in kg while the reading is not steady. */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    /** A finished measurement. */
    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /** Measurements stored on the scale; the app sets their user. */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    /** Battery level in percent. */
    void onGetElectric(QNBleDevice device, int electric);

    /** Connection state change (BluetoothProfile.STATE_*). */
    void onScaleStateChange(QNBleDevice device, int status);

    /** The scale registered a user (index and secret given by the scale). */
    void registerUserComplete(QNBleDevice device, QNUser user);

    void onDeleteUser(QNBleDevice device, int index);

    void onVisitUser(QNBleDevice device, int index);

    void onSyncUserInfo(QNBleDevice device, boolean success);

    /** Bow location as "longitude,latitude". */
    void onGetBowLocation(QNBleDevice device, String location);

    void onGetSN(QNBleDevice device, String sn);
}
