/*
 * Plain holder for the values read from the SDK init file: each field has a getter and setter,
 * nothing here checks or parses a value, and so the code that fills it decides what each field
 * means and what range is allowed.
 */
package com.qn.device.bean;

/**
 * Contents of the SDK init file.
 */
public class FileData {
    /**
     * Fields left unset keep Java defaults: null for the strings, 0 for the timestamp and server
     * type, false for supportPhysique.
     */
    private String appId;
    /** Allowed package names, comma-separated. */
    private String packageNameArray;
    private long updateTimeStamp;
    private int serverType;
    private boolean supportPhysique;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public boolean isSupportPhysique() {
        return supportPhysique;
    }

    public void setSupportPhysique(boolean supportPhysique) {
        this.supportPhysique = supportPhysique;
    }

    @Override
    public String toString() {
        // Reads the fields directly, so a null string prints as null. For example, an empty bean
        // gives appId='null' and serverType=0.
        return "FileData{appId='" + appId + "', packageNameArray='" + packageNameArray
                + "', updateTimeStamp=" + updateTimeStamp + ", serverType=" + serverType
                + ", supportPhysique=" + supportPhysique + "}";
    }
}
