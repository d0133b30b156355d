package sdk.core.impl.util;

import android.content.Context;

import com.qingniu.qnble.utils.QNLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the init file and keeps the local copy of the server's config.
 */
public final class FileStorage {
    private static final String TAG = "FileStorage";
    private static final String LOCAL_FILE_NAME = "qn_sdk_config.qn";

    private FileStorage() {
    }

    /** True when path names a readable, non-empty file. */
    public static boolean isFileValid(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead() && file.length() > 0;
    }

    /** The file's whole text (UTF-8), or null on error. */
    public static String readFile(Context context, String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readText(in);
        } catch (IOException e) {
            QNLogUtils.log(TAG, "readFile--" + e.getMessage());
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Reads the stream to its end as UTF-8 text; the caller closes it. */
    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Path of the local copy in the app's files directory. */
    public static String getLocalFilePath(Context context) {
        return new File(context.getFilesDir(), LOCAL_FILE_NAME).getAbsolutePath();
    }

    /** Writes data (UTF-8) to the local copy; false on null data or error. */
    public static boolean writeLocalFile(Context context, String data) {
        if (data == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(getLocalFilePath(context));
            out.write(data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            QNLogUtils.logAndWrite(TAG, "writeLocalFile--" + e.getMessage());
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** True when a valid local copy exists. */
    public static boolean hasLocalFile(Context context) {
        return isFileValid(context, getLocalFilePath(context));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
