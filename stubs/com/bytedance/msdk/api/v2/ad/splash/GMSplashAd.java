/*
 * Stand-in for the GroMore ad SDK's splash ad, which no registry serves. The ad is a plain placeholder: it needs
 * no download, so it loads at once, and once shown it is dismissed after three seconds.
 */
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class GMSplashAd {
    private final Activity mActivity;
    private GMSplashAdListener mListener;

    public GMSplashAd(Activity activity, String adUnitId) {
        mActivity = activity;
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        mListener = listener;
    }

    public void loadAd(GMAdSlotSplash slot, GMSplashAdLoadCallback callback) {
        // Only success is ever reported here; the SDK can also report a failure or time-out.
        new Handler(Looper.getMainLooper()).post(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        TextView ad = new TextView(mActivity);
        ad.setBackgroundColor(0xFFE8A33A);
        ad.setTextColor(Color.BLACK);
        ad.setGravity(Gravity.CENTER);
        ad.setText("开屏广告");
        container.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mListener.onAdShow();
        ad.postDelayed(mListener::onAdDismiss, 3000);
    }
}
