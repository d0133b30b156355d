/*
 * Turns scan lifecycle broadcasts (start, stop, failure, device found) into
 * QNBleDeviceDiscoveryListener calls, each posted to the handler so it runs on the handler's
 * thread instead of inside onReceive. On start it reads the shared QNConfig and, for a positive
 * duration, schedules stopScanRunnable that many milliseconds later. stopScan cancels that
 * runnable and asks BleScanService to stop scan QNBleApi.SCAN_ID. A found device is reported only
 * when the scan record builds a device and ScaleTypeFilter accepts the result.
 */
package sdk.core.impl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;

import java.io.Serializable;

import sdk.core.impl.config.QNConfigManager;
import sdk.core.impl.util.ScaleTypeFilter;

/**
 * Turns scan broadcasts into QNBleDeviceDiscoveryListener calls, posted through the handler.
 * A scan with a configured duration is stopped when the duration has passed.
 */
public class DiscoveryReceiver extends BroadcastReceiver {
    private static final String TAG = "DiscoveryReceiver";

    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;
    /**
     * A single instance, so removeCallbacks cancels exactly the runnable that postDelayed queued.
     */
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            QNLogUtils.log(TAG, "stopScan--scan duration reached");
            stopScan();
        }
    };

    public DiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
    }

    /** Stops the SDK's scan and drops any pending timed stop. */
    public void stopScan() {
        // Cancelled first so a pending timed stop does not call stopScan a second time.
        handler.removeCallbacks(stopScanRunnable);
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With a null listener even scan start is ignored, so no timed stop is scheduled.
        if (action == null || listener == null) {
            return;
        }
        switch (action) {
            case "action_start_scan":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStartScan();
                    }
                });
                QNConfig config = QNConfigManager.getInstance().getConfig();
                // A missing config or a duration of zero or less leaves the scan running until
                // stopScan.
                if (config != null && config.getDuration() > 0) {
                    // Restarting drops the earlier pending stop, so the timer runs from the latest
                    // start. With duration 10000, a second start at 4 s stops the scan at 14 s,
                    // not 10 s.
                    handler.removeCallbacks(stopScanRunnable);
                    handler.postDelayed(stopScanRunnable, config.getDuration());
                }
                break;
            case "action_stop_scan":
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStopScan();
                    }
                });
                break;
            case "action_scan_fail":
                // Final so the Runnable can capture it; -1 when the extra is missing.
                final int code = intent.getIntExtra("extra_data", -1);
                QNLogUtils.logAndWrite(TAG, "onReceive--scan failed:" + code);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanFail(code);
                    }
                });
                break;
            case "action_device_appear":
                onDeviceAppear(intent.getSerializableExtra("extra_data"));
                break;
            default:
                break;
        }
    }

    /** Builds a device from the scan result and reports it when it is a supported scale. */
    private void onDeviceAppear(Serializable extra) {
        if (!(extra instanceof ScanResult)) {
            return;
        }
        ScanResult result = (ScanResult) extra;
        // Without a scan record there are no bytes to build from, so the result is skipped.
        if (result.getScanRecord() == null) {
            return;
        }
        final QNBleDevice device = new QNBleDevice().buildFromScan(result.getDevice(), result.getRssi(),
                result.getScanRecord().getBytes());
        // The support check runs on the raw ScanResult; a null device or an unsupported type is
        // dropped.
        if (device == null || !ScaleTypeFilter.isSupported(result)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDeviceDiscover(device);
            }
        });
    }
}
