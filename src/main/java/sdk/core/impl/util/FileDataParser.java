package sdk.core.impl.util;

import com.qn.device.bean.FileData;
import com.qingniu.qnble.utils.QNLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the decrypted init file JSON into FileData.
 */
public final class FileDataParser {
    private static final String TAG = "FileDataParser";

    private FileDataParser() {
    }

    /**
     * Reads app_id, package_name (comma-separated), update_time, server_type and physique.
     * Returns null for null or malformed JSON.
     */
    public static FileData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            FileData data = new FileData();
            data.setAppId(obj.optString("app_id", null));
            data.setPackageNameArray(obj.optString("package_name", null));
            data.setUpdateTimeStamp(obj.optLong("update_time", 0));
            data.setServerType(obj.optInt("server_type", 0));
            data.setSupportPhysique(obj.optBoolean("physique", false));
            return data;
        } catch (JSONException e) {
            QNLogUtils.log(TAG, "parse--bad JSON: " + e.getMessage());
            return null;
        }
    }
}
