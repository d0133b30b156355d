package sdk.core.impl.config;

import com.qn.device.out.QNConfig;

/**
 * Holds the SDK-wide QNConfig.
 */
public class QNConfigManager {
    private static final QNConfigManager INSTANCE = new QNConfigManager();

    private QNConfig config;

    private QNConfigManager() {
    }

    public static QNConfigManager getInstance() {
        return INSTANCE;
    }

    /** The stored config, or null when none was set. */
    public QNConfig getConfig() {
        return config;
    }

    public void setConfig(QNConfig config) {
        this.config = config;
    }
}
