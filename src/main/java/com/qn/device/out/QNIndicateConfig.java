package com.qn.device.out;

/**
 * What a WSP scale shows for a user.
 */
public class QNIndicateConfig {
    /** Measure body fat; default true. */
    private boolean measureFat = true;
    /** Show the indicator display; default false. */
    private boolean indicateDis;

    public boolean isMeasureFat() {
        return measureFat;
    }

    public void setMeasureFat(boolean measureFat) {
        this.measureFat = measureFat;
    }

    public boolean isIndicateDis() {
        return indicateDis;
    }

    public void setIndicateDis(boolean indicateDis) {
        this.indicateDis = indicateDis;
    }
}
