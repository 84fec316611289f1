/*
 * Stand-in for the GroMore ad SDK's splash ad load callback, which no registry serves.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

public interface GMSplashAdLoadCallback {
    void onAdLoadTimeout();

    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(AdError adError);
}
