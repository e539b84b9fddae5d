/*
 * Stand-in for UMeng analytics' MobclickAgent (served inside UMeng's common SDK, which fails
 * bytecode verification under Robolectric). No statistics are sent anywhere.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }
}
