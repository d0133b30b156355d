// Stand-in for the maker's holder of the shared scale settings.
package com.qingniu.scale.config;

import com.qingniu.scale.model.BleScaleConfig;

public final class ScaleConfigManager {
    private static final ScaleConfigManager INSTANCE = new ScaleConfigManager();

    private volatile BleScaleConfig scaleConfig = new BleScaleConfig();

    private ScaleConfigManager() {
    }

    public static ScaleConfigManager getInstance() {
        return INSTANCE;
    }

    /** @return the current config, never null */
    public BleScaleConfig getScaleConfig() {
        return scaleConfig;
    }

    /** A null config resets to defaults, so getScaleConfig never returns null. */
    public void setScaleConfig(BleScaleConfig config) {
        this.scaleConfig = config != null ? config : new BleScaleConfig();
    }
}
