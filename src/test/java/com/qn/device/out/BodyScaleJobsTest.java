/*
 * Drives the SDK as an app and as a scale at once: each test gets past the licence step through
 * beginBehindLicence, registers the Rec listener, calls the public API, then plays scale or
 * adapter events through send or system broadcasts. Rec turns each listener call it cares about
 * into a short string in events, keeping the last device, measurement and stored list, so a test
 * checks order and content by comparing lists. Result codes land in codes and are compared through
 * codesOf, and looper idling makes delayed work, such as a scan end or a disconnect report, happen
 * at a chosen virtual time.
 */
package com.qn.device.out;

import static com.qn.device.constant.CheckStatus.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Body-scale jobs: discovery, connect, connection and data events, disconnect, adapter state. */
public class BodyScaleJobsTest extends ApiTestBase {
    /**
     * A second address for cases where the SDK must not act: events sent for it, a disconnect by
     * it, or an unsupported scale type advertised from it.
     */
    static final String OTHER = "AA:BB:CC:DD:EE:02";
    static final String CONN = "com.qingniu.ble.BROADCAST_CONNECTION_STATE";
    /**
     * Prefix of the scale-data actions; tests append REAL_TIME_WEIGHT, REAL_TIME_DATA, STORE_DATA
     * or BATTERY_DATA.
     */
    static final String GET = "com.qingniu.scale.constant.BROADCAST_GET_";
    final List<String> events = new ArrayList<>();
    QNBleDevice found;
    QNScaleData data;
    List<QNScaleStoreData> stored;

    /** The app's listeners: each call is recorded as a short string. */
    final Rec rec = new Rec();

    /**
     * Callbacks with nothing to check, such as the user, SN and location ones, have empty bodies
     * and never add to events.
     */
    class Rec implements QNBleDeviceDiscoveryListener, QNBleConnectionChangeListener, QNScaleDataListener,
            QNBleStateListener {
        public void onDeviceDiscover(QNBleDevice d) { found = d; events.add("discover"); }
        public void onStartScan() { events.add("startScan"); }
        public void onStopScan() { events.add("stopScan"); }
        public void onScanFail(int code) { events.add("scanFail"); }
        public void onConnecting(QNBleDevice d) { events.add("connecting"); }
        public void onConnected(QNBleDevice d) { events.add("connected"); }
        public void onServiceSearchComplete(QNBleDevice d) { events.add("services"); }
        public void onDisconnecting(QNBleDevice d) { events.add("disconnecting"); }
        public void onDisconnected(QNBleDevice d) { events.add("disconnected"); }
        public void onConnectError(QNBleDevice d, int code) { events.add("error:" + code); }
        public void onStartInteracting(QNBleDevice d) { events.add("ready"); }
        public void onGetUnsteadyWeight(QNBleDevice d, double kg) { events.add("unsteady:" + kg); }
        public void onGetScaleData(QNBleDevice d, QNScaleData s) { data = s; events.add("data"); }
        public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> l) { stored = l; events.add("stored"); }
        public void onGetElectric(QNBleDevice d, int percent) { events.add("battery:" + percent); }
        /**
         * Recorded with the raw state number, so each connection broadcast shows up twice, e.g. as
         * connected and as state:2.
         */
        public void onScaleStateChange(QNBleDevice d, int state) { events.add("state:" + state); }
        public void registerUserComplete(QNBleDevice d, QNUser u) { }
        public void onDeleteUser(QNBleDevice d, int index) { }
        public void onVisitUser(QNBleDevice d, int index) { }
        public void onSyncUserInfo(QNBleDevice d, boolean success) { }
        public void onGetBowLocation(QNBleDevice d, String location) { }
        public void onGetSN(QNBleDevice d, String sn) { }
        public void onBleSystemState(QNBLEState state) { events.add("ble:" + state); }
    }

    /**
     * Turns statuses into their integer codes in the given order, so an expected list compares
     * directly with codes; no arguments gives an empty list.
     */
    static List<Integer> codesOf(CheckStatus... statuses) {
        List<Integer> list = new ArrayList<>();
        for (CheckStatus s : statuses) {
            list.add(s.getCode());
        }
        return list;
    }

    /**
     * Only the weight is set; every other value asserted from it is what the SDK derives from that
     * weight and the user.
     */
    static BleScaleData measurement(double kg) {
        BleScaleData d = new BleScaleData();
        d.setWeight(kg);
        return d;
    }

    @Test
    public void discoveryReportsSupportedScales() throws Exception {
        beginBehindLicence();
        // The three calls show the order of checks: a missing discovery listener first, then a
        // closed adapter, and only then OK.
        api.startBleDeviceDiscovery(cb);
        api.setBleDeviceDiscoveryListener(rec);
        shadowOf(adapterOf(app)).setEnabled(false);
        api.startBleDeviceDiscovery(cb);
        shadowOf(adapterOf(app)).setEnabled(true);
        api.startBleDeviceDiscovery(cb);
        idle();
        assertEquals(codesOf(ERROR_MISS_DISCOVERY_LISTENER, ERROR_BLUETOOTH_CLOSED, OK), codes);

        // Type 100 must be reported while type 110 from OTHER gives no discover event; features
        // 0x06 must mean Wi-Fi and eight electrodes without one-to-one, and the trailing 0x00 0x1A
        // bytes give the model id "001A".
        send("action_device_appear", null, scan(MAC, adv(100, 3, 0x06)));
        send("action_device_appear", null, scan(OTHER, adv(110, 3, 0)));
        assertEquals(asList("startScan", "discover"), events);
        assertEquals(MAC, found.getMac());
        assertEquals("001A", found.getModeId());
        assertEquals(100, found.getDeviceType());
        assertEquals(3, found.getDefaultAlgorithm());
        assertTrue(found.isSupportWifi() && found.isBleEightElectro() && !found.getOneToOne());
    }

    @Test
    public void discoveryStopsOnCallAndAfterTheDuration() throws Exception {
        beginBehindLicence();
        api.setBleDeviceDiscoveryListener(rec);
        api.startBleDeviceDiscovery(cb);
        idle();
        api.stopBleDeviceDiscovery(cb);
        idle();
        assertEquals(asList("startScan", "stopScan"), events);

        events.clear();
        // With a 1000 ms duration the scan must still run at 999 ms of virtual time and stop
        // exactly when the next millisecond passes.
        api.getConfig().setDuration(1000);
        api.startBleDeviceDiscovery(cb);
        idleFor(999);
        assertEquals(asList("startScan"), events);
        idleFor(1);
        assertEquals(asList("startScan", "stopScan"), events);
    }

    @Test
    public void buildDeviceFromScanBytes() throws Exception {
        beginBehindLicence();
        // Feature byte 0x01 must make a type 124 device one-to-one; the three-byte record that
        // follows is not in the adv format, so buildDevice returns null and reports an illegal
        // argument.
        QNBleDevice d = api.buildDevice(bluetoothDevice(MAC), -60, adv(124, 2, 0x01), cb);
        assertEquals(MAC, d.getMac());
        assertEquals(124, d.getDeviceType());
        assertTrue(d.getOneToOne());
        assertNull(api.buildDevice(bluetoothDevice(MAC), -60, new byte[] {2, 0x01, 0x06}, cb));
        assertEquals(codesOf(ERROR_ILLEGAL_ARGUMENT), codes);
    }

    @Test
    public void connectStartsTheServiceForTheType() throws Exception {
        beginBehindLicence();
        // Without a data listener the connect is refused before any service starts.
        api.connectDevice(device(MAC, 100, 0), null, cb);
        assertEquals(codesOf(ERROR_MISS_DATA_LISTENER), codes);

        api.setDataListener(rec);
        String at = " start mac=" + MAC + " category=";
        // Each row is scale type, feature byte and the start line the SDK must log; features
        // change the category or algorithm, e.g. 0x02 turns category 100 into 130 and 0x10 turns
        // algorithm 1 into 7 for type 140.
        Object[][] cases = {
                {100, 0, "ScaleBleService" + at + "100 algorithm=3"},
                {100, 0x02, "ScaleBleService" + at + "130 algorithm=3"},
                {100, 0x04, "ScaleBleService" + at + "127 algorithm=3"},
                {120, 0, "ScaleBroadcastService" + at + "120 algorithm=3 noCheckGPS=false"},
                {140, 0, "ScaleWspBleService" + at + "131 algorithm=1 wifi=null ota=null userIndex=0 visitor=true"},
                {140, 0x10, "ScaleWspBleService" + at + "131 algorithm=7 wifi=null ota=null userIndex=0 visitor=true"},
                {160, 0, "HeightScaleBleService" + at + "100 algorithm=3"}};
        for (Object[] c : cases) {
            logs.clear();
            api.connectDevice(device(MAC, (Integer) c[0], (Integer) c[1]), null, cb);
            assertTrue(c[2] + " in " + logs, logs.contains(c[2]));
        }
        // The default user: male, 170 cm, 30 years old.
        send(GET + "REAL_TIME_DATA", MAC, measurement(72.25));
        // BMI is 72.25 / (1.70 × 1.70) = 72.25 / 2.89 = 25.0.
        assertEquals(25.0, data.getBmi(), 1e-9);
        assertEquals(20.7, data.getBodyFat(), 1e-9);
    }

    @Test
    public void connectionEventsReachTheListenerForTheConnectedDeviceOnly() throws Exception {
        beginBehindLicence();
        api.setDataListener(rec);
        api.setBleConnectionChangeListener(rec);
        api.connectDevice(device(MAC, 100, 0), null, cb);
        // OTHER goes first, so any leak of its events would show up ahead of the MAC events in the
        // list.
        for (String mac : asList(OTHER, MAC)) {
            send(CONN, mac, BluetoothProfile.STATE_CONNECTING);
            send(CONN, mac, BluetoothProfile.STATE_CONNECTED);
            send("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED", mac, null);
            send("com.qingniu.ble.DEVICE_READY", mac, null);
            send(CONN, mac, BluetoothProfile.STATE_DISCONNECTING);
            send(CONN, mac, BluetoothProfile.STATE_DISCONNECTED);
            // Both the error and the connect-timeout actions end in onConnectError, carrying 133
            // and 7 as sent.
            send("com.qingniu.ble.BROADCAST_ERROR", mac, 133);
            send("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME", mac, 7);
        }
        assertEquals(asList("connecting", "state:1", "connected", "state:2", "services", "ready",
                "disconnecting", "state:3", "disconnected", "state:0", "error:133", "error:7"), events);
    }

    @Test
    public void dataEventsReachTheListenerForTheConnectedDeviceOnly() throws Exception {
        beginBehindLicence();
        api.setDataListener(rec);
        Calendar birthday = Calendar.getInstance();
        // Forty years and one day back, so the fortieth birthday has just passed and the age used
        // is 40.
        birthday.add(Calendar.YEAR, -40);
        birthday.add(Calendar.DAY_OF_MONTH, -1);
        QNUser user = api.buildUser("u1", 170, "female", birthday.getTime(), cb);
        api.connectDevice(device(MAC, 100, 0), user, cb);
        api.setDataListener(rec); // again: the first receivers must stop delivering
        for (String mac : asList(OTHER, MAC)) {
            send(CONN, mac, BluetoothProfile.STATE_CONNECTED);
            send(GET + "REAL_TIME_WEIGHT", mac, 60.5);
            send(GET + "REAL_TIME_DATA", mac, measurement(72.25));
            send(GET + "STORE_DATA", mac, new ArrayList<>(asList(measurement(72.25))));
            send(GET + "BATTERY_DATA", mac, 80);
        }
        // One entry per event only: OTHER's broadcasts add nothing, and the second setDataListener
        // call must not double the MAC's.
        assertEquals(asList("state:2", "unsteady:60.5", "data", "stored", "battery:80"), events);
        assertEquals(72.25, data.getWeight(), 1e-9);
        assertEquals(25.0, data.getBmi(), 1e-9);
        // BMI equals the default user's because the height is again 170 cm, while body fat rises
        // from 20.7 to 33.8 for this 40-year-old woman.
        assertEquals(33.8, data.getBodyFat(), 1e-9);

        QNScaleStoreData store = stored.get(0);
        // A stored record carries no user, so no scale data can be derived until setUser; after it
        // the value equals the live one.
        assertNull(store.generateScaleData());
        store.setUser(user);
        assertEquals(33.8, store.generateScaleData().getBodyFat(), 1e-9);
    }

    @Test
    public void disconnectStopsTheServiceAndReportsLater() throws Exception {
        beginBehindLicence();
        api.setDataListener(rec);
        QNBleDevice scale = device(MAC, 100, 0);
        api.connectDevice(scale, null, cb);
        codes.clear();
        // Disconnecting an address that is not the connected scale is refused at once.
        api.disconnectDevice(OTHER, cb);
        assertEquals(codesOf(ERROR_ILLEGAL_ARGUMENT), codes);

        codes.clear();
        api.disconnectDevice(scale, cb);
        assertTrue(logs.contains("ScaleBleService stop"));
        // The OK for a real disconnect is delayed: nothing at 199 ms, one result at 200 ms.
        idleFor(199);
        assertEquals(codesOf(), codes);
        idleFor(1);
        assertEquals(codesOf(OK), codes);

        // The height scale, type 160, runs its own service, and disconnecting by MAC string stops
        // that one.
        api.connectDevice(device(MAC, 160, 0), null, cb);
        codes.clear();
        api.disconnectDevice(MAC, cb);
        assertTrue(logs.contains("HeightScaleBleService stop"));
        idleFor(200);
        assertEquals(codesOf(OK), codes);
    }

    @Test
    public void adapterBroadcastsReachTheStateListener() throws Exception {
        beginBehindLicence();
        api.setBleStateListener(rec);
        for (int state : new int[] {BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            // Adapter changes arrive as a system broadcast through the context, not the local
            // broadcast used by send.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, state));
            idle();
        }
        // With BLE gone, setting the listener again reports Unsupported at once, without any
        // broadcast.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        api.setBleStateListener(rec);
        assertEquals(asList("ble:PoweredOff", "ble:PoweredOn", "ble:Unsupported"), events);
    }

    @Test
    public void stateListenerBeforeInitAndAcrossInits() throws Exception {
        // A listener set before init gets adapter changes; two inits must not register it twice,
        // as the single PoweredOn shows, and null stops delivery.
        api.setBleStateListener(rec);
        adapterTurns(BluetoothAdapter.STATE_OFF);
        beginBehindLicence();
        beginBehindLicence();
        adapterTurns(BluetoothAdapter.STATE_ON);
        api.setBleStateListener(null);
        adapterTurns(BluetoothAdapter.STATE_OFF);
        assertEquals(asList("ble:PoweredOff", "ble:PoweredOn"), events);
    }

    void adapterTurns(int state) {
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        idle();
    }

    @Test
    public void currentStateLeavesTheAdapterAsItWas() throws Exception {
        beginBehindLicence();
        shadowOf(adapterOf(app)).setEnabled(false);
        // The state comes back as the QNBLEState ordinal, and asking for it must leave the adapter
        // switched as it was.
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        assertFalse(adapterOf(app).isEnabled());
        shadowOf(adapterOf(app)).setEnabled(true);
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        assertTrue(adapterOf(app).isEnabled());
    }
}
