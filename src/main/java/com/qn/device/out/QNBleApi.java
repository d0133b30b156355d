/*
 * Acts as the app's single entry point for finding, building and connecting Bluetooth scales and
 * kitchen scales, and for turning raw readings into body-data objects. Every init path decrypts
 * and parses a config payload, checks the app id and package name, and sets the shared static
 * sdkInitialized flag and lastStatus. Most public calls first check that flag. Listener setters
 * create and register broadcast receivers, and the connect methods require those receivers to
 * exist already. Each connect method records the current device and user on those receivers,
 * writes the weight unit into the shared scale config, and then starts the background connection
 * service that matches the device type.
 */
package com.qn.device.out;

import sdk.core.impl.config.QNConfigManager;
import sdk.core.impl.config.UnitConverter;
import sdk.core.impl.receiver.BluetoothStateReceiver;
import sdk.core.impl.receiver.ConnectionStateReceiver;
import sdk.core.impl.receiver.DiscoveryReceiver;
import sdk.core.impl.util.AlgorithmSelector;
import sdk.core.impl.util.ApiAsyncTask;
import sdk.core.impl.util.BirthdayUtils;
import sdk.core.impl.util.CacheTimeStore;
import sdk.core.impl.util.CoordinateFormatter;
import sdk.core.impl.util.FileDataParser;
import sdk.core.impl.util.FileStorage;
import sdk.core.impl.util.ScaleTypeFilter;
import sdk.core.impl.util.SdkConfigHolder;
import sdk.core.impl.util.ServerRequester;
import sdk.core.impl.util.WeightFormatter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.kitnew.ble.utils.EncryptUtils;
import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanConfig;
import com.qingniu.qnble.scanner.ScanConfigManager;
import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.qnble.utils.QNExternalLogListener;
import com.qingniu.qnble.utils.QNExternalLogManager;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.config.ScaleConfigManager;
import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.decoder.AdvertiseStatusCallback;
import com.qingniu.scale.decoder.utils.UnitTransform;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.broadcast.QNAdvertiseManager;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleScaleConfig;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.WSPWiFIInfo;
import com.qingniu.scale.model.WspOTAInfo;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外类
 */
public class QNBleApi implements QNUnit {
    /**
     * Scan id passed to every BleScanService.startScan call made here.
     */
    public static final String SCAN_ID = "qn-sdk-scan";
    /**
     * The holder keeps the one process-wide instance in a static field. It holds only the
     * application context, which is why the lint warning is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static class InstanceHolder {
        /**
         * Stays null until the first getInstance call and is then kept for the life of the
         * process.
         */
        private static QNBleApi instance;

        /**
         * Creates the instance only once. The context passed to any later call is ignored, so the
         * first caller's application context is the one used for good.
         */
        private static void createInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Hands getApplicationContext to the holder, so passing an Activity still ties the singleton
     * only to the application context.
     */
    public static QNBleApi getInstance(Context context) {
        InstanceHolder.createInstance(context.getApplicationContext());
        return InstanceHolder.instance;
    }

    /**
     * Context used for every receiver registration, service start and package-name lookup.
     */
    private Context appContext;
    /**
     * Passed to DiscoveryReceiver and used by disconnectByMac to post its delayed result.
     */
    private WeakContextHandler handler;
    /**
     * Persistent store keyed by app id; it holds the last time a server config download succeeded,
     * which requestServerFileData uses to limit requests to one per 30 minutes.
     */
    private CacheTimeStore timeStore;
    /**
     * Status shared by all instances and set by nearly every public call. Some paths report it
     * without changing it, such as stopBleDeviceDiscovery and setNotificationInfo before init, so
     * its value depends on the previous call.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
    /**
     * Set only by checkPackageName and verifyAppId. It gates discovery, connect, build and
     * disconnect calls.
     */
    static boolean sdkInitialized = false;
    /**
     * App id from the latest initSdk call. verifyAppId and the server request read it after the
     * async file task completes.
     */
    private String appId;
    /**
     * Package names split from the config's comma list in decodeFileData. If the list is empty,
     * verifyAppId accepts any package.
     */
    private List<String> allowedPackages = new ArrayList<>();
    /**
     * Kept when setBleDeviceDiscoveryListener(null) is called, but the receiver is dropped, so
     * startBleDeviceDiscovery then fails the receiver half of its check.
     */
    private QNBleDeviceDiscoveryListener discoveryListener;
    /**
     * MACs that registerWiFiBleDevice treats as already registered. The list is also passed to the
     * register task.
     */
    private List<String> registeredMacs = new ArrayList<>();
    /**
     * Device of the last connect or buildProtocolHandler call. It is pushed onto receivers and
     * decides which service disconnectByMac stops. It is cleared 200 ms after a disconnect.
     */
    private QNBleDevice currentDevice;
    private QNUser currentUser;
    /**
     * Set by connectBleKitchenDevice. While it is non-null, disconnectByMac takes the kitchen
     * branch whatever MAC is passed.
     */
    private QNBleKitchenDevice currentKitchenDevice;

    /**
     * Each receiver is created by its setter or by registerConnectionReceivers, and a null field
     * means that event stream is not listened to. The connect methods refuse to run while the
     * receivers they need are null.
     */
    private DiscoveryReceiver discoveryReceiver;
    private DataEventReceiver dataReceiver;
    private ScaleEventReceiver scaleReceiver;
    private ConnectionStateReceiver connectionReceiver;
    private BluetoothStateReceiver bluetoothStateReceiver;
    private KitchenEventReceiver kitchenReceiver;
    private OtaEventReceiver otaReceiver;

    /**
     * Wi-Fi details last built by connectWspDevice, set only when a Wi-Fi config was supplied.
     */
    private WSPWiFIInfo wifiInfo;
    
    /**
     * Installs a fresh QNConfig in QNConfigManager, so a config stored there before the first
     * getInstance call is replaced.
     */
    private QNBleApi(Context context) {
        this.appContext = context.getApplicationContext();
        this.handler = new WeakContextHandler(context.getApplicationContext());
        this.timeStore = CacheTimeStore.getInstance(context.getApplicationContext());
        QNConfigManager.getInstance().setConfig(new QNConfig());
    }

    /**
     * Holds the context only through a WeakReference. Delayed Runnables posted through it still
     * run, because handleMessage is not involved in running them.
     */
    private static class WeakContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public WeakContextHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
        }
    }

    /**
     * Checks run in order: callback, app id, file path, BLE support. The first failure reports
     * once and stops. The file is then read on the task, and the result arrives later through
     * checkPackageName or an error branch.
     */
    public void initSdk(@NonNull String appId, @NonNull String filePathUri, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (filePathUri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // A device without BLE fails here before any file I/O, with ERROR_BLUETOOTH_UNSUPPORTED.
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        // Must be stored before the task starts, because decodeFileData and verifyAppId read the
        // field rather than a parameter.
        this.appId = appId;
        try {
            // Only an exception thrown while starting the task is caught here. Failures while
            // reading or decoding are reported by loadFirstDataFile and decodeFileData on the
            // task.
            new InitFileTask(this, resultCallback).execute(filePathUri);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","读取文件数据异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        // Runs even when the task failed to start, so the connection and adapter-state receivers
        // are in place for listener setters called afterwards.
        registerConnectionReceivers();
    }

    /**
     * Loads the init file off the calling thread, because loadFirstDataFile can end in a blocking
     * server request. Results reach the initSdk call's callback from whatever thread ApiAsyncTask
     * runs loadFileInBackground on.
     */
    private static class InitFileTask extends ApiAsyncTask<String, Void, QNBleApi> {
        /**
         * One callback per task, so concurrent initSdk calls each get their own answer.
         */
        private final QNResultCallback callback;

        public InitFileTask(QNBleApi api, QNResultCallback callback) {
            super(api);
            this.callback = callback;
        }

        @Override
        protected void onStart(QNBleApi api) {

        }

        @Override
        protected Void loadFileInBackground(QNBleApi api, String... param) {
            // The callback is the one given to the initSdk call that started this task, so a second
            // initSdk before this one ends does not take or clear its answer.
            if (TextUtils.isEmpty(param[0]) || callback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + param[0]);
                return null;
            }
            // Passes localLoad false, so decodeFileData may go on to request the server config
            // when the file's server type is 0.
            api.loadFirstDataFile(param[0], false, callback);
            return null;
        }

        @Override
        protected void onLoadFinished(QNBleApi api, Void aVoid) {
        }
    }


    /**
     * Same as the path overload except that the URI is first turned into an absolute file path.
     */
    public void initSdk(@NonNull String appId, @NonNull URI fileUri, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (fileUri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
        try {
            // java.io.File(URI) throws IllegalArgumentException for a URI that is not an absolute
            // file: URI, such as a content: URI. That case lands in the catch below as
            // ERROR_ILLEGAL_ARGUMENT.
            String fileUriStr = new File(fileUri).getAbsolutePath();
            new InitFileTask(this, resultCallback).execute(fileUriStr);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "uri异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
        registerConnectionReceivers();
    }
    
    /**
     * Decodes the given content on the calling thread and never contacts the server. The isLocal
     * argument is not read. allowedPackages is not refilled here, so verifyAppId uses whatever
     * list an earlier decodeFileData left, or accepts any package if none did.
     */
    public void initSdk(String appId, String fileContent, boolean isLocal, QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--callback为null");
            return;
        }
        if (appId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--appId为null");
            
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        
        // Uses isEmpty instead of a null check, so an empty string is also rejected as
        // ERROR_ILLEGAL_ARGUMENT.
        if (TextUtils.isEmpty(fileContent)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appId;
 
        // Newlines are removed before decryption, because loadFirstDataFile cleans file content
        // the same way. A payload copied with line breaks still decodes.
        String firstJson = EncryptUtils.decrypt(fileContent.replaceAll("\\n", "").trim());
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8", "decodeFileData：" + firstJson);
        FileData fileData = FileDataParser.parse(firstJson);
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "decodeFileData--解析出来的数据异常：" + firstJson);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The app id comparison ignores case, but the later verifyAppId uses exact equals.
        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "decodeFileData--APPID异常：" + fileData.getAppId() );
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Uses a substring test on the raw comma list. The package is rejected only when a
        // non-empty list does not contain it anywhere.
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "decodeFileData--包名异常：" );
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The parsed data has to be stored before checkPackageName, because verifyAppId compares
        // against SdkConfigHolder.appId.
        SdkConfigHolder.setFileData(fileData);
        checkPackageName(resultCallback);
        registerConnectionReceivers();
    }

    /**
     * Needs init to have finished and a discovery listener to be set. After the Bluetooth and
     * location checks pass, it may start the enhanced advertise, then starts the scan and reports
     * OK right away. Found devices arrive through DiscoveryReceiver.
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "startBleDeviceDiscovery还未初始化就调用了此方法");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (discoveryListener == null || discoveryReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }
        if (!checkBleEnvironment(resultCallback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }

        // The GPS flag defaults to false, so with no config the two-argument startScan is used and
        // the scan service does its default location handling.
        boolean nonCheckGPS = false;
        QNConfig config = QNConfigManager.getInstance().getConfig();
        if (config != null) {
            nonCheckGPS = config.isNotCheckGPS();
            if (config.isEnhanceBleBroadcast()) {
                // Starts the enhanced advertise only when the config asks for it.
                // stopBleDeviceDiscovery stops it under the same check.
                startEnhancedAdvertise(config);
            }
        }
        if (nonCheckGPS) {
            BleScanService.startScan(appContext, SCAN_ID, nonCheckGPS);
        } else {
            BleScanService.startScan(appContext, SCAN_ID);
        }
        
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8","startBleDeviceDiscovery--开始蓝牙扫描");
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * A null listener stops the scan and unregisters the receiver. A non-null one replaces the old
     * receiver, so only one discovery receiver is registered at a time.
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener listener) {
        if (listener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stopScan();
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }
        // Unregistering first keeps a second call from leaving two receivers that both deliver the
        // same devices.
        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.discoveryListener = listener;
        discoveryReceiver = new DiscoveryReceiver(listener, handler, appContext);
        // The four actions cover device appearance, scan start, scan stop and scan failure, all
        // sent as local broadcasts.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, filter);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * The enhanced advertise is stopped first when the config enables it. After that, the result
     * depends on whether a device is current. The reported status is the existing lastStatus, not
     * a fresh OK.
     */
    public void stopBleDeviceDiscovery(QNResultCallback resultCallback) {

        QNConfig config = QNConfigManager.getInstance().getConfig();
        if (config != null) {
            if (config.isEnhanceBleBroadcast()) {
                stopEnhancedAdvertise();
            }
        }
        // With a current device, the scan receiver is not stopped. Only types 124, 121, 120 and
        // 123 notify onStopScan and the callback. Other types, or a null discovery listener,
        // return with no callback at all.
        if (currentDevice != null) {
            if (discoveryListener == null) {
                return;
            }
            if (currentDevice.getDeviceType() == 124
                || currentDevice.getDeviceType() == 121
                    || currentDevice.getDeviceType() == 120
                    || currentDevice.getDeviceType() == 123) {
                discoveryListener.onStopScan();
                if (resultCallback != null) {
                    resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
            return;
        }
        // With no current device, the receiver stops the real scan. The callback is then called if
        // one was given.
        if (discoveryReceiver != null) {
            discoveryReceiver.stopScan();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "stopBleDeviceDiscovery--callback==null");
            return;
        }
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());


    }

    /**
     * Validates init, device, receivers and BLE environment, fills in a default user if needed,
     * and records device and user on every receiver. It then builds a BleScale whose category and
     * service are picked from the device flags and type. OK only means a connection service was
     * started; connection progress arrives through the receivers.
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser user, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "connectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice还未初始化就调用了此方法");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // With no user, a default is built: height 170, male, born 30 years before now, with no
        // shape, goal, clothes weight, index or secret.
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--qnUser==null,构建默认user");
            QNUser qnUser = new QNUser();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.YEAR, -30);
            user = qnUser.build("123456789"
                    , 170,
                    "male",
                    c.getTime(),
                    0,
                    UserShape.SHAPE_NONE,
                    UserGoal.GOAL_NONE,
                    0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","构建用户:" + user);
        }
        // setDataListener must have been called first, because it creates both dataReceiver and
        // scaleReceiver. Without them, the call fails with ERROR_MISS_DATA_LISTENER.
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8","connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(resultCallback)) {
            return;
        }
        // toBleUser returning null is reported as a gender error. That is the only failure this
        // method links to that conversion.
        BleUser bleUser = user.toBleUser(user);
        if (bleUser == null) {
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            QNLogUtils.logAndWrite("QNUser","connectDevice--qnUser中的性别设置异常");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // From here on the shared state changes. A later algorithm failure returns with
        // currentDevice and currentUser already set to this call's values.
        currentDevice = device;
        currentUser = user;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }
        // With no QNConfig, WEIGHT_UNIT_KG is converted, and the unit goes into the scale config
        // that the service reads.
        QNConfig config = QNConfigManager.getInstance().getConfig();
        int qnUnit = config != null ? config.getUnit() : WEIGHT_UNIT_KG;
        int scaleUnit = UnitConverter.toScaleUnit(qnUnit);
        // The scale config is a shared singleton. The unit written here applies to the connection
        // started below; with no QNConfig, WEIGHT_UNIT_KG is converted.
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
        BleScale scale = new BleScale();
        // -1 means the shape and goal pair has no algorithm, which fails the call. 0 and 10 are
        // replaced by the device default on the next lines. Any other value is used as is.
        int algorithm = AlgorithmSelector.selectAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--使用算法:" + algorithm);
        scale.setAlgorithm(algorithm);
        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--秤类型:" + device.getDeviceType());

        // The category is picked in this order. Type 120 that is not one-to-one gets 121 if the
        // broadcast is extended, else 120. One-to-one gets 124, Wi-Fi support gets 130,
        // eight-electro gets 127, and anything else gets 100. Example: a one-to-one device of type
        // 120 skips the first test and gets 124.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isExtendedBroadcast()) {
                scale.setScaleCategory(121);
            } else {
                scale.setScaleCategory(120);
            }
        } else if (device.getOneToOne()) {
            scale.setScaleCategory(124);
        } else if (device.isSupportWifi()) {
            scale.setScaleCategory(130);
        } else if (device.isBleEightElectro()) {
            scale.setScaleCategory(127);
        } else {
            scale.setScaleCategory(100);
        }

        // Type 120 and one-to-one devices go to the broadcast service. The 140, third-party, 160
        // and default branches follow.
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            boolean noNeedCheckGPS = false;
            QNConfig qnConfig = QNConfigManager.getInstance().getConfig();
            if (qnConfig != null) {
                noNeedCheckGPS = qnConfig.isNotCheckGPS();
                if (qnConfig.isEnhanceBleBroadcast()) {
                    startEnhancedAdvertise(qnConfig);
                }
                // Sets the duration to 0 on the shared QNConfig, so later readers of that config
                // see 0 too.
                qnConfig.setDuration(0);
            }
            ScaleBroadcastService.start(appContext, scale, bleUser, noNeedCheckGPS);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) {
            if (connectionReceiver != null) {
                QNWiFiConfig qnWiFiConfig = connectionReceiver.getWiFiConfig();
                if (qnWiFiConfig != null) {
                    QNWspConfig qnWspConfig = new QNWspConfig();
                    WSPWiFIInfo wspWiFIInfo = new WSPWiFIInfo();
                    wspWiFIInfo.setWifiName(qnWiFiConfig.getSsid());
                    wspWiFIInfo.setWifiPassword(qnWiFiConfig.getPwd());
                    wspWiFIInfo.setServerUrl(qnWiFiConfig.getServeUrl());
                    wspWiFIInfo.setFotaUrl(qnWspConfig.getOtaUrl());
                    wspWiFIInfo.setEncryptionKey(qnWspConfig.getEncryption());
                    scale.setWspWiFIInfo(wspWiFIInfo);
                }
            }
            // Category 131 replaces whatever the block above picked for this type.
            scale.setScaleCategory(131);
            scale.setResistanceDisrupt(true);
            // The generic algorithm is mapped to a WSP one using the athlete type. If the device
            // supports eight electrodes, 7 overrides that mapping.
            bleUser.setAlgorithm(AlgorithmSelector.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);
            bleUser.setVisitorMode(true);
            if (device.isSupportEightElectrodes()) {
                scale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }
            ScaleWspBleService.start(appContext, scale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--开启wsp蓝牙体脂秤连接服务");
        } else if (device.isThirdPartyScale()){
            try {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--乐福秤连接服务不存在");
            }
        }else {
            // Type 160 uses the height-scale service. Every other type falls through to the
            // general BLE scale service.
            if (device.getDeviceType() == 160) {
                HeightScaleBleService.start(appContext, scale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--开启身高一体机连接服务");
            } else {
                ScaleBleService.start(appContext, scale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--开启蓝牙体脂秤连接服务");
            }
        }
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Connects only type 140 devices, using the options in QNWspConfig: visitor, register or
     * existing-user mode, users to delete, OTA data, bow coordinates and optional Wi-Fi setup. It
     * has the same receiver and environment checks as connectDevice. The user-index, secret and
     * Wi-Fi checks run after the shared state has already been updated.
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--" + "还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // This error is reported directly and lastStatus is left unchanged.
        if (device.getDeviceType() != 140) {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--设备异常，该方法只支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        // Outside visitor mode, change and register must not both be true. Either one alone, or
        // neither, passes.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }

        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8","connectWspDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // An OTA config requires the OTA receiver from setQNBleOTAListener. Otherwise the call
        // fails with ERROR_MISS_DATA_LISTENER.
        QNBleOTAConfig otaConfig = config.getOtaConfig();
        if (otaConfig != null) {
            if (otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.5.8","connectWspDevice--mQNBleOTAEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        if (!checkBleEnvironment(resultCallback)) {
            return;
        }
        // Without a current user, a placeholder is built for Wi-Fi setup only: not a visitor, no
        // user sync, index and key -1, birthday set to now. A matching QNUser is made from it so
        // the code below has a user to read.
        QNUser qnUser = config.getCurUser();
        BleUser bleUser;
        if (qnUser == null) {
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());

            qnUser = new QNUser();
            qnUser.fromBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--未设置用户信息直接进行配网");
        } else {
            bleUser = qnUser.toBleUser(qnUser);
        }

        // Copied from the QNUser in both branches, so the placeholder user also carries these two
        // flags.
        bleUser.setMeasureBodyFat(qnUser.isMeasureFat());
        bleUser.setShowIndicator(qnUser.isIndicateDis());

        //bow
        if (device.isBowScale()) {
            // Coordinates are applied only when both are present and valid, and are then stored
            // normalised through CoordinateFormatter; an ill-formed one ends the call with
            // ERROR_ILLEGAL_ARGUMENT. If only one is set, this is logged and both are passed to
            // the scale as given.
            String longitude = config.getLongitude();
            String latitude = config.getLatitude();
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                if (CoordinateFormatter.isValid(longitude) && CoordinateFormatter.isValid(latitude)) {
                    config.setLongitude(CoordinateFormatter.format(longitude));
                    config.setLatitude(CoordinateFormatter.format(latitude));
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            }
        }

        // These assignments come before the mode, secret, index and Wi-Fi checks below. A call
        // rejected there still leaves this device and user recorded and pushed to the receivers.
        currentDevice = device;
        currentUser = qnUser;

        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(qnUser);
        }
        if (otaReceiver != null) {
            otaReceiver.setDevice(device);
        }


        // The same unit handling as connectDevice, written to the shared scale config before the
        // service starts.
        QNConfig qnConfig = QNConfigManager.getInstance().getConfig();
        int qnUnit = qnConfig != null ? qnConfig.getUnit() : WEIGHT_UNIT_KG;
        int scaleUnit = UnitConverter.toScaleUnit(qnUnit);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);

        BleScale scale = new BleScale();
        int algorithm = AlgorithmSelector.selectAlgorithm(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        scale.setAlgorithm(algorithm);
        scale.setMac(device.getMac());
        scale.setModelId(device.getModeId());

        scale.setResistanceDisrupt(true);
        scale.setSupportBow(device.isBowScale());
        scale.setLongitude(config.getLongitude());
        scale.setLatitude(config.getLatitude());
        scale.setReadSN(config.isReadSN());
        scale.setDelayScreenOff(config.isDelayScreenOff());

        // OTA info is attached only when an OTA config was given. Otherwise the scale gets no OTA
        // data.
        WspOTAInfo wspOTAInfo;
        if (otaConfig != null) {
            //ota version
            wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            scale.setWspOTAInfo(wspOTAInfo);
        }

        //读取出厂信息
        scale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--秤类型:" + device.getDeviceType());
        scale.setScaleCategory(131);
        bleUser.setAlgorithm(AlgorithmSelector.toWspAlgorithm(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--使用算法:"+algorithm+", 转化后的wsp算法："+bleUser.getAlgorithm());
        if (device.isSupportEightElectrodes()) {
            scale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // The indexes to delete go into the WspUserDeleteConfig singleton, not onto the scale. An
        // empty list leaves whatever an earlier call stored.
        if (!config.getDeleteUsers().isEmpty()) {
            List<VisitUser> visitUsers = new ArrayList<>();
            for (Integer index : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(index);
                visitUsers.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(visitUsers);
        }

        // Mode checks run only for a real user. Visitor mode syncs user info. Register mode sets
        // index -1 and needs a secret from 1 to 9999. Otherwise the index must be 1 to 8, and
        // change mode turns on sync. Example: index 9 outside register mode fails with
        // ERROR_WSP_USER_INDEX.
        if (config.getCurUser() != null) {
            //是否是访客模式
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
                //注册模式
            } else if (config.isRegist()) {
                bleUser.setUserIndex(-1);
                // Secret 0 fails here, even though buildUser accepts any secret of 0 or more.
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    resultCallback.onResult(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), CheckStatus.ERROR_WSP_USER_SECRET.getMsg());
                    return;
                }
            } else {
                if (!bleUser.isVisitorMode()) {
                    if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                        resultCallback.onResult(CheckStatus.ERROR_WSP_USER_INDEX.getCode(), CheckStatus.ERROR_WSP_USER_INDEX.getMsg());
                        return;
                    }
                    if (config.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }

        //fota
        if (config.getWifiConfig() != null) {
            // When Wi-Fi is configured, the SSID, server URL, OTA URL and encryption key must all
            // be non-empty, and the key must be exactly 16 characters. The password is not
            // checked.
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-wifi 配置名称为null");
                resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-dataUrl 为空");
                resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-otaUrl 为空");
                resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-encryption 为空");
                resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-encryption密钥长度错误，长度应该为16");
                resultCallback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            // Kept in the field as well as set on the scale, so the last Wi-Fi details stay on the
            // instance after the call.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-设置的WiFi信息为：" + wifiInfo);
            scale.setWspWiFIInfo(wifiInfo);
        } else {
            // Without a Wi-Fi config, the scale gets null explicitly, so no Wi-Fi setup is sent on
            // this connection.
            scale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectWspDevice-配网信息为空");
        }

        ScaleWspBleService.start(appContext, scale, bleUser);

        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8","connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * After the callback, init and null checks, this hands the device's MAC to disconnectByMac,
     * which decides what to stop.
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "disconnectDevice--callback==null");
            return;
        }

        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "disconnectDevice--设置断开的设备为Null");
            return;
        }
        disconnectByMac(device.getMac(), resultCallback);
    }

    /**
     * Same as the device overload, but an empty MAC is also rejected before reaching
     * disconnectByMac.
     */
    public void disconnectDevice(@NonNull String mac, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "disconnectDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "disconnectDevice--还未初始化就调用了此方法");
            return;
        }

        if (TextUtils.isEmpty(mac)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(mac, resultCallback);
    }

    /**
     * Needs BLE support, finished init and a non-null listener. Each failure only logs, and none
     * of them calls back.
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setBleConnectionChangeListener--listener==null");
            return;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setBleConnectionChangeListener--设置连接状态监听");
        // The current device is re-applied with the listener, so a connection that is already
        // running reports to it. If no connection receiver was registered, the listener is dropped
        // without notice.
        if (connectionReceiver != null) {
            connectionReceiver.setConnectionChangeListener(listener);
            connectionReceiver.setDevice(currentDevice);
        }
    }

    /**
     * Unsupported and unauthorized states are sent to the listener right away and nothing is
     * registered. A null listener unregisters the system receiver. Otherwise the adapter receiver
     * is made sure to exist and is given the listener.
     */
    public void setBleStateListener(QNBleStateListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setBleStateListener--手机设备不支持蓝牙BLE");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        // Checks only the BLUETOOTH permission. Location permission is checked separately in
        // checkBleEnvironment.
        if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH")) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setBleStateListener--手机未打开蓝牙权限");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                // The adapter receiver was registered on the application context, not through
                // LocalBroadcastManager, so it is unregistered the same way.
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }
        // registerConnectionReceivers also creates the connection receiver if it is missing. Both
        // receivers can therefore exist before init has run.
        if (bluetoothStateReceiver == null) {
            registerConnectionReceivers();
        }
        bluetoothStateReceiver.setBleStateListener(listener);

    }

    /**
     * One listener feeds two receivers: one for measurement and battery data, one for user and
     * scale events. A null listener unregisters both. A new one replaces both, so this must run
     * before any connect call.
     */
    public void setDataListener(QNScaleDataListener dataListener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (dataListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }

            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8",  "setDataListener--设置蓝牙数据监听");
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
        }
        if (scaleReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
        }
        // The receivers start with the current device and user, so a listener set during a running
        // connection can still tie data to that device.
        dataReceiver = new DataEventReceiver(currentDevice, currentUser, dataListener);
        registerDataReceiver();
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8",  "setDataListener--设置秤事件监听");
        scaleReceiver = new ScaleEventReceiver(currentDevice, currentUser, dataListener);
        registerScaleReceiver();

    }

    /**
     * Replaces or removes the kitchen receiver in the same way that setDataListener handles its
     * receivers. connectBleKitchenDevice requires this receiver.
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }

            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8",  "setKitchenDataListener--设置蓝牙数据监听");
        if (kitchenReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
        }
        kitchenReceiver = new KitchenEventReceiver(listener);
        // Given the current kitchen device so a replaced listener keeps receiving for a connection
        // that is already open.
        kitchenReceiver.setDevice(currentKitchenDevice);
        // Besides food-scale data, the filter includes connection-state and error actions, so this
        // receiver also sees the same connection broadcasts as the other receivers.
        IntentFilter filter = new IntentFilter("com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
                kitchenReceiver,
                filter);
    }

    /**
     * A null listener unregisters and drops the OTA receiver. A non-null one creates and registers
     * a new receiver. connectWspDevice needs this receiver when an OTA config is given.
     */
    public void setQNBleOTAListener(QNBleOTAListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }

            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8",  "setQNBleOTAListener--设置蓝牙数据监听");
        otaReceiver = new OtaEventReceiver(listener);
        IntentFilter filter = new IntentFilter("action_ota_start");
        filter.addAction("action_ota_upgrading");
        filter.addAction("action_ota_completed");
        filter.addAction("action_ota_failed");
        filter.addAction("action_ota_progress");
        filter.addAction("com.qingniu.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
                otaReceiver,
                filter);

    }

    /**
     * When the manager holds no config, a new QNConfig is returned but not stored, so changes made
     * to it do not reach the connect paths.
     */
    public QNConfig getConfig() {
        QNConfig config = QNConfigManager.getInstance().getConfig();
        return config != null ? config : new QNConfig();
    }

    /**
     * targetUnit is a QNUnit constant. It is converted to the scale's unit code before
     * WeightFormatter formats originWeight.
     */
    public String convertWeightWithTargetUnit(double originWeight, int targetUnit) {
        return WeightFormatter.format(originWeight, UnitConverter.toScaleUnit(targetUnit));
    }

    /**
     * All the shorter overloads call the full buildUser below. Omitted values are 0, SHAPE_NONE,
     * GOAL_NONE and a null indicate config.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, gender, birthDay, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, resultCallback);
    }
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType, @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, gender, birthDay, athleteType, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, resultCallback);

    }
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, gender, birthDay, 0, userShape, userGoal, 0, 0, 0, resultCallback);
    }
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal,  @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, 0, 0, 0, resultCallback);
    }
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, clothesWeight, 0, 0, resultCallback);

    }
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int userSecret, @NonNull QNResultCallback resultCallback) {
        return buildUser(userId, height, gender, birthDay, athleteType, userShape, userGoal, clothesWeight, index, userSecret, null, resultCallback);
    }
    /**
     * The checks run in this order and the first failure returns null: init, shape, goal, gender,
     * user id, birthday, age, athlete type, shape/goal algorithm, clothes weight, index, secret.
     * Height is not checked. On success OK is reported and the built user is returned.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthDay, int athleteType, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int index, int userSecret, QNIndicateConfig indicateConfig, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildUser--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Only the exact lowercase strings "male" and "female" are accepted. For example, "Male"
        // fails with ERROR_USER_GENDER.
        if (gender == null || !(gender.equals("male") || gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (userId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (birthDay == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // A negative age rejects a birthday later than today.
        if (BirthdayUtils.calcAge(birthDay) < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--设置birthDay异常;birthDay:" + BirthdayUtils.formatDate(birthDay));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Only 0 and 1 are accepted.
        if (athleteType != 0 && athleteType != 1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Uses the same selector that the connect methods use, so a user built here cannot later
        // fail that connect check with -1.
        if (AlgorithmSelector.selectAlgorithm(userShape, userGoal) == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Clothes weight, index and secret only need to be 0 or more here. connectWspDevice then
        // applies its own narrower index and secret ranges.
        if (clothesWeight < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (index < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--index:" + index);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userSecret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildUser--secret:" + userSecret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        QNUser qnUser =  new QNUser().build(
                userId,
                height,
                gender,
                birthDay,
                athleteType,
                userShape,
                userGoal,
                clothesWeight,
                index,
                userSecret,
                indicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8",  "构建用户:" + qnUser);
        resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return qnUser;
    }

    /**
     * buildFromScan returns null when the scan data is not usable, which is reported as
     * ERROR_ILLEGAL_ARGUMENT. On success the device is returned without a callback, and lastStatus
     * is left unchanged.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanData, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "buildDevice--callback==null");
            return null;
        }
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (bluetoothDevice == null || scanData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        QNBleDevice qnBleDevice = new QNBleDevice().buildFromScan(bluetoothDevice, rssi, scanData);
        if (qnBleDevice == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildDevice--广播数据异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        return qnBleDevice;
    }

    /**
     * No init or argument checks. The device is built only from the MAC and model id.
     */
    public QNBleDevice buildFlutterDevice(String mac,String modelId) {
        return new QNBleDevice().buildFromModel(mac,modelId);

    }


    /**
     * resultCallback is used without a null check, so callers must pass one. The scan bytes are
     * parsed into a ScanResult, and only a supported scale of type 120 or 121 gives a broadcast
     * device.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanData, @NonNull QNResultCallback resultCallback) {
        if (!sdkInitialized) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        ScanRecord scanRecord = ScanRecord.parseFromBytes(scanData);
        ScanResult scanResult = new ScanResult(bluetoothDevice, scanRecord, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        // Checked before the type test, so a non-matching or unsupported device is reported as
        // ERROR_ILLEGAL_ARGUMENT even when its type would also fail.
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleTypeFilter.isSupported(scanResult)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildBroadcastDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        if (type != 121 && type != 120) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildBroadcastDevice--不是广播秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        QNBleBroadcastDevice qnBleBroadcastDevice = new QNBleBroadcastDevice();
        qnBleBroadcastDevice.buildData(appContext, scanResult);
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return qnBleBroadcastDevice;
    }

    /**
     * Parses the scan bytes the same way as buildBroadcastDevice. resultCallback must be non-null.
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanData, @NonNull QNResultCallback resultCallback) {
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }

        ScanRecord scanRecord = ScanRecord.parseFromBytes(scanData);
        ScanResult scanResult = new ScanResult(bluetoothDevice, scanRecord, rssi);
        int type = ScaleBleUtils.checkScaleType(scanResult);
        if (!ScaleBleUtils.isQNScale(scanResult) || !ScaleTypeFilter.isSupported(scanResult)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildKitchenDevice--参数异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // Type 123 builds with false and type 101 with true. Any other type fails with
        // ERROR_DEVICE_TYPE.
        if (type == 123) {
            QNBleKitchenDevice qnBleKitchenDevice = new QNBleKitchenDevice();
            qnBleKitchenDevice.buildData(scanResult, false);
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return qnBleKitchenDevice;
        } else if (type == 101) {
            QNBleKitchenDevice qnBleKitchenDevice = new QNBleKitchenDevice();
            qnBleKitchenDevice.buildData(scanResult, true);
            lastStatus = CheckStatus.OK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return qnBleKitchenDevice;
        } else {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildKitchenDevice--不是厨房秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
    }

    /**
     * Only type 100 devices with Wi-Fi support are registered. Type 140 gets its own error message
     * first. The server request runs on a task and reports through resultCallback.
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice qnBleDevice, @NonNull QNResultCallback resultCallback) {
        if (qnBleDevice.getDeviceType() == 140) {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "connectDeviceSetWiFi--设备异常，该方法不支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }

        if (qnBleDevice.getDeviceType() != 100 || !qnBleDevice.isSupportWifi()) {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "registerWiFiBleDevice--设备异常，非双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }

        // A MAC already in the list is reported OK at once and no request is sent.
        if (registeredMacs.size() > 0) {
            if (registeredMacs.contains(qnBleDevice.getMac())) {
                lastStatus = CheckStatus.OK;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }
        try {
            // appId, MAC and model id are passed to the task in that order. Only an exception
            // thrown while starting the task is handled here.
            WifiRegisterTask task = new WifiRegisterTask(this, resultCallback, registeredMacs);
            task.execute(appId, qnBleDevice.getMac(), qnBleDevice.getModeId());
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "registerWiFiBleDevice--注册请求异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }

    /**
     * Stores the Wi-Fi config on connectionReceiver, then runs connectDevice, which reads it back
     * for type 140. Rejected first: type 140 without a usable server URL, no Wi-Fi support, or
     * an invalid password or SSID.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser user, QNWiFiConfig wiFiConfig, QNResultCallback resultCallback) {
        // The server URL is checked only for type 140. Other Wi-Fi devices go on to the SSID and
        // password checks.
        if (device.getDeviceType() == 140 && !wiFiConfig.checkServerVail()) {
            resultCallback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + wiFiConfig.getServeUrl());
            return;
        }
        if (!device.isSupportWifi()) {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "connectDeviceSetWiFi--设备异常，非双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        if (!wiFiConfig.checkPWDVail() || !wiFiConfig.checkSSIDVail()) {
            resultCallback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "connectDeviceSetWiFi--参数错误：" + CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            return;
        }

        // connectionReceiver is set up during init, so this method expects init to have run first.
        // connectDevice reads the Wi-Fi config back from it for type 140.
        connectionReceiver.setWiFiConfig(wiFiConfig);
        connectDevice(device, user, resultCallback);
    }
    
    

    /**
     * Replaces the external log listener every time. A null listener is still installed, and its
     * messages are dropped.
     */
    public void setLogListener(QNLogListener listener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                // Passes 1 to the log manager as the file-save limit.
                return 1;
            }

            @Override
            public void onExternalLog(String msg) {
                if (listener != null) {
                    listener.onLog(msg);
                }
            }
        });
    }
    
    /**
     * Runs the same receiver, user and algorithm checks as connectDevice and records device and
     * user on the data receivers. It then returns a QNBleProtocolHandler instead of starting a
     * service, and returns null after reporting any failure.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser user, QNBleProtocolDelegate delegate, @NonNull QNResultCallback resultCallback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler---------------");
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (dataReceiver == null) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        BleUser bleUser = user.toBleUser(user);
        if (bleUser == null) {
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--qnUser中的性别设置异常");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        
        // Unlike the connect methods, connectionReceiver is not updated here. Only the data and
        // scale receivers get the device and user.
        currentDevice = device;
        currentUser = user;
        if (dataReceiver != null) {
            dataReceiver.setDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.setDevice(device);
            scaleReceiver.setUser(user);
        }

        QNConfig config = QNConfigManager.getInstance().getConfig();
        int qnUnit = config != null ? config.getUnit() : WEIGHT_UNIT_KG;
        int scaleUnit = UnitConverter.toScaleUnit(qnUnit);
        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        scaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(scaleConfig);
        
        BleScale bleScale = new BleScale();
        int algorithm = AlgorithmSelector.selectAlgorithm(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }

        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        // Only two categories are used here: 130 for Wi-Fi devices and 100 for all others.
        if (device.isSupportWifi()) {
            bleScale.setScaleCategory(130);
        } else {
            bleScale.setScaleCategory(100);
        }

        bleScale.setModelId(device.getModeId());
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return new QNBleProtocolHandler(bleScale, bleUser, device, delegate, appContext);

    }

    /**
     * Does nothing besides reporting. Before init it reports whatever lastStatus holds. After init
     * it reports OK.
     */
    public void setNotificationInfo(@NonNull String title, @NonNull String content, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setNotificationInfo--callback==null");
            return;
        }
        if (!sdkInitialized) {
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }
        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Returns null when the loaded config does not allow physique calculation. Otherwise it builds
     * scale data from weight and time alone, using the user's height, age, gender and athlete
     * type.
     */
    public QNScaleData physiqueCalculation(QNUser user, int brand, double weight, Date time) {
        if (!SdkConfigHolder.isSupportPhysique()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "当前配置不支持体质推算");
            return null;
        }
        BleUser bleUser = user.toBleUser(user);
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(weight);
        bleScaleData.setMeasureTime(time);
        // Scene 1 is used by default. It changes to 8 only when brand equals AreaTypeAsia's code.
        int scene = 1;
        if (brand == QNAreaType.AreaTypeAsia.getCode()) {
            scene = 8;
        }

        bleScaleData.initWithAthlete(scene, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType());
        return new QNScaleData().convertDataWithPhysiqueCalculation(bleScaleData);
    }

    /**
     * 通过体重数据和加密的串口各项数据，返回QNScaleData
     * @param user - 当前测量的user对象
     * @param modeId - 设备型号
     * @param weight - 体重
     * @param resistance50 - 50kHZ阻抗
     * @param resistance500 - 500kHZ阻抗
     * @param heartRate - 心率
     * @param decryptData - 加密的段 串口数据
     * @param measureTime - 测量时间
     * @return QNScaleData 返回的体脂数据模型
     */
    public QNScaleData generateScaleData(@NonNull QNUser user,
                                         String modeId,
                                         double weight,
                                         int resistance50,
                                         int resistance500,
                                         int heartRate,
                                         String decryptData,
                                         Date measureTime) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        // The blob must decrypt to JSON. A null decrypt result, a missing key, or a mismatch in
        // any field returns null before any data is built.
        String dataJson = EncryptUtils.decrypt(decryptData);
        QNLogUtils.error("dataJson=", dataJson);
        if (dataJson == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","hmac 不合法，无法进行解析");
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(dataJson);
            String hModelId = jsonObject.getString("model_id");
            Double hWeight = jsonObject.getDouble("weight");
            Object hMeaureTime = jsonObject.get("measure_time");
            int hResistance50 = jsonObject.getInt("resistance_50");
            int hResistance500 = jsonObject.getInt("resistance_500");
            int hHeartRate = jsonObject.getInt("heart_rate");
            // Compares the boxed value after unboxing, so the weight must match exactly. For
            // example, 70.0 against 70.05 returns null.
            if (hWeight != weight) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            // Follows the JSON field's form. A string is compared with measureTime formatted as
            // yyyy-MM-dd HH:mm:ss, and a number with whole epoch seconds. Example: a time of 90
            // 500 ms since the epoch gives "90".
            String measureTimeStr;
            if (hMeaureTime instanceof String) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTimeStr = df.format(measureTime);
            } else {
                measureTimeStr = String.valueOf(measureTime.getTime() / 1000L);
            }
            if (!String.valueOf(hMeaureTime).equalsIgnoreCase(measureTimeStr)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","上传时间不一致,measureTime=" + measureTimeStr + ",hMeaureTime=" + hMeaureTime);
                return null;
            }
            if (TextUtils.isEmpty(hModelId) || !hModelId.equals(modeId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModelId + "modeId： "+ modeId);
                return null;
            }
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // Both sides are ints, so any difference is at least 1. The 0.5 limit therefore
            // requires exact matches.
            if (Math.abs(resistance50 - hResistance50) > 0.5 ||  Math.abs(resistance500 - hResistance500) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","阻抗不一致,resistance=" + resistance50 + ",hResistance_50=" + hResistance50);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","阻抗不一致,secResistance=" + resistance500 + ",hResistance_500=" + hResistance500);
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }

        // The device is built from the model id only, with no MAC.
        QNBleDevice qnBleDevice = new QNBleDevice().buildFromModel(null, modeId);
        storeData.setUser(user);
        storeData.setWeight(weight);
        storeData.setMeasureTime(measureTime);
        // Both impedances are re-derived from the two inputs and rounded half up (BigDecimal mode
        // 4). Example: r50=500 and r500=400 give 400*3-750=450 for the first value and 750-400=350
        // for the second.
        double scaledResistance50 = resistance50 * 1.5;
        storeData.setResistance50(new BigDecimal(String.valueOf(resistance500 * 3 - scaledResistance50)).setScale(0, 4).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(scaledResistance50 - resistance500)).setScale(0, 4).intValue());
        storeData.setHeartRate(heartRate);
        storeData.setDevice(qnBleDevice);
        return storeData.generateScaleData();

    }

    /**
     * Returns the QNBLEState ordinal, not the enum. Unsupported comes first, then unauthorized,
     * then enabled, then STATE_OFF. Transitional adapter states fall through to Unknown.
     */
    public int getCurSystemBleState() {
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        }

        if (!BleUtils.hasPermission(appContext, "android.permission.BLUETOOTH")) {
            return QNBLEState.Unauthiorized.ordinal();
        }

        // isEnabled is checked before the state, so an adapter that is turning on or off reaches
        // neither PoweredOn nor PoweredOff and ends up Unknown.
        if (BleUtils.getBluetoothAdapter(appContext).isEnabled()) {
            return QNBLEState.PoweredOn.ordinal();
        }
        if (BleUtils.getBluetoothAdapter(appContext).getState() == BluetoothAdapter.STATE_OFF) {
            return QNBLEState.PoweredOff.ordinal();
        }

        return QNBLEState.Unknown.ordinal();
    }

    /**
     * Needs init, a device with a MAC, the kitchen receiver from setKitchenDataListener, and a
     * usable BLE environment. It then connects through ScaleFoodietManager with category 101, not
     * through a service.
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice qnBleKitchenDevice, @NonNull QNResultCallback resultCallback) {
        if (resultCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8",  "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkInitialized) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectBleKitchenDevice");
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }
        if (qnBleKitchenDevice == null || TextUtils.isEmpty(qnBleKitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(resultCallback)) {
            return;
        }

        // Recording the kitchen device here switches disconnectByMac to its kitchen branch for
        // later calls.
        currentKitchenDevice = qnBleKitchenDevice;
        kitchenReceiver.setDevice(qnBleKitchenDevice);
        BleScale bleScale = new BleScale();
        bleScale.setMac(qnBleKitchenDevice.getMac());
        bleScale.setScaleCategory(101);
        ScaleFoodietManager.getInstance(appContext).startConnect(bleScale);

        lastStatus = CheckStatus.OK;
        resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Stores the kitchen config as given. No checks are made.
     */
    public void setBleKitchenDeviceConfig(QNBleKitchenConfig kitchenConfig) {
        KitchenConfigManager.getInstance().setConfig(kitchenConfig);
    }

    /**
     * Reports OK as soon as the reset is sent, without waiting for the scale to respond.
     */
    public void restoreFactorySettingsCallback(QNResultCallback resultCallback) {
        ScaleWspBleService.reset(appContext);
        resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
    }

    /**
     * Runs only on API 21 and above. The advertised unit is the config unit mapped by
     * UnitTransform.bleToBroadcast, and the start result is ignored.
     */
    private void startEnhancedAdvertise(QNConfig config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","发送增强广播");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).advertise(appContext, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(config.getUnit()));
        }
    }

    /**
     * Also gated on API 21, the same as startEnhancedAdvertise, so it stops only an advertise that
     * could have been started.
     */
    private void stopEnhancedAdvertise() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).stop(appContext);
        }
    }

    /**
     * Each receiver is created only if missing, so calling this again from every initSdk or from
     * setBleStateListener registers nothing twice.
     */
    private void registerConnectionReceivers() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_ERROR");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED");
            intentFilter.addAction("com.qingniu.ble.DEVICE_READY");
            intentFilter.addAction("com.qingniu.ble.BROADCAST_CONNECT_OUTTIME");
            LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, intentFilter);
        }

        // Adapter state changes are sent as system broadcasts, so this receiver is registered on
        // the context and not through LocalBroadcastManager.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            IntentFilter adapterStateFilter = new IntentFilter();
            adapterStateFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            appContext.registerReceiver(bluetoothStateReceiver, adapterStateFilter);
        }
    }

    /**
     * Listens for connection state as well as weight, real-time, stored and battery data, so the
     * data listener learns about connection changes too.
     */
    private void registerDataReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
                dataReceiver, 
                filter);
        
    }

    /**
     * Covers the user register, delete, visit and sync events and the bow location and
     * serial-number events that the WSP connection sends.
     */
    private void registerScaleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qingniu.ble.BROADCAST_CONNECTION_STATE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        filter.addAction("com.qingniu.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(
                scaleReceiver,
                filter
        );
    }

    /**
     * Each failure reports ERROR_FIRST_DATA_FILE_URI: a file that fails the validity check, a null
     * read, or content that is empty after removing newlines and trimming. Content that passes
     * goes to decodeFileData.
     */
    private void loadFirstDataFile(@NonNull String firstDataFile, boolean localLoad, QNResultCallback resultCallback) {
        if (!FileStorage.isFileValid(appContext, firstDataFile)) {
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8", "initSdk--初始化文件地址错误,firstDataFilePath:" + firstDataFile);
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        String firstData = FileStorage.readFile(appContext, firstDataFile);
        QNLogUtils.log("QNBleApi-qnsdkX-2.5.8","initSdk--初始化文件读取数据:" + firstData + "；isLocal：" + localLoad);
        if (firstData == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8","initSdk--初始化文件地址错误");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Removes every newline before trimming, so a payload wrapped across lines is treated as
        // one string.
        firstData = firstData.replaceAll("\\n", "").trim();
        if (firstData.isEmpty()) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.5.8","initSdk--初始化文件读取数据异常,数据为空");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        decodeFileData(firstData, localLoad, resultCallback);
    }

    /**
     * Decrypts and parses the payload, checks app id and package, stores it, and fills
     * allowedPackages. When localLoad is false and the server type is 0, it also refreshes from
     * the server. Calls from requestServerFileData pass localLoad true, so they never loop back to
     * the server.
     */
    private void decodeFileData(String firstJson, boolean localLoad, QNResultCallback resultCallback) {
        firstJson = EncryptUtils.decrypt(firstJson);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.5.8", "decodeFileData：" + firstJson);
        
        FileData fileData = FileDataParser.parse(firstJson);
        if (fileData == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "decodeFileData--解析出来的数据异常：" + firstJson);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.5.8", "decodeFileData--fileData：" + fileData.toString());

        // A local reload whose stored timestamp is newer than the file's, or whose app id differs,
        // is not applied. Init finishes on the data already held.
        if (localLoad && 
                ((SdkConfigHolder.updateTimeStamp > fileData.getUpdateTimeStamp())
                        || !SdkConfigHolder.appId.equals(fileData.getAppId()))) {
            checkPackageName(resultCallback);
            return;
        }

        if (!appId.equalsIgnoreCase(fileData.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!TextUtils.isEmpty(fileData.getPackageNameArray()) && !fileData.getPackageNameArray().contains(appContext.getPackageName())) {
            lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        SdkConfigHolder.setFileData(fileData);

        boolean checkVail = false;
        // Only a first, non-local load with server type 0 triggers the online check.
        if (fileData.getServerType() == 0 && !localLoad) {
            checkVail = true;
        }
        // Split on bare commas with no trimming, so entries must match the package name exactly.
        // "a.b, c.d" gives " c.d", which never matches "c.d".
        allowedPackages.clear();
        if (!TextUtils.isEmpty(fileData.getPackageNameArray())) {
            allowedPackages.addAll(Arrays.asList(fileData.getPackageNameArray().split(",")));
        }
        // In the online path the callback gets a result here, and then a second one after the
        // server reply or the fallback reloads the data.
        if (checkVail) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            checkPackageName(resultCallback);
            requestServerFileData(appId, resultCallback);
        } else {
            checkPackageName(resultCallback);
            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }
    
    /**
     * Runs verifyAppId, and on success installs a default scan config and sets sdkInitialized.
     * Every initSdk result passes through here, either directly or through decodeFileData.
     */
    private void checkPackageName(QNResultCallback resultCallback) {
        verifyAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            // The scan config is installed only on success, so a failed init leaves the earlier
            // scan config in place.
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkInitialized = true;

            if (resultCallback != null) {
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.5.8","包名校验成功");
        } else {
            sdkInitialized = false;
            if (resultCallback != null) {
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.5.8","包名校验失败：" + lastStatus.getMsg());
        }
    }

    /**
     * Downloads the config at most once every 30 minutes per app id. Within that window, or when
     * the download fails, it reloads the saved local copy. If no local copy exists, it falls back
     * to checkPackageName on the data already held.
     */
    private void requestServerFileData(String appId, QNResultCallback resultCallback) {
        long time = timeStore.getLong(appId, 0);
        // 30*60*1000 = 1,800,000 ms. If a download stored 10 minutes ago has not run out, the
        // local file is reloaded with no request.
        if (System.currentTimeMillis() - time < 30 * 60 * 1000) {
            loadFirstDataFile(FileStorage.getLocalFilePath(appContext), true, resultCallback);
            return;
        }
        try {
            String serverData = ServerRequester.requestFileData(appId);
            String result = EncryptUtils.decrypt(serverData);
            QNLogUtils.companyLog("QNBleApi-qnsdkX-2.5.8","请求结果:", result);
            JSONObject json = new JSONObject(result);
            String code = json.getString("code");
            // Code 50000 ends init with ERROR_INVALIDATE_APP_ID and does not fall back to the
            // local file. Code 20001 is thrown so the catch block applies the usual fallback.
            if (code.equalsIgnoreCase("50000")) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());

                return;
            } else if (code.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            // The timestamp is saved before the file is written, so a write failure still counts
            // toward the 30-minute window.
            timeStore.putLong(appId, System.currentTimeMillis());
            if (!FileStorage.writeLocalFile(appContext, serverData)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }

            loadFirstDataFile(FileStorage.getLocalFilePath(appContext), true, resultCallback);
        } catch (Exception e) {
            // Any failure, including the thrown 20001 and write errors, lands here. The saved
            // local copy is used when there is one.
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8","请求异常" + e.getLocalizedMessage());
            if (!FileStorage.hasLocalFile(appContext)) {
                QNLogUtils.log("QNBleApi-qnsdkX-2.5.8",  "在线模式，请求设备信息没有成功过；" + "initSdk--" + e.toString());
                checkPackageName(resultCallback);
            } else {
                loadFirstDataFile(FileStorage.getLocalFilePath(appContext), true, resultCallback);
            }
        }
    }


    /**
     * Resets sdkInitialized first, so a failed check always leaves the SDK not initialized. The
     * app id must equal SdkConfigHolder.appId exactly. After that, an empty allowedPackages
     * accepts any package. Otherwise the app's package name must equal one entry.
     */
    private void verifyAppId(String appId) {
        sdkInitialized = false;
        String oldAppId = SdkConfigHolder.appId;
        if (appId == null || !appId.equals(oldAppId)) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        if (allowedPackages.isEmpty()) {
            lastStatus = CheckStatus.OK;
            return;
        }
        String packageName = appContext.getPackageName();
        for (String pn : allowedPackages) {
            if (pn.equals(packageName)) {
                lastStatus = CheckStatus.OK;
                return;
            } 
        }
        lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /**
     * Reports the first failure and returns false: no BLE, Bluetooth off, or missing location
     * permission when GPS checks are on. Location services being off is only logged, so that case
     * still returns true.
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback resultCallback) {
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "checkBle--不支持蓝牙BLE");
            return false;
        }

        if (!BleUtils.isEnable(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "checkBle--没有开启蓝牙");
            return false;
        }
        QNConfig config = QNConfigManager.getInstance().getConfig();
        // With no config, GPS checks stay on, which matches startBleDeviceDiscovery's default.
        boolean nonCheckGPS = config != null ? config.isNotCheckGPS() : false;

        if (!nonCheckGPS) {
            if (!BleUtils.hasLocationPermission(appContext)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "checkBle--没有定位权限");
                return false;
            }

            if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * Picks which service to stop from the current device type. The result is delayed by 200 ms,
     * after which currentDevice is cleared and OK is reported. A MAC that is not the current
     * device's is rejected with ERROR_ILLEGAL_ARGUMENT. With no current device, OK is reported at
     * once.
     */
    private void disconnectByMac(String mac, QNResultCallback resultCallback) {
        // The kitchen branch skips the MAC comparison, and this method does not clear
        // currentKitchenDevice.
        if (currentKitchenDevice != null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
        } else {
            if (currentDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "disconnectDevice--还没有设置连接设备就调用断开连接");
                lastStatus = CheckStatus.OK;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            if (!mac.equals(currentDevice.getMac())) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "disconnectDevice--设置断开的设备不是当前连接的设备");
                return;
            }
            // Type 120 that is not one-to-one stops the broadcast service. Types 140 and 160 stop
            // their own service. Any other type, including one-to-one, stops the general BLE
            // service, the broadcast service and the kitchen connection together.
            if (currentDevice.getDeviceType() == 120 && !currentDevice.getOneToOne()) {
                ScaleBroadcastService.stop(appContext);
            }else if (currentDevice.getDeviceType() == 140) {
                ScaleWspBleService.stop(appContext);
            } else if (currentDevice.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);
                ScaleFoodietManager.getInstance(appContext).stopConnect();
            }
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.5.8", "disconnectDevice方法调用");
        // currentDevice is still set during the 200 ms delay, so a reconnect or disconnect made
        // within that time still sees the old device.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDevice = null;
                lastStatus = CheckStatus.OK;
                resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }
}
