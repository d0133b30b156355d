package com.qn.device.out;

import com.qingniu.scale.model.BleUser;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import java.util.Date;

/**
 * The person being measured.
 */
public class QNUser {
    private String userId;
    /** Height in cm. */
    private int height;
    /** "male" or "female". */
    private String gender;
    private Date birthDay;
    /** 0 ordinary, 1 athlete. */
    private int athleteType;
    private UserShape userShape = UserShape.SHAPE_NONE;
    private UserGoal userGoal = UserGoal.GOAL_NONE;
    /** Clothes weight in kg. */
    private double clothesWeight;
    /** User slot on a WSP scale. */
    private int index;
    /** User key on a WSP scale. */
    private int secret;
    private QNIndicateConfig indicateConfig;

    /**
     * Fills every field; a null shape or goal becomes NONE.
     *
     * @return this
     */
    public QNUser build(String userId, int height, String gender, Date birthDay, int athleteType,
                        UserShape userShape, UserGoal userGoal, double clothesWeight, int index,
                        int secret, QNIndicateConfig indicateConfig) {
        this.userId = userId;
        this.height = height;
        this.gender = gender;
        this.birthDay = birthDay;
        this.athleteType = athleteType;
        this.userShape = userShape != null ? userShape : UserShape.SHAPE_NONE;
        this.userGoal = userGoal != null ? userGoal : UserGoal.GOAL_NONE;
        this.clothesWeight = clothesWeight;
        this.index = index;
        this.secret = secret;
        this.indicateConfig = indicateConfig;
        return this;
    }

    /**
     * Converts a user to the Bluetooth library's model.
     *
     * @return null when the user is null or its gender is neither "male" nor "female"
     */
    public BleUser toBleUser(QNUser user) {
        if (user == null) {
            return null;
        }
        int g;
        if ("male".equals(user.getGender())) {
            g = 1;
        } else if ("female".equals(user.getGender())) {
            g = 0;
        } else {
            return null;
        }
        BleUser bleUser = new BleUser();
        bleUser.setUserId(user.getUserId());
        bleUser.setHeight(user.getHeight());
        bleUser.setGender(g);
        bleUser.setBirthday(user.getBirthDay());
        bleUser.setAthleteType(user.getAthleteType());
        bleUser.setClothesWeight(user.getClothesWeight());
        bleUser.setUserIndex(user.getIndex());
        bleUser.setUserKey(user.getSecret());
        return bleUser;
    }

    /**
     * Fills this user from the Bluetooth library's model; shape and goal become NONE.
     *
     * @return this
     */
    public QNUser fromBleUser(BleUser bleUser) {
        if (bleUser == null) {
            return this;
        }
        this.userId = bleUser.getUserId();
        this.height = bleUser.getHeight();
        this.gender = bleUser.getGender() == 1 ? "male" : "female";
        this.birthDay = bleUser.getBirthday();
        this.athleteType = bleUser.getAthleteType();
        this.clothesWeight = bleUser.getClothesWeight();
        this.index = bleUser.getUserIndex();
        this.secret = bleUser.getUserKey();
        this.userShape = UserShape.SHAPE_NONE;
        this.userGoal = UserGoal.GOAL_NONE;
        return this;
    }

    /** True unless the indicate config turns fat measurement off. */
    public boolean isMeasureFat() {
        return indicateConfig == null || indicateConfig.isMeasureFat();
    }

    /** False unless the indicate config turns the indicator display on. */
    public boolean isIndicateDis() {
        return indicateConfig != null && indicateConfig.isIndicateDis();
    }

    public String getUserId() {
        return userId;
    }

    public int getHeight() {
        return height;
    }

    public String getGender() {
        return gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public int getAthleteType() {
        return athleteType;
    }

    public UserShape getUserShape() {
        return userShape;
    }

    public UserGoal getUserGoal() {
        return userGoal;
    }

    public double getClothesWeight() {
        return clothesWeight;
    }

    public int getIndex() {
        return index;
    }

    public int getSecret() {
        return secret;
    }
}
