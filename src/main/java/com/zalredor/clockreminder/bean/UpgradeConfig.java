/*
 * Carries update information: the newest version's name, code, feature text and download link,
 * plus the version of a forced upgrade and a forced-upgrade flag. All numeric and flag fields are
 * boxed, so their getters return null when a value was never set.
 */
package com.zalredor.clockreminder.bean;

public class UpgradeConfig {

    private String newVersionName;
    private Integer newVersionCode;
    private String downloadUrl;

    /**
     * The code and name of the forced-upgrade version are kept separately from those of the newest
     * version, so the two can differ.
     */
    private Integer forceUpgradeVerCode;
    private String forceUpgradeVerName; //强制升级版本
    private Boolean isForceUpgrade;
    private String newVersionFeature; //更新内容

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Integer getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(Integer newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public Integer getForceUpgradeVerCode() {
        return forceUpgradeVerCode;
    }

    public void setForceUpgradeVerCode(Integer forceUpgradeVerCode) {
        this.forceUpgradeVerCode = forceUpgradeVerCode;
    }

    /**
     * The getter and setter names drop the "is" from the field name; the returned Boolean can be
     * null, which is distinct from false.
     */
    public Boolean getForceUpgrade() {
        return isForceUpgrade;
    }

    public void setForceUpgrade(Boolean forceUpgrade) {
        isForceUpgrade = forceUpgrade;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    public String getForceUpgradeVerName() {
        return forceUpgradeVerName;
    }

    public void setForceUpgradeVerName(String forceUpgradeVerName) {
        this.forceUpgradeVerName = forceUpgradeVerName;
    }

    public String getNewVersionFeature() {
        return newVersionFeature;
    }

    public void setNewVersionFeature(String newVersionFeature) {
        this.newVersionFeature = newVersionFeature;
    }
}
