package com.qn.device.out;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

import java.util.Locale;

/**
 * A scale found by a scan, described by its advertisement.
 */
public class QNBleDevice {
    private String mac;
    private String modeId;
    private int deviceType;
    private int defaultAlgorithm;
    private int rssi;
    private String name;
    /** Feature bits, p[2] of the advertisement payload. */
    private int feature;

    /**
     * Parses the advertisement of a scale of this SDK.
     *
     * @return this, or null when the data is not such a scale's advertisement
     */
    @SuppressLint("MissingPermission")
    public QNBleDevice buildFromScan(BluetoothDevice device, int rssi, byte[] scanData) {
        if (device == null || scanData == null) {
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanData);
        ScanResult result = new ScanResult(device, record, rssi);
        if (!ScaleBleUtils.isQNScale(result)) {
            return null;
        }
        byte[] p = record.getManufacturerSpecificData(0xFFFF);
        if (p == null || p.length < 5) {
            return null;
        }
        this.mac = device.getAddress();
        try {
            this.name = device.getName();
        } catch (SecurityException e) {
            this.name = null;
        }
        this.rssi = rssi;
        this.deviceType = p[0] & 0xFF;
        this.defaultAlgorithm = p[1] & 0xFF;
        this.feature = p[2] & 0xFF;
        this.modeId = modelIdOf(p);
        return this;
    }

    /** The model id, p[3..4] of the advertisement payload, as four upper-case hex digits. */
    static String modelIdOf(byte[] p) {
        return String.format(Locale.US, "%02X%02X", p[3] & 0xFF, p[4] & 0xFF);
    }

    /**
     * Sets only the MAC and the model id.
     *
     * @return this
     */
    public QNBleDevice buildFromModel(String mac, String modelId) {
        this.mac = mac;
        this.modeId = modelId;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public String getModeId() {
        return modeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public int getRssi() {
        return rssi;
    }

    public String getName() {
        return name;
    }

    /** One-to-one broadcast scale (bit 0x01). */
    public boolean getOneToOne() {
        return (feature & 0x01) != 0;
    }

    /** Wi-Fi capable (bit 0x02). */
    public boolean isSupportWifi() {
        return (feature & 0x02) != 0;
    }

    /** BLE scale with eight electrodes (bit 0x04). */
    public boolean isBleEightElectro() {
        return (feature & 0x04) != 0;
    }

    /** Extended broadcast (bit 0x08). */
    public boolean isExtendedBroadcast() {
        return (feature & 0x08) != 0;
    }

    /** WSP scale with eight electrodes (bit 0x10). */
    public boolean isSupportEightElectrodes() {
        return (feature & 0x10) != 0;
    }

    /** Bow scale (bit 0x20). */
    public boolean isBowScale() {
        return (feature & 0x20) != 0;
    }

    /** Reads factory device information (bit 0x40). */
    public boolean isSupportReadDeviceInfo() {
        return (feature & 0x40) != 0;
    }

    /** Third-party scale (bit 0x80). */
    public boolean isThirdPartyScale() {
        return (feature & 0x80) != 0;
    }
}
