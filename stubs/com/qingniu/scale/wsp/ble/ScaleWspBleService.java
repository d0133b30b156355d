// Stand-in for the maker's Wi-Fi (WSP) scale connection service: it only logs. The caller
// plays the scale by sending the events itself.
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public final class ScaleWspBleService {
    private static final String TAG = "ScaleWspBleService";

    private ScaleWspBleService() {
    }

    /** Logs the target, the user's algorithm, Wi-Fi name, OTA version, user index and visitor flag. */
    public static void start(Context context, BleScale scale, BleUser user) {
        String wifi = scale.getWspWiFIInfo() != null ? scale.getWspWiFIInfo().getWifiName() : null;
        Integer ota = scale.getWspOTAInfo() != null ? Integer.valueOf(scale.getWspOTAInfo().getOTAVer()) : null;
        QNLogUtils.log(TAG, "start mac=" + scale.getMac() + " category=" + scale.getScaleCategory()
                + " algorithm=" + user.getAlgorithm() + " wifi=" + wifi + " ota=" + ota
                + " userIndex=" + user.getUserIndex() + " visitor=" + user.isVisitorMode());
    }

    public static void stop(Context context) {
        QNLogUtils.log(TAG, "stop");
    }

    public static void reset(Context context) {
        QNLogUtils.log(TAG, "reset");
    }
}
