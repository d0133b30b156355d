// Stand-in for the maker's callback on starting a phone-side advertisement.
package com.qingniu.scale.decoder;

public interface AdvertiseStatusCallback {
    void onStartSuccess();

    void onStartFailure();
}
