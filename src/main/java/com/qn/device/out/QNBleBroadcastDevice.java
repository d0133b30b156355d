package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * A broadcast scale (type 120/121) and the weight its advertisement carries.
 */
public class QNBleBroadcastDevice {
    private String mac;
    private String modeId;
    /** Weight in kg. */
    private double weight;
    /** True when the weight is steady. */
    private boolean complete;

    /**
     * Reads MAC, model id, weight (p[5..6], 0.01 kg) and the steady flag (p[7]).
     * The context is not needed by this implementation.
     *
     * @return this
     */
    public QNBleBroadcastDevice buildData(Context context, ScanResult scanResult) {
        mac = scanResult.getDevice().getAddress();
        byte[] p = scanResult.getScanRecord().getManufacturerSpecificData(0xFFFF);
        if (p.length < 5) {
            return this;
        }
        modeId = QNBleDevice.modelIdOf(p);
        if (p.length >= 8) {
            weight = (((p[5] & 0xFF) << 8) | (p[6] & 0xFF)) / 100.0;
            complete = p[7] == 1;
        }
        return this;
    }

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isComplete() {
        return complete;
    }
}
