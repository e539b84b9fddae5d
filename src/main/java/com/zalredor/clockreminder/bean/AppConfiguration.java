/*
 * Holds app-wide settings: which payment channels are offered, a contact handle, help and download
 * links, agreement and privacy links, and an on/off flag. Apart from getPayType, every accessor
 * returns its field unchanged, so unset fields come back null.
 */
package com.zalredor.clockreminder.bean;

import android.text.TextUtils;

public class AppConfiguration {

    //0 支付宝 1 微信  2都有
    public static final String PAY_TYPE_ALI = "0";
    public static final String PAY_TYPE_WEIXIN = "1";
    public static final String PAY_TYPE_ALL = "2";

    /**
     * Meant to hold one of the PAY_TYPE_* codes; read it through getPayType so that a missing
     * value becomes the default.
     */
    private String payType;
    private String weixinCustomer; //微信号
    private String helpUrl;
    private String managerAppUrl;
    private String user_protocol_url;
    private String privacy_policy_url;
    /**
     * Boxed Boolean, so getIsoff returns null when the flag was never set, which is distinct from
     * false.
     */
    private Boolean isoff;

    public String getUser_protocol_url() {
        return user_protocol_url;
    }

    public void setUser_protocol_url(String user_protocol_url) {
        this.user_protocol_url = user_protocol_url;
    }

    public String getPrivacy_policy_url() {
        return privacy_policy_url;
    }

    public void setPrivacy_policy_url(String privacy_policy_url) {
        this.privacy_policy_url = privacy_policy_url;
    }

    public String getWeixinCustomer() {
        return weixinCustomer;
    }

    public void setWeixinCustomer(String weixinCustomer) {
        this.weixinCustomer = weixinCustomer;
    }

    public String getPayType() {
        // A null or empty payType is reported as PAY_TYPE_ALL, so callers never get an empty code;
        // for example, an unset field returns "2".
        return TextUtils.isEmpty(payType) ? PAY_TYPE_ALL : payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getManagerAppUrl() {
        return managerAppUrl;
    }

    public void setManagerAppUrl(String managerAppUrl) {
        this.managerAppUrl = managerAppUrl;
    }

    public Boolean getIsoff() {
        return isoff;
    }

    public void setIsoff(Boolean isoff) {
        this.isoff = isoff;
    }
}
