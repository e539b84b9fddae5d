/*
 * Carries one contact entry: a note, a device identifier, the owner's phone number and an
 * insertion time, each with a plain getter and setter.
 */
package com.zalredor.clockreminder.bean;

public class ContactBean {

    private String note;
    private String moblie_imei;
    /**
     * Typed as Object, so the time is stored in whatever form it was given; callers must check its
     * type before using it.
     */
    private Object inster_time;
    private String user_telephone;

    public String getUser_telephone() {
        return user_telephone;
    }

    public void setUser_telephone(String user_telephone) {
        this.user_telephone = user_telephone;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMoblie_imei() {
        return moblie_imei;
    }

    public void setMoblie_imei(String moblie_imei) {
        this.moblie_imei = moblie_imei;
    }

    public Object getInster_time() {
        return inster_time;
    }

    public void setInster_time(Object inster_time) {
        this.inster_time = inster_time;
    }
}
