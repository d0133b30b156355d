package sdk.core.impl.util;

import com.qn.device.bean.FileData;
import com.qingniu.qnble.utils.QNLogUtils;

import org.json.JSONArray;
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
     * Reads app_id, package_name (a comma-separated string or an array), update_time, server_type
     * and physique (boolean or 0/1). Returns null for null or malformed JSON.
     */
    public static FileData parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            FileData data = new FileData();
            data.setAppId(obj.optString("app_id", null));
            Object packages = obj.opt("package_name");
            if (packages instanceof JSONArray) {
                JSONArray array = (JSONArray) packages;
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    if (i > 0) {
                        sb.append(',');
                    }
                    sb.append(array.getString(i));
                }
                data.setPackageNameArray(sb.toString());
            } else if (packages != null && packages != JSONObject.NULL) {
                data.setPackageNameArray(packages.toString());
            }
            data.setUpdateTimeStamp(obj.optLong("update_time", 0));
            data.setServerType(obj.optInt("server_type", 0));
            Object physique = obj.opt("physique");
            if (physique instanceof Number) {
                data.setSupportPhysique(((Number) physique).intValue() != 0);
            } else {
                data.setSupportPhysique(obj.optBoolean("physique", false));
            }
            return data;
        } catch (JSONException e) {
            QNLogUtils.log(TAG, "parse--bad JSON: " + e.getMessage());
            return null;
        }
    }
}
