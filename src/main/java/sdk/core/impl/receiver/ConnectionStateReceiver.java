/*
 * Filters the library's connection broadcasts to the current device's MAC and maps each to one
 * QNBleConnectionChangeListener callback. The callbacks cover the four profile states, service
 * discovery, device ready, and errors or connect timeouts with their code. Device, listener and
 * Wi-Fi config are plain fields set by the owner, and onReceive never reads the Wi-Fi config.
 */
package sdk.core.impl.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNWiFiConfig;

/**
 * Turns connection broadcasts of the current device into QNBleConnectionChangeListener calls.
 * Events are ignored while no device or listener is set, or when they name another MAC.
 * It also keeps the Wi-Fi config for the next WSP connection.
 */
public class ConnectionStateReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionStateReceiver";

    private QNBleDevice device;
    private QNBleConnectionChangeListener listener;
    private QNWiFiConfig wiFiConfig;

    /**
     * Setting null stops all dispatch until a device is set again.
     */
    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setConnectionChangeListener(QNBleConnectionChangeListener listener) {
        this.listener = listener;
    }

    public void setWiFiConfig(QNWiFiConfig wiFiConfig) {
        this.wiFiConfig = wiFiConfig;
    }

    public QNWiFiConfig getWiFiConfig() {
        return wiFiConfig;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Fields are copied to locals so every callback in this event gets the same device and
        // listener, even if a setter runs meanwhile.
        QNBleDevice current = device;
        QNBleConnectionChangeListener l = listener;
        if (action == null || current == null || l == null) {
            return;
        }
        String mac = intent.getStringExtra("extra_mac");
        // Case-insensitive, so a MAC reported in lower case still matches.
        if (mac == null || !mac.equalsIgnoreCase(current.getMac())) {
            return;
        }
        switch (action) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // A missing extra gives -1, which matches no profile state, so no callback fires.
                int state = intent.getIntExtra("extra_data", -1);
                QNLogUtils.log(TAG, "onReceive--connection state:" + state + " mac:" + mac);
                if (state == BluetoothProfile.STATE_CONNECTING) {
                    l.onConnecting(current);
                } else if (state == BluetoothProfile.STATE_CONNECTED) {
                    l.onConnected(current);
                } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                    l.onDisconnecting(current);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    l.onDisconnected(current);
                }
                break;
            case "com.qingniu.ble.BROADCAST_SERVICES_DISCOVERED":
                l.onServiceSearchComplete(current);
                break;
            case "com.qingniu.ble.DEVICE_READY":
                l.onStartInteracting(current);
                break;
            // Errors and timeouts share onConnectError; only the code tells them apart, and it is
            // -1 when missing.
            case "com.qingniu.ble.BROADCAST_ERROR":
            case "com.qingniu.ble.BROADCAST_CONNECT_OUTTIME":
                int code = intent.getIntExtra("extra_data", -1);
                QNLogUtils.logAndWrite(TAG, "onReceive--" + action + " code:" + code + " mac:" + mac);
                l.onConnectError(current, code);
                break;
            // Other actions for this MAC are ignored.
            default:
                break;
        }
    }
}
