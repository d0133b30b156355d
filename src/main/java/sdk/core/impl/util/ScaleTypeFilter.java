package sdk.core.impl.util;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * Limits scan results to the scale types this SDK handles.
 */
public final class ScaleTypeFilter {
    private static final int[] SUPPORTED_TYPES = {100, 101, 120, 121, 123, 124, 140, 160};

    private ScaleTypeFilter() {
    }

    /** True when the advertised scale type is one of 100, 101, 120, 121, 123, 124, 140, 160. */
    public static boolean isSupported(ScanResult result) {
        int type = ScaleBleUtils.checkScaleType(result);
        for (int supported : SUPPORTED_TYPES) {
            if (type == supported) {
                return true;
            }
        }
        return false;
    }
}
