package com.qn.device.listener;

/**
 * Result of an API call; code and msg come from CheckStatus.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
