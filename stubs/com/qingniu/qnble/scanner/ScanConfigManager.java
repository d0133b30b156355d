// Stand-in for the maker's holder of the current scan settings.
package com.qingniu.qnble.scanner;

public final class ScanConfigManager {
    private static final ScanConfigManager INSTANCE = new ScanConfigManager();

    private volatile ScanConfig config;

    private ScanConfigManager() {
    }

    public static ScanConfigManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(ScanConfig config) {
        this.config = config;
    }

    /** @return the last config set, or null before any */
    public ScanConfig getConfig() {
        return config;
    }
}
