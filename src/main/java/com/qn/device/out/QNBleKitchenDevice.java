package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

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
        mac = scanResult.getDevice().getAddress();
        byte[] p = scanResult.getScanRecord().getManufacturerSpecificData(0xFFFF);
        if (p.length >= 5) {
            modeId = QNBleDevice.modelIdOf(p);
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
