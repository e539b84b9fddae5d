// Stand-in for the Pangle ad SDK's TTAdConfig, written from this app's callers.
package com.bytedance.sdk.openadsdk;

/**
 * The app's settings for the ad SDK.
 */
public class TTAdConfig {

    private String mAppId;

    private TTAdConfig() {
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * Builds a TTAdConfig. Only the app id matters here; the display options have no use,
     * since no ad is given.
     */
    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
