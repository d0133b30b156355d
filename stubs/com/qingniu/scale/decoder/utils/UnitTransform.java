// Stand-in for the maker's unit numbering conversion between BLE and broadcast scales.
package com.qingniu.scale.decoder.utils;

public final class UnitTransform {
    private UnitTransform() {
    }

    /** BLE unit (kg 0, lb 1, jin 2, st 3) to broadcast unit (kg 1, lb 2, jin 3, st 4); else 1. */
    public static int bleToBroadcast(int bleUnit) {
        switch (bleUnit) {
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 1;
        }
    }
}
