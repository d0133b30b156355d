// Stand-in for the maker's scan result: one advertisement seen during a scan.
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/**
 * Serializable so it fits an Intent extra. BluetoothDevice is not Serializable, so the device is
 * transient: it travels with the object inside the process (LocalBroadcastManager) but not
 * through real serialization.
 */
public class ScanResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final transient BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
