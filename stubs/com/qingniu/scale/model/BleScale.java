// Stand-in for the maker's scale description handed to a device service: what to connect to
// and how.
package com.qingniu.scale.model;

public class BleScale {
    private int algorithm;
    private String mac;
    private String modelId;
    private int scaleCategory;
    private WSPWiFIInfo wspWiFIInfo;
    private boolean resistanceDisrupt;
    private boolean supportBow;
    private String longitude;
    private String latitude;
    private boolean readSN;
    private boolean delayScreenOff;
    private WspOTAInfo wspOTAInfo;
    private boolean supportWSPReadDeviceInfo;
    private boolean supportWSPEight;

    public int getAlgorithm() { return algorithm; }
    public void setAlgorithm(int algorithm) { this.algorithm = algorithm; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }
    public int getScaleCategory() { return scaleCategory; }
    public void setScaleCategory(int scaleCategory) { this.scaleCategory = scaleCategory; }
    public WSPWiFIInfo getWspWiFIInfo() { return wspWiFIInfo; }
    public void setWspWiFIInfo(WSPWiFIInfo wspWiFIInfo) { this.wspWiFIInfo = wspWiFIInfo; }
    public boolean isResistanceDisrupt() { return resistanceDisrupt; }
    public void setResistanceDisrupt(boolean resistanceDisrupt) { this.resistanceDisrupt = resistanceDisrupt; }
    public boolean isSupportBow() { return supportBow; }
    public void setSupportBow(boolean supportBow) { this.supportBow = supportBow; }
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
    public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }
    public boolean isReadSN() { return readSN; }
    public void setReadSN(boolean readSN) { this.readSN = readSN; }
    public boolean isDelayScreenOff() { return delayScreenOff; }
    public void setDelayScreenOff(boolean delayScreenOff) { this.delayScreenOff = delayScreenOff; }
    public WspOTAInfo getWspOTAInfo() { return wspOTAInfo; }
    public void setWspOTAInfo(WspOTAInfo wspOTAInfo) { this.wspOTAInfo = wspOTAInfo; }
    public boolean isSupportWSPReadDeviceInfo() { return supportWSPReadDeviceInfo; }
    public void setSupportWSPReadDeviceInfo(boolean v) { this.supportWSPReadDeviceInfo = v; }
    public boolean isSupportWSPEight() { return supportWSPEight; }
    public void setSupportWSPEight(boolean supportWSPEight) { this.supportWSPEight = supportWSPEight; }
}
