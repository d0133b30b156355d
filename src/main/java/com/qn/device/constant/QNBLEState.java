package com.qn.device.constant;

/**
 * System Bluetooth state; QNBleApi.getCurSystemBleState returns the ordinal.
 */
public enum QNBLEState {
    Unknown,
    Unsupported,
    /** Bluetooth permission missing (spelling kept for API compatibility). */
    Unauthiorized,
    PoweredOff,
    PoweredOn
}
