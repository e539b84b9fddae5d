package com.zalredor.clockreminder.bean;

/**
 * The logged-in user's account, also used for each row of the invited-users list. Times are
 * "yyyy-MM-dd HH:mm:ss" strings. Stored on the device as JSON by SpfUtils.
 */
public class UserInfoBean {

    private String usersName; //昵称
    private String telephone; //绑定的手机号，未绑定为空
    private String registerTime;
    /**
     * Device id given at registration. Empty for users who never logged in from a device, which
     * the invite list shows as not a valid invitation.
     */
    private String userImei;
    private String userAlipayId;
    private String userAlipayName;
    /**
     * Commission as a fraction, e.g. 0.3 for 30%.
     */
    private double commissionRate;
    private String inviter; //邀请人的邀请码
    private String inviteCode; //自己的邀请码
    /**
     * Greater than 0 for a member. Membership also needs vipEndTime in the future.
     */
    private int isVip;
    /**
     * End of the membership. Empty for users who were never members.
     */
    private String vipEndTime;
    private String openid; //绑定的微信uid，未绑定为空
    private String qqid; //绑定的QQ uid，未绑定为空

    public String getUsersName() {
        return usersName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getUserImei() {
        return userImei;
    }

    public String getUserAlipayId() {
        return userAlipayId;
    }

    public String getUserAlipayName() {
        return userAlipayName;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getQqid() {
        return qqid;
    }

    public void setQqid(String qqid) {
        this.qqid = qqid;
    }
}
