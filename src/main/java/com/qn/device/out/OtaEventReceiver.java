/*
 * Passes firmware upgrade broadcasts for the device given by setDevice to the OTA listener. Each
 * known action maps to one callback, other actions are ignored, and broadcasts for any other MAC
 * are dropped.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNBleOTAListener;

/**
 * Turns firmware-upgrade broadcasts of the current device into QNBleOTAListener calls.
 */
class OtaEventReceiver extends BroadcastReceiver {
    private static final String TAG = "OtaEventReceiver";
    private QNBleDevice device;
    private final QNBleOTAListener listener;

    OtaEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Until setDevice runs, every broadcast is a no-op.
        if (device == null || listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        String mac = intent.getStringExtra("extra_mac");
        if (mac == null || !mac.equals(device.getMac())) {
            return;
        }
        String action = intent.getAction();
        QNLogUtils.log(TAG, "onReceive--" + action);
        if ("action_ota_start".equals(action)) {
            listener.onOTAStart(device);
        } else if ("action_ota_upgrading".equals(action)) {
            listener.onOTAUpgrading(device);
        } else if ("action_ota_completed".equals(action)) {
            listener.onOTACompleted(device);
        } else if ("action_ota_failed".equals(action) || "com.qingniu.ble.BROADCAST_ERROR".equals(action)) {
            listener.onOTAFailed(device, intent.getIntExtra("extra_data", 0));
        } else if ("action_ota_progress".equals(action)) {
            // The progress value is passed on as sent; nothing here limits it to 0..100.
            listener.onOTAProgress(device, intent.getIntExtra("extra_data", 0));
        }
    }
}
