package com.qn.device.listener;

/**
 * Delegate of a caller-managed connection (QNBleProtocolHandler). It has no member: nothing in the
 * SDK calls one.
 */
public interface QNBleProtocolDelegate {
}
