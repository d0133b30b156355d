package sdk.core.impl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores timestamps (such as the last server request per app id) in SharedPreferences.
 */
public class CacheTimeStore {
    private static final String PREFS_NAME = "qn_sdk_cache_time";

    /** Holds only a SharedPreferences from the application context. */
    @SuppressLint("StaticFieldLeak")
    private static CacheTimeStore instance;

    private final SharedPreferences prefs;

    private CacheTimeStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CacheTimeStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheTimeStore(context);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
