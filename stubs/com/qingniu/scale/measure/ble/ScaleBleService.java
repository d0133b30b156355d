// Stand-in for the maker's BLE scale connection service: it only logs. The caller plays the
// scale by sending the events itself.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public final class ScaleBleService {
    private static final String TAG = "ScaleBleService";

    private ScaleBleService() {
    }

    public static void start(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log(TAG, "start mac=" + scale.getMac() + " category=" + scale.getScaleCategory()
                + " algorithm=" + scale.getAlgorithm());
    }

    public static void stop(Context context) {
        QNLogUtils.log(TAG, "stop");
    }
}
