package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * An app's part and the scale's part, printing what the SDK hands back. No test: JUnit runs it
 * only because Robolectric (Android's stand-in) does. In the SDK's package so that it can set
 * QNBleApi.sdkInitialized as a passed licence would.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleExample
        implements QNBleDeviceDiscoveryListener, QNBleConnectionChangeListener, QNScaleDataListener {
    private static final String MAC = "AA:BB:CC:DD:EE:01";
    private Application app;
    private QNBleDevice found;
    private static volatile int answers;

    @Test
    public void run() throws Exception {
        // The phone: BLE, permissions, adapter on.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BleUtils.getBluetoothAdapter(app)).setEnabled(true);

        QNBleApi api = QNBleApi.getInstance(app);
        File init = new File(app.getFilesDir(), "init.qn");
        Files.write(init.toPath(), "ENCRYPTED".getBytes("UTF-8"));
        api.initSdk("app-id", init.getAbsolutePath(), result("initSdk"));
        for (int i = 0; i < 3000 && answers == 0; i++) {
            Thread.sleep(10);
        }
        // No key here, so the licence refuses the init file. Go on as a passed licence would
        // leave the SDK (initSdk has already registered the connection receivers).
        QNBleApi.sdkInitialized = true;

        api.setBleDeviceDiscoveryListener(this);
        api.setBleConnectionChangeListener(this);
        api.setDataListener(this);

        api.startBleDeviceDiscovery(result("startBleDeviceDiscovery"));
        shadowOf(Looper.getMainLooper()).idle();
        // The scale's advertisement (stand-in format): type 100, algorithm 3, no feature, model 001A.
        byte[] adv = {8, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 100, 3, 0, 0x00, 0x1A};
        send("action_device_appear", null, new ScanResult(
                BleUtils.getBluetoothAdapter(app).getRemoteDevice(MAC), ScanRecord.parseFromBytes(adv), -60));

        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        QNUser user = api.buildUser("user-1", 175, "male", birthday.getTime(), result("buildUser"));
        api.connectDevice(found, user, result("connectDevice"));

        // The scale connects, weighs and measures.
        send("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC, BluetoothProfile.STATE_CONNECTED);
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT", MAC, 70.35);
        BleScaleData data = new BleScaleData();
        data.setWeight(70.4);
        data.setMeasureTime(new Date());
        send("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA", MAC, data);

        api.disconnectDevice(found, result("disconnectDevice")); // answers 200 ms later
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
    }

    // The app's listeners: each call prints one line; events this scale never sends do nothing.
    public void onDeviceDiscover(QNBleDevice d) {
        found = d;
        say("found: " + d.getMac() + ", type " + d.getDeviceType() + ", model " + d.getModeId());
    }
    public void onStartScan() { say("scan started"); }
    public void onStopScan() { }
    public void onScanFail(int code) { }
    public void onConnected(QNBleDevice d) { say("connected: " + d.getMac()); }
    public void onDisconnected(QNBleDevice d) { }
    public void onConnecting(QNBleDevice d) { }
    public void onServiceSearchComplete(QNBleDevice d) { }
    public void onDisconnecting(QNBleDevice d) { }
    public void onConnectError(QNBleDevice d, int code) { }
    public void onStartInteracting(QNBleDevice d) { }
    public void onGetUnsteadyWeight(QNBleDevice d, double kg) { say("weighing: " + kg + " kg"); }
    public void onGetScaleData(QNBleDevice d, QNScaleData m) {
        say("measured: " + m.getWeight() + " kg, BMI " + m.getBmi() + ", body fat " + m.getBodyFat() + " %");
    }
    public void onScaleStateChange(QNBleDevice d, int state) { say("scale state: " + state); }
    public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) { }
    public void onGetElectric(QNBleDevice d, int percent) { }
    public void registerUserComplete(QNBleDevice d, QNUser u) { }
    public void onDeleteUser(QNBleDevice d, int index) { }
    public void onVisitUser(QNBleDevice d, int index) { }
    public void onSyncUserInfo(QNBleDevice d, boolean ok) { }
    public void onGetBowLocation(QNBleDevice d, String location) { }
    public void onGetSN(QNBleDevice d, String sn) { }

    private static QNResultCallback result(final String call) {
        return new QNResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                say(call + ": " + code + " " + msg);
                answers++;
            }
        };
    }

    /** Plays the scale: one event as the maker's Bluetooth library sends it. */
    private void send(String action, String mac, Serializable data) {
        Intent intent = new Intent(action).putExtra("extra_mac", mac).putExtra("extra_data", data);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
