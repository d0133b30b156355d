// Stand-in for the maker's phone-side advertiser that wakes broadcast scales ("enhanced
// broadcast"): it advertises nothing, it logs and reports success.
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;

public final class QNAdvertiseManager {
    private static final String TAG = "QNAdvertiseManager";
    private static final QNAdvertiseManager INSTANCE = new QNAdvertiseManager();

    private volatile AdvertiseStatusCallback callback;

    private QNAdvertiseManager() {
    }

    /** Returns the single instance, which keeps the callback given last. */
    public static QNAdvertiseManager getInstance(AdvertiseStatusCallback callback) {
        INSTANCE.callback = callback;
        return INSTANCE;
    }

    /** Logs one line and reports onStartSuccess. */
    public void advertise(Context context, String mac, String modelId, int unit) {
        QNLogUtils.log(TAG, "advertise mac=" + mac + " modelId=" + modelId + " unit=" + unit);
        AdvertiseStatusCallback cb = callback;
        if (cb != null) {
            cb.onStartSuccess();
        }
    }

    public void stop(Context context) {
        QNLogUtils.log(TAG, "stop");
    }
}
