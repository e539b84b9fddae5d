// Stand-in for the Pangle ad SDK's AdSlot, written from this app's callers.
package com.bytedance.sdk.openadsdk;

/**
 * What an ad request asks for: the placement code, and the wanted size and count.
 */
public class AdSlot {

    private String mCodeId;

    private AdSlot() {
    }

    public String getCodeId() {
        return mCodeId;
    }

    /**
     * Builds an AdSlot. Options about how an ad would be shown are taken but have no use here,
     * since no ad is given.
     */
    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType loadType) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
