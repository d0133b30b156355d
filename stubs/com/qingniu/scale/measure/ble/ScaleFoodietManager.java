// Stand-in for the maker's Bluetooth kitchen-scale connection manager: it only logs. The
// caller plays the scale by sending the events itself.
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScale;

public final class ScaleFoodietManager {
    private static final String TAG = "ScaleFoodietManager";
    private static final ScaleFoodietManager INSTANCE = new ScaleFoodietManager();

    private ScaleFoodietManager() {
    }

    /** The context is not kept. */
    public static ScaleFoodietManager getInstance(Context context) {
        return INSTANCE;
    }

    public void startConnect(BleScale scale) {
        QNLogUtils.log(TAG, "startConnect mac=" + scale.getMac() + " category=" + scale.getScaleCategory());
    }

    public void stopConnect() {
        QNLogUtils.log(TAG, "stopConnect");
    }
}
