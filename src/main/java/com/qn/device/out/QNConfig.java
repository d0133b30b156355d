package com.qn.device.out;

/**
 * Global scan and measurement options, held by QNConfigManager.
 */
public class QNConfig {
    /** When true, scanning and connecting do not require the location permission. */
    private boolean notCheckGPS;
    /** When true, broadcast scales are also woken with an enhanced advertisement. */
    private boolean enhanceBleBroadcast;
    /** Display unit, a QNUnit value. */
    private int unit;
    /** Scan time in ms; 0 scans until stopped. */
    private int duration;

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
