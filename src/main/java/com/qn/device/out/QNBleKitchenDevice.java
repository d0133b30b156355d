package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

import java.util.Locale;

/**
 * A kitchen scale found by a scan.
 */
public class QNBleKitchenDevice {
    private String mac;
    private String modeId;
    /** True for a Bluetooth-connected kitchen scale, false for a broadcast one. */
    private boolean isBluetooth;

    /**
     * Reads MAC and model id from the scan result.
     *
     * @return this
     */
    public QNBleKitchenDevice buildData(ScanResult scanResult, boolean isBluetooth) {
        this.isBluetooth = isBluetooth;
        if (scanResult == null) {
            return this;
        }
        if (scanResult.getDevice() != null) {
            mac = scanResult.getDevice().getAddress();
        }
        ScanRecord record = scanResult.getScanRecord();
        byte[] p = record != null ? record.getManufacturerSpecificData(0xFFFF) : null;
        if (p != null && p.length >= 5) {
            modeId = String.format(Locale.US, "%02X%02X", p[3] & 0xFF, p[4] & 0xFF);
        }
        return this;
    }

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public boolean isBluetooth() {
        return isBluetooth;
    }
}
