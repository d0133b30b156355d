/*
 * Registers a Wi-Fi scale with the server through ApiAsyncTask, with the request running on a
 * background thread. onLoadFinished sets the shared static QNBleApi.lastStatus and, on success,
 * adds the MAC to the caller's registeredMacs list. It then reports the status code and message to
 * the callback.
 */
package com.qn.device.out;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.List;

import sdk.core.impl.util.ApiAsyncTask;
import sdk.core.impl.util.ServerRequester;

/**
 * Registers a Wi-Fi scale with the server. Params: app id, MAC, model id.
 */
class WifiRegisterTask extends ApiAsyncTask<String, Boolean, QNBleApi> {
    private static final String TAG = "WifiRegisterTask";
    private final QNResultCallback callback;
    private final List<String> registeredMacs;
    /**
     * Written on the background thread and read on the main thread in onLoadFinished.
     */
    private volatile String mac;

    WifiRegisterTask(QNBleApi api, QNResultCallback callback, List<String> registeredMacs) {
        super(api);
        this.callback = callback;
        this.registeredMacs = registeredMacs;
    }

    @Override
    protected void onStart(QNBleApi target) {
        QNLogUtils.log(TAG, "onStart--registering device");
    }

    @Override
    protected Boolean loadFileInBackground(QNBleApi target, String... params) {
        // Too few params fail without a request and end as ERROR_REGISTER_DEVICE.
        if (params == null || params.length < 3) {
            return false;
        }
        mac = params[1];
        try {
            return ServerRequester.registerDevice(params[0], params[1], params[2]);
        } catch (Exception e) {
            QNLogUtils.logAndWrite(TAG, "loadFileInBackground--request failed: " + e);
            return false;
        }
    }

    @Override
    protected void onLoadFinished(QNBleApi target, Boolean result) {
        // A null Boolean counts as failure instead of being unboxed.
        if (result != null && result) {
            // The contains check keeps each MAC listed once.
            if (registeredMacs != null && mac != null && !registeredMacs.contains(mac)) {
                registeredMacs.add(mac);
            }
            QNBleApi.lastStatus = CheckStatus.OK;
        } else {
            QNBleApi.lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
        }
        QNLogUtils.logAndWrite(TAG, "onLoadFinished--" + QNBleApi.lastStatus.getMsg());
        if (callback != null) {
            callback.onResult(QNBleApi.lastStatus.getCode(), QNBleApi.lastStatus.getMsg());
        }
    }
}
