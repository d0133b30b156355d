/*
 * Sends two HTTP calls to a server whose base address is read from a system property on every
 * call: a GET that fetches config text for an app id, and a form POST that registers a device.
 * Both build their URL through baseUrl and encode, set the same connect and read timeouts, read
 * the reply through readBody, which turns any non-2xx status into an IOException, and disconnect
 * in a finally block. Network, status and JSON failures are not caught here but thrown to the
 * caller.
 */
package sdk.core.impl.util;

import com.qingniu.qnble.utils.QNLogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the maker's cloud. The base URL comes from the system property qn.server.url
 * (default http://localhost:8090).
 */
public final class ServerRequester {
    private static final String TAG = "ServerRequester";
    private static final int TIMEOUT_MS = 5000;

    private ServerRequester() {
    }

    /** GET /sdk/config?app_id=…; returns the response body. */
    public static String requestFileData(String appId) throws Exception {
        // A null app id is sent as an empty value, giving "app_id=".
        String url = baseUrl() + "/sdk/config?app_id=" + encode(appId);
        QNLogUtils.log(TAG, "requestFileData--" + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            return readBody(conn);
        } finally {
            // Runs on success and on every thrown error, including the IOException readBody raises
            // for a non-2xx status.
            conn.disconnect();
        }
    }

    /** POSTs the form app_id, mac, model_id to /device/register; true when the body's code is "20000". */
    public static boolean registerDevice(String appId, String mac, String modelId) throws Exception {
        // Each value is URL-encoded, so a MAC such as AA:BB:CC:DD:EE:01 goes out as
        // AA%3ABB%3ACC%3ADD%3AEE%3A01.
        String form = "app_id=" + encode(appId) + "&mac=" + encode(mac) + "&model_id=" + encode(modelId);
        QNLogUtils.log(TAG, "registerDevice--" + form);
        HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + "/device/register").openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The form is written and the stream closed before readBody asks for the response
            // code.
            OutputStream out = conn.getOutputStream();
            try {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
            String body = readBody(conn);
            QNLogUtils.log(TAG, "registerDevice--response:" + body);
            // A JSON body with no code, or with any other code, yields false; a body that is not
            // JSON throws JSONException.
            return "20000".equals(new JSONObject(body).optString("code"));
        } finally {
            conn.disconnect();
        }
    }

    private static String baseUrl() {
        String url = System.getProperty("qn.server.url", "http://localhost:8090");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Reads the body; an HTTP error status becomes an IOException. */
    private static String readBody(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        if (status < 200 || status >= 300) {
            throw new IOException("HTTP " + status);
        }
        InputStream in = conn.getInputStream();
        try {
            return FileStorage.readText(in);
        } finally {
            in.close();
        }
    }
}
