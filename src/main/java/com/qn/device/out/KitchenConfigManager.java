/*
 * Eagerly created singleton holding one kitchen config. The config is null until setConfig runs,
 * and each later call replaces the earlier value.
 */
package com.qn.device.out;

/**
 * Holds the kitchen scale config set through QNBleApi.setBleKitchenDeviceConfig.
 */
public class KitchenConfigManager {
    private static final KitchenConfigManager INSTANCE = new KitchenConfigManager();
    private QNBleKitchenConfig config;

    private KitchenConfigManager() {
    }

    public static KitchenConfigManager getInstance() {
        return INSTANCE;
    }

    public QNBleKitchenConfig getConfig() {
        return config;
    }

    public void setConfig(QNBleKitchenConfig config) {
        this.config = config;
    }
}
