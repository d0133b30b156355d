package sdk.core.impl.config;

import com.qn.device.constant.QNUnit;

/**
 * Maps a QNUnit value to the unit handed to the scale.
 */
public final class UnitConverter {
    private UnitConverter() {
    }

    /** A known QNUnit value passes unchanged; anything else becomes WEIGHT_UNIT_KG. */
    public static int toScaleUnit(int unit) {
        switch (unit) {
            case QNUnit.WEIGHT_UNIT_KG:
            case QNUnit.WEIGHT_UNIT_LB:
            case QNUnit.WEIGHT_UNIT_JIN:
            case QNUnit.WEIGHT_UNIT_ST:
                return unit;
            default:
                return QNUnit.WEIGHT_UNIT_KG;
        }
    }
}
