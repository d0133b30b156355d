package com.qn.device.out;

import java.nio.charset.Charset;

/**
 * Wi-Fi network and server a dual-mode scale is provisioned with.
 */
public class QNWiFiConfig {
    private String ssid;
    private String pwd;
    private String serveUrl;

    /** True when the SSID is non-empty and at most 32 bytes in UTF-8. */
    public boolean checkSSIDVail() {
        return ssid != null && !ssid.isEmpty() && ssid.getBytes(Charset.forName("UTF-8")).length <= 32;
    }

    /** True when the password is empty or null (open network) or 8 to 63 chars long. */
    public boolean checkPWDVail() {
        return pwd == null || pwd.isEmpty() || (pwd.length() >= 8 && pwd.length() <= 63);
    }

    /** True when a server URL is set. */
    public boolean checkServerVail() {
        return serveUrl != null && !serveUrl.isEmpty();
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getServeUrl() {
        return serveUrl;
    }

    public void setServeUrl(String serveUrl) {
        this.serveUrl = serveUrl;
    }
}
