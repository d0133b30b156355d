// Stand-in for the maker's user model as the scale sees it.
package com.qingniu.scale.model;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public class BleUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String userId;
    private int height;
    /** 1 male, 0 female. */
    private int gender;
    private Date birthday;
    private int athleteType;
    private double clothesWeight;
    private int userIndex;
    private int userKey;
    private int algorithm;
    private boolean visitorMode;
    private boolean needSyncUserInfo;
    private boolean measureBodyFat;
    private boolean showIndicator;

    /**
     * @return whole years from the birthday to today (negative for a future birthday), 0 when
     *         no birthday is set
     */
    public int calcAge() {
        if (birthday == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    public int getAthleteType() { return athleteType; }
    public void setAthleteType(int athleteType) { this.athleteType = athleteType; }
    public double getClothesWeight() { return clothesWeight; }
    public void setClothesWeight(double clothesWeight) { this.clothesWeight = clothesWeight; }
    public int getUserIndex() { return userIndex; }
    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }
    public int getUserKey() { return userKey; }
    public void setUserKey(int userKey) { this.userKey = userKey; }
    public int getAlgorithm() { return algorithm; }
    public void setAlgorithm(int algorithm) { this.algorithm = algorithm; }
    public boolean isVisitorMode() { return visitorMode; }
    public void setVisitorMode(boolean visitorMode) { this.visitorMode = visitorMode; }
    public boolean isNeedSyncUserInfo() { return needSyncUserInfo; }
    public void setNeedSyncUserInfo(boolean needSyncUserInfo) { this.needSyncUserInfo = needSyncUserInfo; }
    public boolean isMeasureBodyFat() { return measureBodyFat; }
    public void setMeasureBodyFat(boolean measureBodyFat) { this.measureBodyFat = measureBodyFat; }
    public boolean isShowIndicator() { return showIndicator; }
    public void setShowIndicator(boolean showIndicator) { this.showIndicator = showIndicator; }
}
