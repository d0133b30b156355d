/*
 * Filters local broadcasts by the MAC of the current device and sends each known action to one
 * listener method. A live measurement arrives as BleScaleData, which is copied into a
 * QNScaleStoreData, given the current user and turned into a QNScaleData. Stored measurements are
 * copied without a user. Device and user can be replaced through the setters so one receiver can
 * follow a new connection, while the listener stays fixed from construction.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns measurement broadcasts of the current device into QNScaleDataListener calls.
 */
class DataEventReceiver extends BroadcastReceiver {
    private static final String TAG = "DataEventReceiver";
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    DataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    void setUser(QNUser user) {
        this.user = user;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null device or listener makes every broadcast a no-op, so setDevice must run before
        // any events are expected.
        if (device == null || listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        String mac = intent.getStringExtra("extra_mac");
        // The MAC comparison is exact and case-sensitive, so "aa:bb:cc:dd:ee:01" does not match a
        // device holding "AA:BB:CC:DD:EE:01".
        if (mac == null || !mac.equals(device.getMac())) {
            return;
        }
        String action = intent.getAction();
        QNLogUtils.log(TAG, "onReceive--" + action);
        if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            // A missing extra_data reads as 0, so a state broadcast without a value reports state
            // 0.
            listener.onScaleStateChange(device, intent.getIntExtra("extra_data", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT".equals(action)) {
            listener.onGetUnsteadyWeight(device, intent.getDoubleExtra("extra_data", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA".equals(action)) {
            Serializable s = intent.getSerializableExtra("extra_data");
            // A payload of any other type, or none at all, is dropped without a listener call.
            if (s instanceof BleScaleData) {
                QNScaleStoreData store = toStoreData((BleScaleData) s);
                // The user is attached before generateScaleData runs, so the result is built with
                // whatever user setUser last gave, including null.
                store.setUser(user);
                listener.onGetScaleData(device, store.generateScaleData());
            }
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA".equals(action)) {
            Serializable s = intent.getSerializableExtra("extra_data");
            if (s instanceof List) {
                List<QNScaleStoreData> list = new ArrayList<QNScaleStoreData>();
                // Elements that are not BleScaleData are skipped. An empty list, or one with only
                // other types, still produces a call with an empty list.
                for (Object o : (List<?>) s) {
                    if (o instanceof BleScaleData) {
                        list.add(toStoreData((BleScaleData) o));
                    }
                }
                listener.onGetStoredScale(device, list);
            }
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA".equals(action)) {
            listener.onGetElectric(device, intent.getIntExtra("extra_data", 0));
        }
    }

    /** Copies the raw values, without a user. */
    private QNScaleStoreData toStoreData(BleScaleData data) {
        QNScaleStoreData store = new QNScaleStoreData();
        store.setWeight(data.getWeight());
        store.setMeasureTime(data.getMeasureTime());
        store.setResistance50(data.getResistance50());
        store.setResistance500(data.getResistance500());
        store.setHeartRate(data.getHeartRate());
        // The store keeps the device this receiver held at the moment of copying, not one set
        // later.
        store.setDevice(device);
        return store;
    }
}
