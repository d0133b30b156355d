/*
 * Forwards the library's user-management and WSP broadcasts for the current device to
 * QNScaleDataListener: user registered, user deleted, visitor index, user-info sync, location and
 * serial number. Each intent must carry an "extra_mac" equal to the device's MAC. The device and
 * user can be swapped through the package-private setters while the receiver stays registered. The
 * listener is fixed at construction.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNScaleDataListener;

import java.io.Serializable;

/**
 * Turns user-management and bow broadcasts of the current device into QNScaleDataListener
 * calls. Connection-state broadcasts are left to DataEventReceiver.
 */
class ScaleEventReceiver extends BroadcastReceiver {
    private static final String TAG = "ScaleEventReceiver";
    private QNBleDevice device;
    private QNUser user;
    private final QNScaleDataListener listener;

    ScaleEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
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
        // Nothing is dispatched until a device is set.
        if (device == null || listener == null || intent == null || intent.getAction() == null) {
            return;
        }
        String mac = intent.getStringExtra("extra_mac");
        // Exact, case-sensitive match, unlike ConnectionStateReceiver, so a MAC differing only in
        // letter case is dropped.
        if (mac == null || !mac.equals(device.getMac())) {
            return;
        }
        String action = intent.getAction();
        QNLogUtils.log(TAG, "onReceive--" + action);
        if ("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA".equals(action)) {
            Serializable s = intent.getSerializableExtra("extra_data");
            // Any other payload is dropped without a callback.
            if (s instanceof BleUser) {
                // fromBleUser maps gender 1 to "male" and any other value to "female", with shape
                // and goal set to NONE.
                listener.registerUserComplete(device, new QNUser().fromBleUser((BleUser) s));
            }
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA".equals(action)
                || "com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA".equals(action)) {
            // Both delete actions give the same callback; a missing extra yields index 0.
            listener.onDeleteUser(device, intent.getIntExtra("extra_data", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA".equals(action)) {
            listener.onVisitUser(device, intent.getIntExtra("extra_data", 0));
        } else if ("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE".equals(action)) {
            listener.onSyncUserInfo(device, intent.getBooleanExtra("extra_data", false));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION".equals(action)) {
            listener.onGetBowLocation(device, intent.getStringExtra("extra_data"));
        } else if ("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN".equals(action)) {
            listener.onGetSN(device, intent.getStringExtra("extra_data"));
        }
    }
}
