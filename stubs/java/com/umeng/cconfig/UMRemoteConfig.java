/*
 * Stand-in for UMeng's remote configuration (UMRemoteConfig, served in com.umeng.umsdk:abtest,
 * which needs UMeng's common SDK). No remote parameters are fetched here, so no key has a value.
 */
package com.umeng.cconfig;

public class UMRemoteConfig {
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value of a remote parameter, or null when none was delivered. */
    public String getConfigValue(String key) {
        return null;
    }
}
