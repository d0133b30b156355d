// Stand-in for the maker's logging helper: writes to android.util.Log and hands each line
// (except companyLog) to the external log listener, if one is set.
package com.qingniu.qnble.utils;

import android.util.Log;

public final class QNLogUtils {
    private static final String DEFAULT_TAG = "QNLogUtils";

    private QNLogUtils() {
    }

    public static void log(String msg) {
        Log.d(DEFAULT_TAG, String.valueOf(msg));
        forward(String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        forward(tag + " " + msg);
    }

    /** Logs at info level; the stand-in writes no file. */
    public static void logAndWrite(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        forward(tag + " " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        forward(tag + " " + msg);
    }

    /** Internal log: android.util.Log only, never the external listener. */
    public static void companyLog(String tag, String... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs != null) {
            for (String m : msgs) {
                sb.append(m);
            }
        }
        Log.d(tag, sb.toString());
    }

    private static void forward(String line) {
        QNExternalLogListener listener = QNExternalLogManager.getInstance().getQnExternalLogListener();
        if (listener != null) {
            listener.onExternalLog(line);
        }
    }
}
