package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

/**
 * A finished measurement with its body indicators.
 */
public class QNScaleData {
    /** Weight in kg. */
    private double weight;
    private Date measureTime;
    private double bmi;
    /** Body fat in percent. */
    private double bodyFat;
    private int heartRate;

    /**
     * Copies weight, time, BMI, body fat and heart rate from the library's data.
     *
     * @return this
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        if (data == null) {
            return this;
        }
        this.weight = data.getWeight();
        this.measureTime = data.getMeasureTime();
        this.bmi = data.getBmi();
        this.bodyFat = data.getBodyFat();
        this.heartRate = data.getHeartRate();
        return this;
    }

    public double getWeight() {
        return weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
