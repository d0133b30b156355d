package com.qn.device.constant;

/**
 * Area used by physique calculation: Asia selects a different scene.
 */
public enum QNAreaType {
    AreaTypeAsia(1),
    AreaTypeOther(0);

    private final int code;

    QNAreaType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
