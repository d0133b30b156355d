package com.qn.device.out;

/**
 * Kitchen scale options; this version has none.
 */
public class QNBleKitchenConfig {
}
