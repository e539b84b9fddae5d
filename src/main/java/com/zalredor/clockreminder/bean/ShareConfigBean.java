package com.zalredor.clockreminder.bean;

/**
 * What the share dialog shares: a link with its title, text and thumbnail, plus the invite texts
 * used when inviting friends earns membership.
 */
public class ShareConfigBean {

    private String shareURL;
    private String shareTitle;
    private String shareContent;
    /**
     * Remote address of the thumbnail; empty means the app icon is used.
     */
    private String imageUrl;
    private String inviteDesc; //邀请说明
    private String inviteHint; //邀请提示文字
    /**
     * True when inviting friends gives membership. Primitive, so a missing value reads as false.
     */
    private boolean invitationVIP;

    public String getShareURL() {
        return shareURL;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public String getInviteHint() {
        return inviteHint;
    }

    public boolean getInvitationVIP() {
        return invitationVIP;
    }
}
