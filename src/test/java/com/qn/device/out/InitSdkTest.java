/*
 * Checks how each initSdk overload, taking a path, a URI or raw content, rejects bad input and
 * reports the licence refusal through the callback, using awaitCodes where the result arrives
 * later.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.qn.device.constant.CheckStatus;

import org.junit.Test;

import java.io.File;
import java.net.URI;

/** The three initSdk jobs: the licence refuses every init file here. */
public class InitSdkTest extends ApiTestBase {

    @Test
    public void initFromPathEndsInTheLicence() throws Exception {
        api.initSdk("app-id", initFile("ENCRYPTED\nLINE"), cb);
        awaitCodes(1);
        // Content that reaches the licence fails with ERROR_INIT_FILE and leaves sdkInitialized
        // false.
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) codes.get(0));
        assertEquals(false, QNBleApi.sdkInitialized);

        codes.clear();
        api.initSdk("app-id", new File(app.getFilesDir(), "missing.qn").getAbsolutePath(), cb);
        awaitCodes(1);
        // A path to no file gets its own code, ERROR_FIRST_DATA_FILE_URI.
        assertEquals(CheckStatus.ERROR_FIRST_DATA_FILE_URI.getCode(), (int) codes.get(0));
    }

    @Test
    public void initFromUriNeedsAFileUri() throws Exception {
        // A non-file URI is refused before any read, so the code is there without waiting.
        api.initSdk("app-id", URI.create("content://com.example/init"), cb);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), (int) codes.get(0));

        codes.clear();
        api.initSdk("app-id", new File(initFile("ENCRYPTED")).toURI(), cb);
        awaitCodes(1);
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) codes.get(0));
    }

    @Test
    public void initFromContent() {
        // Both content calls answer at once: empty content as an illegal argument, then the
        // licence refusal.
        api.initSdk("app-id", "", false, cb);
        api.initSdk("app-id", "ENCRYPTED", false, cb);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), (int) codes.get(0));
        assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), (int) codes.get(1));
    }

    @Test
    public void initWithoutBleIsRefused() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // Without BLE both overloads stop with ERROR_BLUETOOTH_UNSUPPORTED before the path or
        // content is looked at.
        api.initSdk("app-id", "/any/path", cb);
        api.initSdk("app-id", "ENCRYPTED", false, cb);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode(), (int) codes.get(0));
        assertEquals(CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED.getCode(), (int) codes.get(1));
    }
}
