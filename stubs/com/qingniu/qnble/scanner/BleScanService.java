// Stand-in for the maker's BLE scan service: it scans nothing, it only logs and announces the
// scan start and stop as in-app broadcasts. The caller plays the scale by sending
// action_device_appear itself.
package com.qingniu.qnble.scanner;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.QNLogUtils;

public final class BleScanService {
    private static final String TAG = "BleScanService";

    private BleScanService() {
    }

    public static void startScan(Context context, String scanId) {
        startScan(context, scanId, false);
    }

    /** Logs one line and sends "action_start_scan". */
    public static void startScan(Context context, String scanId, boolean noCheckGPS) {
        QNLogUtils.log(TAG, "startScan scanId=" + scanId + " noCheckGPS=" + noCheckGPS);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_start_scan"));
    }

    /** Logs one line and sends "action_stop_scan". */
    public static void stopScan(Context context, String scanId) {
        QNLogUtils.log(TAG, "stopScan scanId=" + scanId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_stop_scan"));
    }
}
