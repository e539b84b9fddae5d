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

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public void setInviteDesc(String inviteDesc) {
        this.inviteDesc = inviteDesc;
    }

    public String getInviteHint() {
        return inviteHint;
    }

    public void setInviteHint(String inviteHint) {
        this.inviteHint = inviteHint;
    }

    public boolean getInvitationVIP() {
        return invitationVIP;
    }

    public void setInvitationVIP(boolean invitationVIP) {
        this.invitationVIP = invitationVIP;
    }
}
