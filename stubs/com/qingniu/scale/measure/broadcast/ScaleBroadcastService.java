// Stand-in for the maker's broadcast-scale measuring service: it only logs. The caller plays
// the scale by sending the events itself.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public final class ScaleBroadcastService {
    private static final String TAG = "ScaleBroadcastService";

    private ScaleBroadcastService() {
    }

    public static void start(Context context, BleScale scale, BleUser user, boolean noCheckGPS) {
        QNLogUtils.log(TAG, "start mac=" + scale.getMac() + " category=" + scale.getScaleCategory()
                + " algorithm=" + scale.getAlgorithm() + " noCheckGPS=" + noCheckGPS);
    }

    public static void stop(Context context) {
        QNLogUtils.log(TAG, "stop");
    }
}
