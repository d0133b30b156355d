// Stand-in for the maker's height-scale connection service: it only logs. The caller plays
// the scale by sending the events itself.
package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public final class HeightScaleBleService {
    private static final String TAG = "HeightScaleBleService";

    private HeightScaleBleService() {
    }

    public static void start(Context context, BleScale scale, BleUser user) {
        QNLogUtils.log(TAG, "start mac=" + scale.getMac() + " category=" + scale.getScaleCategory()
                + " algorithm=" + scale.getAlgorithm());
    }

    public static void stop(Context context) {
        QNLogUtils.log(TAG, "stop");
    }
}
