/*
 * Passes broadcasts about the current kitchen scale to one listener. Nothing is delivered until
 * setDevice gives a device, and broadcasts whose extra_mac differs from it are dropped. The three
 * known actions each map to one callback, and any other action is ignored.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * Turns broadcasts of the current kitchen scale into QNBleKitchenDataListener calls.
 */
class KitchenEventReceiver extends BroadcastReceiver {
    private static final String TAG = "KitchenEventReceiver";
    private QNBleKitchenDevice device;
    private final QNBleKitchenDataListener listener;

    KitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null device or listener makes every broadcast a no-op, so setDevice must run before
        // events are expected.
        if (device == null || listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        String mac = intent.getStringExtra("extra_mac");
        if (mac == null || !mac.equals(device.getMac())) {
            return;
        }
        String action = intent.getAction();
        QNLogUtils.log(TAG, "onReceive--" + action);
        if ("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA".equals(action)) {
            // A missing extra_data reads as 0.0, which is indistinguishable from a real
            // empty-scale weight.
            listener.onGetBleKitchenWeight(device, intent.getDoubleExtra("extra_data", 0));
        } else if ("com.qingniu.ble.BROADCAST_CONNECTION_STATE".equals(action)) {
            listener.onBleKitchenConnectionChange(device, intent.getIntExtra("extra_data", 0));
        } else if ("com.qingniu.ble.BROADCAST_ERROR".equals(action)) {
            // The error code defaults to 0 when the extra is absent.
            listener.onBleKitchenError(device, intent.getIntExtra("extra_data", 0));
        }
    }
}
