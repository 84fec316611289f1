/*
 * Stand-in for the GroMore mediation ad SDK, which no registry serves. It has no remote settings to fetch, so its
 * settings count as loaded from the start.
 */
package com.bytedance.msdk.api.v2;

public class GMMediationAdSdk {

    public static boolean configLoadSuccess() {
        return true;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        callback.configLoad();
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
    }
}
