/*
 * Maps system adapter state broadcasts to QNBLEState for the listener: STATE_ON to PoweredOn,
 * STATE_OFF to PoweredOff, and any other state, such as turning on or off, to Unknown.
 */
package sdk.core.impl.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleStateListener;

/**
 * Reports adapter on/off changes to the QNBleStateListener.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothStateReceiver";

    private QNBleStateListener listener;

    public void setBleStateListener(QNBleStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local so a concurrent setBleStateListener(null) cannot clear it between
        // the check and the calls.
        QNBleStateListener l = listener;
        if (l == null || !"android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
            return;
        }
        // ERROR is the default, so a broadcast without the extra reports Unknown.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        QNLogUtils.log(TAG, "onReceive--adapter state:" + state);
        if (state == BluetoothAdapter.STATE_ON) {
            l.onBleSystemState(QNBLEState.PoweredOn);
        } else if (state == BluetoothAdapter.STATE_OFF) {
            l.onBleSystemState(QNBLEState.PoweredOff);
        } else {
            l.onBleSystemState(QNBLEState.Unknown);
        }
    }
}
