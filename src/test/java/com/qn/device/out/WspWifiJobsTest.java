/*
 * Checks the WSP and Wi-Fi jobs of QNBleApi: which configs connectWspDevice and
 * connectDeviceSetWiFi refuse and with which code, what the started service logs, how scale and
 * OTA broadcasts reach the listeners, device registration over HTTP and factory reset. Small
 * builders make users, Wi-Fi configs and WSP configs, and code() clears codes, runs one connect
 * and returns its first result. listen() installs a data listener that writes each user, location
 * and serial event as text to calls, so a test compares the whole ordered list. Service starts are
 * seen only through their log lines, found with logged.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNScaleDataListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cloud.CloudStandIn;

/** WSP connection, scale events, OTA, Wi-Fi set-up and registration, factory reset. */
public class WspWifiJobsTest extends ApiTestBase {
    /**
     * Start line of the WSP service for MAC; the algorithm number and the wifi, ota, userIndex and
     * visitor fields follow, and tests append those to this prefix.
     */
    static final String WSP = "ScaleWspBleService start mac=" + MAC + " category=131 algorithm=";
    final List<String> calls = new ArrayList<>();

    /**
     * A user with the epoch as birthday and the given index and secret; its build reports 0
     * through cb.
     */
    QNUser user(int index, int secret) {
        return api.buildUser("u1", 170, "male", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, index, secret, cb);
    }

    QNWiFiConfig wifi(String ssid, String pwd, String url) {
        QNWiFiConfig w = new QNWiFiConfig();
        w.setSsid(ssid);
        w.setPwd(pwd);
        w.setServeUrl(url);
        return w;
    }

    QNWspConfig wsp(QNUser user) {
        QNWspConfig c = new QNWspConfig();
        c.setCurUser(user);
        return c;
    }

    /**
     * Clearing first discards the codes reported while the arguments were built, such as the
     * user's 0, so get(0) is the connect's own result; connect must report before returning, or
     * get(0) throws.
     */
    int code(QNBleDevice d, QNWspConfig c) {
        codes.clear();
        api.connectWspDevice(d, c, cb);
        return codes.get(0);
    }

    /**
     * Records user, sync, location and serial events as text in calls; weight, stored data,
     * battery and state events are dropped.
     */
    void listen() {
        api.setDataListener(new QNScaleDataListener() {
            public void onGetUnsteadyWeight(QNBleDevice d, double w) { }
            public void onGetScaleData(QNBleDevice d, QNScaleData s) { }
            public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> l) { }
            public void onGetElectric(QNBleDevice d, int e) { }
            public void onScaleStateChange(QNBleDevice d, int s) { }
            public void registerUserComplete(QNBleDevice d, QNUser u) { calls.add("register " + u.getIndex() + " " + u.getSecret()); }
            public void onDeleteUser(QNBleDevice d, int i) { calls.add("delete " + i); }
            public void onVisitUser(QNBleDevice d, int i) { calls.add("visit " + i); }
            public void onSyncUserInfo(QNBleDevice d, boolean ok) { calls.add("sync " + ok); }
            public void onGetBowLocation(QNBleDevice d, String l) { calls.add("bow " + l); }
            public void onGetSN(QNBleDevice d, String sn) { calls.add("sn " + sn); }
        });
    }

    @Test
    public void connectWspDeviceStartsTheWspService() throws Exception {
        beginBehindLicence();
        listen();
        QNWspConfig c = wsp(user(3, 0));
        // An empty Wi-Fi password is accepted here, as is the 16-character encryption string.
        c.setWifiConfig(wifi("home", "", "http://data"));
        c.setOtaUrl("http://ota");
        c.setEncryption("0123456789abcdef");
        c.setDeleteUsers(Arrays.asList(2, 5));
        assertEquals(0, code(device(MAC, 140, 0x10), c));
        // The log shows ota=null though an OTA URL was set, since the ota field follows the OTA
        // config, as ota=5 in otaEventsReachTheOtaListener shows; category 140 with 0x10 starts as
        // algorithm 7 with user index 3.
        assertTrue(logged(WSP + "7 wifi=home ota=null userIndex=3 visitor=false"));
        // The delete list 2, 5 reaches WspUserDeleteConfig in order, so entry 1 has index 5.
        assertEquals(5, WspUserDeleteConfig.getInstance().getDeleteUser().get(1).getUserIndex());

        c = wsp(user(0, 0));
        c.setVisitor(true);
        c.setLongitude("120.5");
        c.setLatitude("-30");
        // A visitor with user index 0 and no Wi-Fi config; 0x20 in place of 0x10 gives algorithm
        // 1.
        assertEquals(0, code(device(MAC, 140, 0x20), c));
        assertTrue(logged(WSP + "1 wifi=null ota=null userIndex=0 visitor=true"));
        // Connecting rewrites the coordinate strings in the config itself to six decimals: 120.5
        // becomes 120.500000 and -30 becomes -30.000000.
        assertEquals("120.500000,-30.000000", c.getLongitude() + "," + c.getLatitude());
    }

    @Test
    public void connectWspDeviceRejectsBeforeTheServiceStarts() throws Exception {
        beginBehindLicence();
        listen();
        QNBleDevice wsp = device(MAC, 140, 0x20);
        // A category-100 device is refused as the wrong type before the user is looked at.
        assertEquals(CheckStatus.ERROR_DEVICE_TYPE.getCode(), code(device(MAC, 100, 0), wsp(user(1, 0))));
        QNWspConfig c = wsp(user(1, 0));
        c.setChange(true);
        // Asking to change and to register at once is an illegal argument.
        c.setRegist(true);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), code(wsp, c));
        c.setChange(false);
        // Registering with secret 0 is refused with ERROR_WSP_USER_SECRET, while 1234 registers in
        // scaleEventsReachTheDataListener.
        assertEquals(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), code(wsp, c));
        // Without registration secret 0 passes, so index 9 is what fails, while index 3 was
        // accepted above.
        assertEquals(CheckStatus.ERROR_WSP_USER_INDEX.getCode(), code(wsp, wsp(user(9, 0))));
        // Each row breaks one field of a config with no user: null SSID, empty server URL, null
        // OTA URL, or a 15-character encryption string where 16 pass; the password is always
        // empty, which alone is accepted.
        String[][] wifis = {{null, "d", "o", "0123456789abcdef"}, {"home", "", "o", "0123456789abcdef"},
                {"home", "d", null, "0123456789abcdef"}, {"home", "d", "o", "0123456789abcde"}};
        for (String[] w : wifis) {
            c = wsp(null);
            c.setWifiConfig(wifi(w[0], "", w[1]));
            c.setOtaUrl(w[2]);
            c.setEncryption(w[3]);
            assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), code(wsp, c));
        }
        c = wsp(null);
        c.setOtaConfig(new QNBleOTAConfig());
        // An OTA config with no OTA listener set is refused with ERROR_MISS_DATA_LISTENER, though
        // listen() did set a data listener.
        assertEquals(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), code(wsp, c));
        c = wsp(null);
        c.setLongitude("120.5");
        c.setLatitude("north");
        // A latitude that is not a number is refused.
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), code(wsp, c));
        // None of the refused connects reached the service.
        assertFalse(logged("ScaleWspBleService start"));
    }

    QNWspConfig wspRegist(QNUser user) {
        QNWspConfig c = wsp(user);
        c.setRegist(true);
        return c;
    }

    @Test
    public void scaleEventsReachTheDataListener() throws Exception {
        beginBehindLicence();
        listen();
        // Registering a user given index 0 starts the service with userIndex=-1.
        assertEquals(0, code(device(MAC, 140, 0), wspRegist(user(0, 1234))));
        assertTrue(logged("userIndex=-1"));
        BleUser given = new BleUser();
        given.setUserIndex(2);
        given.setUserKey(1234);
        String p = "com.qingniu.scale.constant.BROADCAST_";
        // The register event carries the scale's BleUser, and the listener receives a user with
        // its index 2 and its key 1234 as secret.
        send(p + "GET_USER_REGISTER_DATA", MAC, given);
        send(p + "GET_USER_DELETE_DATA", MAC, 4);
        // Both delete broadcasts end in onDeleteUser, giving delete 4 and delete 5.
        send(p + "GET_USER_DEFINED_DELETE_DATA", MAC, 5);
        send(p + "GET_USER_VISIT_DATA", MAC, 6);
        send(p + "ON_SYNC_USER_INFO_COMPLETE", MAC, true);
        send(p + "GET_WSP_BOW_LOCATION", MAC, "120.5,30.2");
        send(p + "GET_WSP_BOW_SN", MAC, "SN01");
        // The visit for another MAC is not delivered, so the list ends with the serial number.
        send(p + "GET_USER_VISIT_DATA", "AA:BB:CC:DD:EE:02", 7);
        assertEquals(Arrays.asList("register 2 1234", "delete 4", "delete 5", "visit 6", "sync true",
                "bow 120.5,30.2", "sn SN01"), calls);
    }

    @Test
    public void otaEventsReachTheOtaListener() throws Exception {
        beginBehindLicence();
        listen();
        api.setQNBleOTAListener(new QNBleOTAListener() {
            public void onOTAStart(QNBleDevice d) { calls.add("start " + d.getMac()); }
            public void onOTAUpgrading(QNBleDevice d) { calls.add("upgrading"); }
            public void onOTACompleted(QNBleDevice d) { calls.add("completed"); }
            public void onOTAFailed(QNBleDevice d, int code) { calls.add("failed " + code); }
            public void onOTAProgress(QNBleDevice d, int p) { calls.add("progress " + p); }
        });
        // No user: with an OTA listener set, an OTA config alone is enough to connect, and its
        // version appears in the log as ota=5.
        QNWspConfig c = wsp(null);
        QNBleOTAConfig ota = new QNBleOTAConfig();
        ota.setOTAVer(5);
        c.setOtaConfig(ota);
        assertEquals(0, code(device(MAC, 140, 0), c));
        assertTrue(logged("ota=5"));
        send("action_ota_start", MAC, null);
        send("action_ota_upgrading", MAC, null);
        send("action_ota_progress", MAC, 40);
        send("action_ota_completed", MAC, null);
        send("action_ota_failed", MAC, 3);
        // A general error during OTA reaches the OTA listener as a failure with its code, giving
        // failed 8.
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, 8);
        assertEquals(Arrays.asList("start " + MAC, "upgrading", "progress 40", "completed", "failed 3", "failed 8"), calls);
    }

    @Test
    public void connectDeviceSetWiFi() throws Exception {
        beginBehindLicence();
        listen();
        QNUser u = user(0, 0);
        // Cleared after the user is built so codes holds only the six Wi-Fi calls.
        codes.clear();
        QNWiFiConfig good = wifi("home", "password1", "http://data");
        // Category 100 with third argument 0 is refused as the wrong device type, while the same
        // category with 0x02 is accepted later.
        api.connectDeviceSetWiFi(device(MAC, 100, 0), u, good, cb);
        api.connectDeviceSetWiFi(device(MAC, 100, 0x02), u, wifi("", "password1", null), cb);
        // A five-character password is refused, while the nine-character password1 passes.
        api.connectDeviceSetWiFi(device(MAC, 100, 0x02), u, wifi("home", "short", null), cb);
        // For category 140 an empty server URL is refused.
        api.connectDeviceSetWiFi(device(MAC, 140, 0x02), u, wifi("home", "password1", ""), cb);
        // No refused call started a service.
        assertFalse(logged(" start mac="));
        // Category 100 starts ScaleBleService with category 130, and category 140 starts the WSP
        // service with algorithm 1 and the SSID.
        api.connectDeviceSetWiFi(device(MAC, 100, 0x02), u, good, cb);
        api.connectDeviceSetWiFi(device(MAC, 140, 0x02), u, good, cb);
        int t = CheckStatus.ERROR_DEVICE_TYPE.getCode(), w = CheckStatus.ERROR_WIFI_PARAMS.getCode();
        assertEquals(Arrays.asList(t, w, w, w, 0, 0), codes);
        assertTrue(logged("ScaleBleService start mac=" + MAC + " category=130"));
        assertTrue(logged(WSP + "1 wifi=home"));
    }

    @Test
    public void registerWiFiBleDevice() throws Exception {
        beginBehindLicence();
        HttpServer server = CloudStandIn.start(0);
        // Port 0 lets the server take any free port, read back from its address, and the property
        // points the SDK's cloud calls at it; the server answers 20000 only when app_id, model_id
        // and a colon-separated MAC are all present.
        System.setProperty("qn.server.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            QNBleDevice d = device(MAC, 100, 0x02);
            // The first registration goes over HTTP, so wait for its code.
            api.registerWiFiBleDevice(d, cb);
            awaitCodes(1);
            // Asserted without waiting, so the repeat registration of the same device reports 0
            // during the call.
            api.registerWiFiBleDevice(d, cb);
            assertEquals(Arrays.asList(0, 0), codes);
            server.stop(0);
            // With the server stopped a new MAC cannot be registered, and after waiting the result
            // is ERROR_REGISTER_DEVICE.
            api.registerWiFiBleDevice(device("AA:BB:CC:DD:EE:02", 100, 0x02), cb);
            awaitCodes(3);
            // Category 140, and category 100 with third argument 0, are refused as the wrong type
            // without waiting.
            api.registerWiFiBleDevice(device(MAC, 140, 0x02), cb);
            api.registerWiFiBleDevice(device(MAC, 100, 0), cb);
            int t = CheckStatus.ERROR_DEVICE_TYPE.getCode();
            assertEquals(Arrays.asList(0, 0, CheckStatus.ERROR_REGISTER_DEVICE.getCode(), t, t), codes);
        } finally {
            // Stops the server and clears the property even when an assert fails, so neither
            // carries into other tests.
            server.stop(0);
            System.clearProperty("qn.server.url");
        }
    }

    @Test
    public void restoreFactorySettings() throws Exception {
        beginBehindLicence();
        // Reset takes no device: it logs a reset of the WSP service and reports 0.
        api.restoreFactorySettingsCallback(cb);
        assertTrue(logged("ScaleWspBleService reset"));
        assertEquals(Arrays.asList(0), codes);
    }
}
