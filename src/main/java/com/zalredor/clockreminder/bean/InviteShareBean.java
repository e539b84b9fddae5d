/*
 * Holds the text and image links for two ways of sharing an invitation, as an image and as a link.
 * The text getters substitute built-in Chinese default text when their field is null or empty,
 * while the two image URL getters return their field unchanged and may yield null.
 */
package com.zalredor.clockreminder.bean;

import android.text.TextUtils;

public class InviteShareBean {

    private String imgShareImageUrl;
    private String imgShareFeature;
    private String imgShareSummary;

    private String urlShareTitle;
    private String urlShareSummary;
    private String urlShareImageUrl;

    public String getImgShareImageUrl() {
        return imgShareImageUrl;
    }

    public void setImgShareImageUrl(String imgShareImageUrl) {
        this.imgShareImageUrl = imgShareImageUrl;
    }

    public String getImgShareFeature() {
        // imgShareFeature and urlShareSummary fall back to the same default sentence, so an unset
        // value reads the same in both share modes.
        return TextUtils.isEmpty(imgShareFeature)
                ? "一款基于地点的提醒APP，上下班再也不怕忘打卡"
                : imgShareFeature;
    }

    public void setImgShareFeature(String imgShareFeature) {
        this.imgShareFeature = imgShareFeature;
    }

    public String getImgShareSummary() {
        // The default applies to an explicit empty string passed to the setter as well as to a
        // field that was never set.
        return TextUtils.isEmpty(imgShareSummary)
                ? "从此不怕忘打卡"
                : imgShareSummary;
    }

    public void setImgShareSummary(String imgShareSummary) {
        this.imgShareSummary = imgShareSummary;
    }

    public String getUrlShareTitle() {
        // Like the other text getters, this one never returns null or an empty string, so callers
        // can show its result without checking it.
        return TextUtils.isEmpty(urlShareTitle)
                ? "打卡提醒APP"
                : urlShareTitle;
    }

    public void setUrlShareTitle(String urlShareTitle) {
        this.urlShareTitle = urlShareTitle;
    }

    public String getUrlShareSummary() {
        return TextUtils.isEmpty(urlShareSummary)
                ? "一款基于地点的提醒APP，上下班再也不怕忘打卡"
                : urlShareSummary;
    }

    public void setUrlShareSummary(String urlShareSummary) {
        this.urlShareSummary = urlShareSummary;
    }

    public String getUrlShareImageUrl() {
        return urlShareImageUrl;
    }

    public void setUrlShareImageUrl(String urlShareImageUrl) {
        this.urlShareImageUrl = urlShareImageUrl;
    }
}
