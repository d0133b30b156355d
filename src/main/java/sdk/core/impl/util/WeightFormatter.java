package sdk.core.impl.util;

import com.qn.device.constant.QNUnit;

import java.util.Locale;

/**
 * Formats a weight in kg for display in a QNUnit.
 */
public final class WeightFormatter {
    private static final double KG_TO_LB = 2.2046226;
    private static final double KG_TO_JIN = 2;
    private static final double KG_PER_ST = 6.3502932;

    private WeightFormatter() {
    }

    /** One decimal (Locale.US) plus the unit name, e.g. "60.0kg", "132.3lb", "120.0jin", "9.4st". */
    public static String format(double kg, int unit) {
        double value;
        String name;
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_LB:
                value = kg * KG_TO_LB;
                name = "lb";
                break;
            case QNUnit.WEIGHT_UNIT_JIN:
                value = kg * KG_TO_JIN;
                name = "jin";
                break;
            case QNUnit.WEIGHT_UNIT_ST:
                value = kg / KG_PER_ST;
                name = "st";
                break;
            default:
                value = kg;
                name = "kg";
                break;
        }
        return String.format(Locale.US, "%.1f", value) + name;
    }
}
