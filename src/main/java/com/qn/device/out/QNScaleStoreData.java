/*
 * Holds the raw values of one measurement and turns them into a computed QNScaleData for the
 * attached user. generateScaleData converts the user with toBleUser, copies weight, time, both
 * resistances and heart rate into a library BleScaleData, and initializes it with the user's
 * height, age, gender and athlete type. It then passes the data to
 * QNScaleData.convertDataWithPhysiqueCalculation. setUser has to come first, or the result is
 * null.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * Raw values of a measurement (stored on the scale or just taken); the app sets the user
 * and then calls generateScaleData.
 */
public class QNScaleStoreData {
    private QNUser user;
    /** Weight in kg. */
    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    /**
     * Only stored here; generateScaleData does not read it.
     */
    private QNBleDevice device;

    /**
     * Computes the indicators for the user set.
     *
     * @return null when no user is set or its gender is unusable
     */
    public QNScaleData generateScaleData() {
        if (user == null) {
            return null;
        }
        BleUser bleUser = user.toBleUser(user);
        // Gender is compared case-sensitively, so "Male" also ends here.
        if (bleUser == null) {
            return null;
        }
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(resistance50);
        data.setResistance500(resistance500);
        data.setHeartRate(heartRate);
        // Gender reaches the library as the code toBleUser set: 1 for "male", 0 for "female".
        data.initWithAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleUser.getAthleteType());
        // Each call builds a new QNScaleData, which keeps only weight, time, BMI, body fat and
        // heart rate.
        return new QNScaleData().convertDataWithPhysiqueCalculation(data);
    }

    public QNUser getUser() {
        return user;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public QNBleDevice getDevice() {
        return device;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }
}
