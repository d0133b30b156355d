package sdk.core.impl.util;

import java.util.Locale;

/**
 * Checks and normalises the longitude/latitude strings sent to a bow scale.
 */
public final class CoordinateFormatter {
    private CoordinateFormatter() {
    }

    /** True for a plain decimal number (e.g. "-120.5") within ±180. */
    public static boolean isValid(String value) {
        if (value == null || !value.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)")) {
            return false;
        }
        return Math.abs(Double.parseDouble(value.trim())) <= 180;
    }

    /** The value with six decimals (Locale.US), or null when it is not valid. */
    public static String format(String value) {
        if (!isValid(value)) {
            return null;
        }
        return String.format(Locale.US, "%.6f", Double.parseDouble(value.trim()));
    }
}
