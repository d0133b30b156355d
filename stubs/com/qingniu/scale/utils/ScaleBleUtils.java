// Stand-in for the maker's advertisement checks: a scale of this SDK sends manufacturer data
// under company id 0xFFFF, whose first byte is the scale type.
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

public final class ScaleBleUtils {
    private static final int COMPANY_ID = 0xFFFF;

    private ScaleBleUtils() {
    }

    /** @return true when the record has at least one byte of 0xFFFF manufacturer data */
    public static boolean isQNScale(ScanResult result) {
        byte[] p = payload(result);
        return p != null && p.length >= 1;
    }

    /** @return the scale type p[0] (unsigned), or 0 when there is none */
    public static int checkScaleType(ScanResult result) {
        byte[] p = payload(result);
        return p != null && p.length >= 1 ? p[0] & 0xFF : 0;
    }

    private static byte[] payload(ScanResult result) {
        if (result == null) {
            return null;
        }
        ScanRecord record = result.getScanRecord();
        return record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
    }
}
