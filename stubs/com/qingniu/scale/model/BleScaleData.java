// Stand-in for the maker's measurement model and its body-composition algorithm. The
// stand-in computes only BMI and a simple BMI-based body-fat estimate.
package com.qingniu.scale.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class BleScaleData implements Serializable {
    private static final long serialVersionUID = 1L;

    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFat;

    /**
     * When height (cm) is above 0: bmi = weight / (height / 100)^2 and
     * bodyFat = 1.2 * bmi + 0.23 * age - 10.8 * (gender == 1 ? 1 : 0) - 5.4, using the rounded
     * bmi; both to one decimal, half up. Otherwise nothing changes. Scene and athlete type are
     * not used by the stand-in.
     */
    public void initWithAthlete(int scene, int height, int age, int gender, int athleteType) {
        if (height <= 0) {
            return;
        }
        double meters = height / 100.0;
        bmi = round1(weight / (meters * meters));
        bodyFat = round1(1.2 * bmi + 0.23 * age - 10.8 * (gender == 1 ? 1 : 0) - 5.4);
    }

    private static double round1(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public double getWeight() { return weight; }
    public void setWeight(double weight) { this.weight = weight; }
    public Date getMeasureTime() { return measureTime; }
    public void setMeasureTime(Date measureTime) { this.measureTime = measureTime; }
    public int getResistance50() { return resistance50; }
    public void setResistance50(int resistance50) { this.resistance50 = resistance50; }
    public int getResistance500() { return resistance500; }
    public void setResistance500(int resistance500) { this.resistance500 = resistance500; }
    public int getHeartRate() { return heartRate; }
    public void setHeartRate(int heartRate) { this.heartRate = heartRate; }
    public double getBmi() { return bmi; }
    public void setBmi(double bmi) { this.bmi = bmi; }
    public double getBodyFat() { return bodyFat; }
    public void setBodyFat(double bodyFat) { this.bodyFat = bodyFat; }
}
