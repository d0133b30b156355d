package com.qn.device.out;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdk.core.impl.config.QNConfigManager;

/**
 * Sets up what an app on a BLE phone has, and lets a test play the scale by sending its events.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiTestBase {
    static final String MAC = "AA:BB:CC:DD:EE:01";
    protected Application app;
    protected QNBleApi api;
    /** Codes reported to {@link #cb}, in order. */
    protected final List<Integer> codes = new ArrayList<>();
    protected final QNResultCallback cb = new QNResultCallback() {
        @Override
        public void onResult(int code, String msg) {
            synchronized (codes) {
                codes.add(code);
            }
        }
    };
    /** SDK and stand-in log lines, through the app's log listener. */
    protected final List<String> logs = new ArrayList<>();

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Robolectric keeps static fields between tests: start each test from a fresh SDK.
        setStatic(Class.forName("com.qn.device.out.QNBleApi$InstanceHolder"), "instance", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        QNBleApi.sdkInitialized = false;
        QNBleApi.lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BleUtils.getBluetoothAdapter(app)).setEnabled(true);
        api = QNBleApi.getInstance(app);
        QNConfigManager.getInstance().setConfig(new QNConfig());
        api.setLogListener(new QNLogListener() {
            @Override
            public void onLog(String log) {
                synchronized (logs) {
                    logs.add(log);
                }
            }
        });
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Writes an init file and returns its path. */
    String initFile(String content) throws Exception {
        File file = new File(app.getFilesDir(), "init.qn");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return file.getAbsolutePath();
    }

    /** Waits until {@link #cb} has received n results, running the main looper meanwhile. */
    void awaitCodes(int n) throws InterruptedException {
        for (int i = 0; i < 3000 && codes.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("results: " + codes, codes.size() >= n);
    }

    /**
     * initSdk as an app calls it; the licence refuses (no key here), then the test goes on as a
     * passed licence would leave the SDK.
     */
    void beginBehindLicence() throws Exception {
        api.initSdk("app-id", initFile("ENCRYPTED"), cb);
        awaitCodes(1);
        codes.clear();
        QNBleApi.sdkInitialized = true;
    }

    /** Plays the scale: one event as the Bluetooth library sends it. */
    void send(String action, String mac, Serializable data) {
        Intent intent = new Intent(action);
        if (mac != null) {
            intent.putExtra("extra_mac", mac);
        }
        if (data != null) {
            intent.putExtra("extra_data", data);
        }
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Scan bytes in the stand-in advertisement format: manufacturer data under company 0xFFFF. */
    static byte[] adv(int type, int algorithm, int features, int... extra) {
        byte[] bytes = new byte[4 + 5 + extra.length];
        bytes[0] = (byte) (bytes.length - 1);
        bytes[1] = (byte) 0xFF;
        bytes[2] = (byte) 0xFF;
        bytes[3] = (byte) 0xFF;
        int[] payload = {type, algorithm, features, 0x00, 0x1A};
        for (int i = 0; i < payload.length; i++) {
            bytes[4 + i] = (byte) payload[i];
        }
        for (int i = 0; i < extra.length; i++) {
            bytes[9 + i] = (byte) extra[i];
        }
        return bytes;
    }

    BluetoothDevice bluetoothDevice(String mac) {
        return BleUtils.getBluetoothAdapter(app).getRemoteDevice(mac);
    }

    ScanResult scan(String mac, byte[] bytes) {
        return new ScanResult(bluetoothDevice(mac), ScanRecord.parseFromBytes(bytes), -60);
    }

    /** A device of the given type and features as buildDevice makes it from an advertisement. */
    QNBleDevice device(String mac, int type, int features) {
        return api.buildDevice(bluetoothDevice(mac), -60, adv(type, 3, features), cb);
    }

    boolean logged(String part) {
        synchronized (logs) {
            for (String line : logs) {
                if (line.contains(part)) {
                    return true;
                }
            }
        }
        return false;
    }

    static BluetoothAdapter adapterOf(Application app) {
        return BleUtils.getBluetoothAdapter(app);
    }
}
