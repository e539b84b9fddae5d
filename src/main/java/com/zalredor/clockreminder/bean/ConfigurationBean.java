/*
 * Plain data holder for one device's settings record: the owner's phone, the device name,
 * identifier and model, an upload time window, a record time, the GPS upload interval and
 * switches, and a VIP marker. Each getter and setter reads or writes one field, with no checks or
 * conversion.
 */
package com.zalredor.clockreminder.bean;

public class ConfigurationBean {

    private String user_telephone;

    private String moblie_name;
    private String moblie_imei;
    private String moblie_model;
    /**
     * The start and end of the upload window are kept as raw strings; nothing in this class parses
     * or validates them, or checks that start comes before end.
     */
    private String start_upload_time;
    private String end_upload_time;
    private String inster_time;
    /**
     * This class fixes no unit for the interval; as an int field, it is 0 until set.
     */
    private int gps_upload_interval; //上传频率
    /**
     * The switches are plain ints rather than booleans, so any integer can be stored; this class
     * does not limit them to 0 or 1.
     */
    private int gpsUploadEnable; //是否开启上传GPS task
    private int powerSaveModeEnable;

    /**
     * Uses the same int-flag convention as the switches above, with 0 when unset.
     */
    private int is_vip; //是否是vip

    public String getUser_telephone() {
        return user_telephone;
    }

    public void setUser_telephone(String user_telephone) {
        this.user_telephone = user_telephone;
    }

    public String getMoblie_name() {
        return moblie_name;
    }

    public void setMoblie_name(String moblie_name) {
        this.moblie_name = moblie_name;
    }

    public String getMoblie_imei() {
        return moblie_imei;
    }

    public void setMoblie_imei(String moblie_imei) {
        this.moblie_imei = moblie_imei;
    }

    public String getMoblie_model() {
        return moblie_model;
    }

    public void setMoblie_model(String moblie_model) {
        this.moblie_model = moblie_model;
    }

    public String getStart_upload_time() {
        return start_upload_time;
    }

    public void setStart_upload_time(String start_upload_time) {
        this.start_upload_time = start_upload_time;
    }

    public String getEnd_upload_time() {
        return end_upload_time;
    }

    public void setEnd_upload_time(String end_upload_time) {
        this.end_upload_time = end_upload_time;
    }

    public String getInster_time() {
        return inster_time;
    }

    public void setInster_time(String inster_time) {
        this.inster_time = inster_time;
    }

    public int getGps_upload_interval() {
        return gps_upload_interval;
    }

    public void setGps_upload_interval(int gps_upload_interval) {
        this.gps_upload_interval = gps_upload_interval;
    }

    public int getGpsUploadEnable() {
        return gpsUploadEnable;
    }

    public void setGpsUploadEnable(int gpsUploadEnable) {
        this.gpsUploadEnable = gpsUploadEnable;
    }

    public int getPowerSaveModeEnable() {
        return powerSaveModeEnable;
    }

    public void setPowerSaveModeEnable(int powerSaveModeEnable) {
        this.powerSaveModeEnable = powerSaveModeEnable;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }
}
