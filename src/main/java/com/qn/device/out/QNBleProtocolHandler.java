/*
 * Stores the scale, user, device, delegate and context given to the constructor in final fields.
 * The class has no method besides the constructor, so none of the stored values can be read or
 * replaced afterwards.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

/**
 * Holds what a caller-managed connection was built with; this SDK starts no service for it.
 */
public class QNBleProtocolHandler {
    private final BleScale bleScale;
    private final BleUser bleUser;
    private final QNBleDevice device;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    public QNBleProtocolHandler(BleScale bleScale, BleUser bleUser, QNBleDevice device,
                                QNBleProtocolDelegate delegate, Context context) {
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        this.device = device;
        this.delegate = delegate;
        this.context = context;
    }
}
