/*
 * Pairs each API outcome with a fixed numeric code and an English message, and these are what
 * result callbacks pass on. Changing a code here changes the numbers that apps compare against.
 */
package com.qn.device.constant;

/**
 * Result codes reported through QNResultCallback: OK is 0, errors count up from 1001.
 */
public enum CheckStatus {
    /**
     * OK is the only constant with code 0. Every other code is distinct and runs from 1001 to
     * 1021, so a caller can test success with code == 0 alone.
     */
    OK(0, "OK"),
    ERROR_NOT_INIT_SDK(1001, "SDK not initialised"),
    ERROR_INVALIDATE_APP_ID(1002, "Invalid app id"),
    ERROR_ILLEGAL_ARGUMENT(1003, "Illegal argument"),
    ERROR_INIT_FILE(1004, "Invalid init file"),
    ERROR_FIRST_DATA_FILE_URI(1005, "Init file path is wrong"),
    ERROR_PACKAGE_NAME(1006, "Package name not allowed"),
    ERROR_BLUETOOTH_UNSUPPORTED(1007, "BLE not supported"),
    ERROR_BLUETOOTH_CLOSED(1008, "Bluetooth is off"),
    ERROR_LOCATION_PERMISSION(1009, "No location permission"),
    ERROR_MISS_DISCOVERY_LISTENER(1010, "Discovery listener not set"),
    ERROR_MISS_DATA_LISTENER(1011, "Data listener not set"),
    ERROR_DEVICE_TYPE(1012, "Unsupported device type"),
    ERROR_USER_GENDER(1013, "Invalid user gender"),
    ERROR_USER_ID_EMPTY(1014, "User id is empty"),
    ERROR_USER_BIRTHDAY(1015, "Invalid user birthday"),
    ERROR_USER_ATHLETE_TYPE(1016, "Invalid athlete type"),
    ERROR_USER_SHAPE_GOAL_TYPE(1017, "Invalid shape and goal pair"),
    ERROR_WIFI_PARAMS(1018, "Invalid Wi-Fi parameters"),
    ERROR_REGISTER_DEVICE(1019, "Device registration failed"),
    ERROR_WSP_USER_INDEX(1020, "Invalid WSP user index"),
    ERROR_WSP_USER_SECRET(1021, "Invalid WSP user secret");

    /**
     * Both fields are final and are set only by the constructor, so a constant's code and message
     * never change at runtime.
     */
    private final int code;
    private final String msg;

    CheckStatus(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
