/*
 * Mutable holder for the options of one WSP connection: the user, Wi-Fi and OTA settings,
 * encryption key, location, flags and user indexes to delete. Setters store values as given,
 * without checks. The one rule kept is that deleteUsers is never null.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * Options for connecting a WSP (type 140) scale.
 */
public class QNWspConfig {
    /** User measured, registered or changed; null only provisions Wi-Fi. */
    private QNUser curUser;
    /**
     * Not validated here; QNWiFiConfig's check methods are separate calls.
     */
    private QNWiFiConfig wifiConfig;
    private QNBleOTAConfig otaConfig;
    private String otaUrl;
    /** 16-character encryption key. */
    private String encryption;
    /**
     * Visitor, change and regist are independent flags; nothing here stops more than one being
     * set.
     */
    private boolean visitor;
    private boolean change;
    private boolean regist;
    /**
     * Longitude and latitude are kept as strings, with no parsing or range check.
     */
    private String longitude;
    private String latitude;
    private boolean readSN;
    private boolean delayScreenOff;
    /** Scale user indexes to delete; never null. */
    private List<Integer> deleteUsers = new ArrayList<Integer>();

    public QNUser getCurUser() {
        return curUser;
    }

    /**
     * Null is accepted and stored as is.
     */
    public void setCurUser(QNUser curUser) {
        this.curUser = curUser;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        this.wifiConfig = wifiConfig;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    /**
     * The 16-character length is not checked; any string or null is stored.
     */
    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    /**
     * Returns the stored list itself, so adding to it changes this config.
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    /** A null list is stored as an empty one. */
    public void setDeleteUsers(List<Integer> deleteUsers) {
        // A non-null list is kept by reference, not copied, so later changes by the caller show
        // here.
        this.deleteUsers = deleteUsers != null ? deleteUsers : new ArrayList<Integer>();
    }
}
