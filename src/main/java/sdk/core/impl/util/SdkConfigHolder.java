package sdk.core.impl.util;

import com.qn.device.bean.FileData;

/**
 * The configuration taken from the last accepted init file.
 */
public final class SdkConfigHolder {
    /** App id of the accepted init file; "" until one is set. */
    public static String appId = "";
    /** Update time of the accepted init file. */
    public static long updateTimeStamp;
    private static boolean supportPhysique;

    private SdkConfigHolder() {
    }

    /** Stores app id, timestamp and physique flag; null is ignored. */
    public static void setFileData(FileData fileData) {
        if (fileData == null) {
            return;
        }
        appId = fileData.getAppId() == null ? "" : fileData.getAppId();
        updateTimeStamp = fileData.getUpdateTimeStamp();
        supportPhysique = fileData.isSupportPhysique();
    }

    /** Whether the init file allows physique calculation. */
    public static boolean isSupportPhysique() {
        return supportPhysique;
    }
}
