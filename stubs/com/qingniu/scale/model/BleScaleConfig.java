// Stand-in for the maker's scale settings shared by the device services.
package com.qingniu.scale.model;

public class BleScaleConfig {
    /** Unit shown on the scale: 0 kg, 1 lb, 2 jin, 3 st. */
    private int scaleUnit;

    public int getScaleUnit() { return scaleUnit; }
    public void setScaleUnit(int scaleUnit) { this.scaleUnit = scaleUnit; }
}
