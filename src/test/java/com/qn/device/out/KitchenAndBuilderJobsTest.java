/*
 * Drives QNBleApi through kitchen-scale, broadcast-scale, user-building, protocol-handler,
 * physique, unit-conversion and configuration jobs and checks what each reports. Every test but
 * configLogsAndNotification first calls beginBehindLicence, then passes the shared callback cb,
 * whose result codes collect in order in codes. Each assertion on codes is therefore a trace of
 * every call that reported, successful builds included. Device events are injected with send as
 * named broadcasts for a MAC, and log lines are checked with logged, while listener callbacks are
 * recorded as text in calls so their order and count are checked too.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNLogListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sdk.core.impl.config.QNConfigManager;
import sdk.core.impl.util.SdkConfigHolder;

/** Kitchen, broadcast and builder jobs, and QNBleApi's remaining public calls. */
public class KitchenAndBuilderJobsTest extends ApiTestBase {
    /**
     * Ordered record of listener callbacks and log lines; JUnit makes a new test instance for each
     * test method, so it starts empty in each test.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Turns a status into the int that codes holds, so expected lists can be written from
     * CheckStatus names.
     */
    static int code(CheckStatus s) {
        return s.getCode();
    }

    /**
     * Goes back whole calendar years from now in the default time zone, so yearsAgo(30) is a
     * birthday that makes the user exactly 30 today; the fat example in
     * physiqueNeedsTheInitFileFlag relies on that age.
     */
    static Date yearsAgo(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -years);
        return c.getTime();
    }

    /**
     * A valid male user, 170 cm and 30 years old; building it reports 0 through cb, which is the
     * first 0 in the protocol-handler codes.
     */
    QNUser user() {
        return api.buildUser("u1", 170, "male", yearsAgo(30), cb);
    }

    @Test
    public void kitchenScaleConnectsReportsAndDisconnects() throws Exception {
        beginBehindLicence();
        // An advertisement made from 123 builds a kitchen device that is not Bluetooth and one
        // from 101 a Bluetooth one, while 100 gives null with ERROR_DEVICE_TYPE.
        QNBleKitchenDevice kitchen = api.buildKitchenDevice(bluetoothDevice(MAC), -60, adv(123, 0, 0), cb);
        assertFalse(kitchen.isBluetooth());
        assertEquals(MAC, kitchen.getMac());
        assertTrue(api.buildKitchenDevice(bluetoothDevice(MAC), -60, adv(101, 0, 0), cb).isBluetooth());
        assertNull(api.buildKitchenDevice(bluetoothDevice(MAC), -60, adv(100, 0, 0), cb));
        // Connecting before any kitchen listener is set fails with ERROR_MISS_DATA_LISTENER; the
        // expected list is 0 and 0 for the two good builds, then the refused build, then this
        // connect.
        api.connectBleKitchenDevice(kitchen, cb);
        assertEquals(Arrays.asList(0, 0, code(CheckStatus.ERROR_DEVICE_TYPE),
                code(CheckStatus.ERROR_MISS_DATA_LISTENER)), codes);

        // Cleared so the asserts below see only the codes of the connect and the disconnect that
        // follow.
        codes.clear();
        QNBleKitchenDataListener listener = new QNBleKitchenDataListener() {
            @Override
            public void onGetBleKitchenWeight(QNBleKitchenDevice d, double weight) {
                calls.add(d.getMac() + " weight " + weight);
            }

            @Override
            public void onBleKitchenConnectionChange(QNBleKitchenDevice d, int state) {
                calls.add(d.getMac() + " state " + state);
            }

            @Override
            public void onBleKitchenError(QNBleKitchenDevice d, int errorCode) {
                calls.add(d.getMac() + " error " + errorCode);
            }
        };
        api.setKitchenDataListener(listener);
        // With a listener set the connect reports 0 and is logged with category 101.
        api.connectBleKitchenDevice(kitchen, cb);
        assertEquals(Arrays.asList(0), codes);
        assertTrue(logged("ScaleFoodietManager startConnect mac=" + MAC + " category=101"));
        // The second set must replace the earlier receiver; if both stayed registered each event
        // below would be recorded twice and the three-entry list would not match.
        api.setKitchenDataListener(listener); // again: the first receiver must stop delivering
        send("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", MAC, 152.5);
        send("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC, 2);
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, 7);
        // An event for a different MAC is not delivered, so only the three events for MAC appear
        // in calls.
        send("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", "AA:BB:CC:DD:EE:02", 9.0);
        assertEquals(Arrays.asList(MAC + " weight 152.5", MAC + " state 2", MAC + " error 7"), calls);
        // A null listener stops delivery: the weight event after it leaves calls at three entries.
        api.setKitchenDataListener(null);
        send("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA", MAC, 1.0);
        assertEquals(3, calls.size());

        api.disconnectDevice(MAC, cb);
        assertTrue(logged("ScaleFoodietManager stopConnect"));
        // Waits so that any late callback would have arrived; the list must still be only the
        // connect's 0 and the disconnect's 0.
        idleFor(200);
        assertEquals(Arrays.asList(0, 0), codes);
    }

    @Test
    public void kitchenConfigIsHeldByItsManager() throws Exception {
        beginBehindLicence();
        QNBleKitchenConfig config = new QNBleKitchenConfig();
        // Checked by identity, so the manager must hold the very object passed in, not an equal
        // one.
        api.setBleKitchenDeviceConfig(config);
        assertSame(config, KitchenConfigManager.getInstance().getConfig());
    }

    @Test
    public void broadcastDeviceCarriesItsWeight() throws Exception {
        beginBehindLicence();
        QNBleBroadcastDevice d = api.buildBroadcastDevice(bluetoothDevice(MAC), -60, adv(120, 3, 0, 0x17, 0x7A, 1), cb);
        assertEquals(MAC, d.getMac());
        assertEquals("001A", d.getModeId());
        assertEquals(60.1, d.getWeight(), 1e-9);
        assertTrue(d.isComplete());
        // The same advertisement with 100 in place of 120 is refused, so only that value changes
        // the outcome; codes holds the good build's 0 and then ERROR_DEVICE_TYPE.
        assertNull(api.buildBroadcastDevice(bluetoothDevice(MAC), -60, adv(100, 3, 0, 0x17, 0x7A, 1), cb));
        assertEquals(Arrays.asList(0, code(CheckStatus.ERROR_DEVICE_TYPE)), codes);
    }

    @Test
    public void flutterDeviceFromMacAndModel() throws Exception {
        beginBehindLicence();
        // No advertisement and no cb: the device is made straight from a MAC and a model id, and
        // nothing is added to codes.
        QNBleDevice d = api.buildFlutterDevice(MAC, "0007");
        assertEquals(MAC, d.getMac());
        assertEquals("0007", d.getModeId());
    }

    @Test
    public void buildUserChecksInOrder() throws Exception {
        beginBehindLicence();
        // A fully valid call with lowercase female, slim shape with the lose-fat goal, athlete
        // type 1 and non-negative trailing numbers 0.5, 2 and 1234; cb gets 0 and the getters
        // return the values given.
        QNUser u = api.buildUser("u1", 170, "female", yearsAgo(30), 1, UserShape.SHAPE_SLIM,
                UserGoal.GOAL_LOSE_FAT, 0.5, 2, 1234, cb);
        assertEquals("female", u.getGender());
        assertEquals(UserShape.SHAPE_SLIM, u.getUserShape());
        assertEquals(1234, u.getSecret());
        Date future = new Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000);
        // Each call also breaks the check after its own, so the earlier check must answer.
        assertNull(api.buildUser("u1", 170, "Male", future, cb));
        // A future birthday together with athlete type 2, which the next call shows is invalid;
        // ERROR_USER_BIRTHDAY answers.
        assertNull(api.buildUser("u1", 170, "male", future, 2, cb));
        // Athlete type 2 with slim shape and no goal; ERROR_USER_ATHLETE_TYPE answers before the
        // shape and goal pairing is checked.
        assertNull(api.buildUser("u1", 170, "male", yearsAgo(30), 2, UserShape.SHAPE_SLIM, UserGoal.GOAL_NONE, cb));
        // No shape with the stay-healthy goal and -1 as the double argument;
        // ERROR_USER_SHAPE_GOAL_TYPE answers before the negative number is looked at.
        assertNull(api.buildUser("u1", 170, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_STAY_HEALTH, -1, cb));
        // This call and the next two each make one trailing number negative and each gives
        // ERROR_ILLEGAL_ARGUMENT, so any of the three may be zero but none below zero.
        assertNull(api.buildUser("u1", 170, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, -1, 0, 0, cb));
        assertNull(api.buildUser("u1", 170, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, -1, 0, cb));
        assertNull(api.buildUser("u1", 170, "male", yearsAgo(30), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, -1, cb));
        int illegal = code(CheckStatus.ERROR_ILLEGAL_ARGUMENT);
        assertEquals(Arrays.asList(0, code(CheckStatus.ERROR_USER_GENDER), code(CheckStatus.ERROR_USER_BIRTHDAY),
                code(CheckStatus.ERROR_USER_ATHLETE_TYPE), code(CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE),
                illegal, illegal, illegal), codes);
    }

    @Test
    public void protocolHandlerNeedsUserAndDelegate() throws Exception {
        beginBehindLicence();
        QNBleDevice device = device(MAC, 100, 0);
        QNUser user = user();
        // An empty anonymous delegate compiles only because the interface leaves nothing to
        // implement; only its presence is checked.
        QNBleProtocolDelegate delegate = new QNBleProtocolDelegate() {
        };
        api.setDataListener(new NoScaleData());
        // Reports 0 after user()'s own 0; a null user or a null delegate each gives null with
        // ERROR_ILLEGAL_ARGUMENT, the last two entries.
        assertNotNull(api.buildProtocolHandler(device, user, delegate, cb));
        assertNull(api.buildProtocolHandler(device, null, delegate, cb));
        assertNull(api.buildProtocolHandler(device, user, null, cb));
        int illegal = code(CheckStatus.ERROR_ILLEGAL_ARGUMENT);
        assertEquals(Arrays.asList(0, 0, illegal, illegal), codes);
    }

    @Test
    public void physiqueNeedsTheInitFileFlag() throws Exception {
        beginBehindLicence();
        QNUser user = user();
        Date time = new Date();
        FileData fileData = new FileData();
        // A new FileData leaves physique support off, so the first calculation returns null;
        // physiqueCalculation takes no cb and adds nothing to codes.
        SdkConfigHolder.setFileData(fileData);
        assertNull(api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70, time));
        fileData.setSupportPhysique(true);
        SdkConfigHolder.setFileData(fileData);
        try {
            QNScaleData data = api.physiqueCalculation(user, QNAreaType.AreaTypeAsia.getCode(), 70, time);
            assertEquals(70, data.getWeight(), 1e-9);
            assertEquals(time, data.getMeasureTime());
            // bmi 70 / 1.7² = 24.2; fat 1.2·24.2 + 0.23·30 − 10.8 − 5.4 = 19.7
            assertEquals(24.2, data.getBmi(), 1e-9);
            // With the unrounded BMI 24.22 the formula above gives 19.77, which would round to
            // 19.8, so the expected 19.7 means fat is worked out from the BMI already rounded to
            // 24.2.
            assertEquals(19.7, data.getBodyFat(), 1e-9);
        } finally {
            // Resets to a fresh FileData even when an assert fails, so later tests see physique
            // support off.
            SdkConfigHolder.setFileData(new FileData());
        }
    }

    @Test
    public void generateScaleDataNeedsTheMakersKey() throws Exception {
        beginBehindLicence();
        // A key string the SDK cannot use makes generation fail: null is returned and a log line
        // containing hmac is written.
        assertNull(api.generateScaleData(user(), "001A", 60, 400, 300, 70, "ENCRYPTED", new Date()));
        assertTrue(logged("hmac"));
    }

    @Test
    public void weightInEachUnit() throws Exception {
        beginBehindLicence();
        // Each result has one decimal and the unit suffix: 60 × 2.20462 = 132.28 gives 132.3 lb,
        // 60 × 2 gives 120.0 jin, and 60 ÷ 6.35029 = 9.448 gives 9.4 st.
        assertEquals("60.0kg", api.convertWeightWithTargetUnit(60, QNBleApi.WEIGHT_UNIT_KG));
        assertEquals("132.3lb", api.convertWeightWithTargetUnit(60, QNBleApi.WEIGHT_UNIT_LB));
        assertEquals("120.0jin", api.convertWeightWithTargetUnit(60, QNBleApi.WEIGHT_UNIT_JIN));
        assertEquals("9.4st", api.convertWeightWithTargetUnit(60, QNBleApi.WEIGHT_UNIT_ST));
        // An unknown unit code such as 9 falls back to kilograms.
        assertEquals("60.0kg", api.convertWeightWithTargetUnit(60, 9));
    }

    @Test
    public void configLogsAndNotification() throws Exception {
        // Runs without beginBehindLicence, so the config getters must work before any licence
        // check.
        assertSame(QNConfigManager.getInstance().getConfig(), api.getConfig());
        QNConfigManager.getInstance().setConfig(null);
        // After the manager's config is cleared, getConfig still returns an object rather than
        // null.
        assertNotNull(api.getConfig());

        api.setLogListener(new QNLogListener() {
            @Override
            public void onLog(String log) {
                calls.add(log);
            }
        });
        // beginBehindLicence in steps: before the licence passes, the last status is reported.
        api.initSdk("app-id", initFile("ENCRYPTED"), cb);
        // Init reports asynchronously, so wait for its code; the init file cannot be read and the
        // result is ERROR_INIT_FILE.
        awaitCodes(1);
        // While the SDK is not initialized, setNotificationInfo reports that last init status
        // instead of 0 and logs it with its message, which the log listener copies into calls.
        api.setNotificationInfo("title", "content", cb);
        // Setting the static flag directly marks the SDK as initialized without a licence, so the
        // next call reports 0.
        QNBleApi.sdkInitialized = true;
        api.setNotificationInfo("title", "content", cb);
        int initFile = code(CheckStatus.ERROR_INIT_FILE);
        assertEquals(Arrays.asList(initFile, initFile, 0), codes);
        assertTrue(calls.contains("QNBleApi-qnsdkX-2.5.8 setNotificationInfo--" + CheckStatus.ERROR_INIT_FILE.getMsg()));
    }

    /** A data listener for jobs that only need one to be set. */
    static class NoScaleData implements com.qn.device.listener.QNScaleDataListener {
        public void onGetUnsteadyWeight(QNBleDevice d, double weight) { }
        public void onGetScaleData(QNBleDevice d, QNScaleData data) { }
        public void onGetStoredScale(QNBleDevice d, List<QNScaleStoreData> list) { }
        public void onGetElectric(QNBleDevice d, int electric) { }
        public void onScaleStateChange(QNBleDevice d, int status) { }
        public void registerUserComplete(QNBleDevice d, QNUser user) { }
        public void onDeleteUser(QNBleDevice d, int index) { }
        public void onVisitUser(QNBleDevice d, int index) { }
        public void onSyncUserInfo(QNBleDevice d, boolean success) { }
        public void onGetBowLocation(QNBleDevice d, String location) { }
        public void onGetSN(QNBleDevice d, String sn) { }
    }
}
