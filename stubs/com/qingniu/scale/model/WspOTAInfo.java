// Stand-in for the maker's firmware-update data for a Wi-Fi (WSP) scale.
package com.qingniu.scale.model;

public class WspOTAInfo {
    private byte[] otaData;
    private int otaVer;

    public byte[] getOTAData() { return otaData; }
    public void setOTAData(byte[] otaData) { this.otaData = otaData; }
    public int getOTAVer() { return otaVer; }
    public void setOTAVer(int otaVer) { this.otaVer = otaVer; }
}
