// Stand-in for the maker's holder of the external log listener.
package com.qingniu.qnble.utils;

/** Singleton that keeps the one external log listener. */
public final class QNExternalLogManager {
    private static final QNExternalLogManager INSTANCE = new QNExternalLogManager();

    private volatile QNExternalLogListener qnExternalLogListener;

    private QNExternalLogManager() {
    }

    public static QNExternalLogManager getInstance() {
        return INSTANCE;
    }

    public void setQnExternalLogListener(QNExternalLogListener listener) {
        this.qnExternalLogListener = listener;
    }

    public QNExternalLogListener getQnExternalLogListener() {
        return qnExternalLogListener;
    }
}
