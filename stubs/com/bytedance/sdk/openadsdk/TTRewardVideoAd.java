/*
 * Stand-in for the Pangle ad SDK's reward video ad, which no registry serves.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {
    void showRewardVideoAd(Activity activity);
}
