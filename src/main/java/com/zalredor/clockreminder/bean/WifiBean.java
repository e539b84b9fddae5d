package com.zalredor.clockreminder.bean;

/**
 * A Wi-Fi network seen or typed on the device, stored in the history list by SpfUtils. Two beans
 * are equal when their Wi-Fi names are equal; the remark and hint are not compared.
 */
public class WifiBean {

    private String wifiName; //WiFi名称(不带引号)
    private String hisAddress; //备注(地址)
    /**
     * Short label shown beside the name, e.g. "当前连接" for the connected network.
     */
    private String hint;

    public WifiBean(String wifiName) {
        this.wifiName = wifiName;
    }

    public WifiBean(String wifiName, String hisAddress) {
        this.wifiName = wifiName;
        this.hisAddress = hisAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getHisAddress() {
        return hisAddress;
    }

    public void setHisAddress(String hisAddress) {
        this.hisAddress = hisAddress;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WifiBean that = (WifiBean) o;
        // Only the name counts, so a saved entry matches a scanned one that has no remark yet.
        return wifiName != null ? wifiName.equals(that.wifiName) : that.wifiName == null;
    }

    @Override
    public int hashCode() {
        return wifiName != null ? wifiName.hashCode() : 0;
    }
}
