// Stand-in for the maker's scan record: parses ordinary BLE advertisement structures
// (len, type, data...) and keeps the manufacturer-specific data by company id.
package com.qingniu.qnble.scanner;

import java.io.Serializable;
import java.util.HashMap;

public class ScanRecord implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final byte[] bytes;
    private final HashMap<Integer, byte[]> manufacturerData;

    private ScanRecord(byte[] bytes, HashMap<Integer, byte[]> manufacturerData) {
        this.bytes = bytes;
        this.manufacturerData = manufacturerData;
    }

    /**
     * Parses AD structures until a zero length or a structure that runs past the end. A null
     * array gives an empty record.
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        HashMap<Integer, byte[]> data = new HashMap<Integer, byte[]>();
        if (scanRecord == null) {
            return new ScanRecord(null, data);
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int len = scanRecord[pos] & 0xFF;
            // A structure spans len + 1 bytes: its length byte, type byte and data.
            if (len == 0 || pos + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            int start = pos + 2;
            int dataLen = len - 1;
            if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && dataLen >= 2) {
                int companyId = (scanRecord[start] & 0xFF) | ((scanRecord[start + 1] & 0xFF) << 8);
                byte[] payload = new byte[dataLen - 2];
                System.arraycopy(scanRecord, start + 2, payload, 0, payload.length);
                data.put(companyId, payload);
            }
            pos += len + 1;
        }
        return new ScanRecord(scanRecord, data);
    }

    /** @return the payload after the 16-bit company id, or null when that company sent none */
    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    /** @return the raw advertisement bytes */
    public byte[] getBytes() {
        return bytes;
    }
}
