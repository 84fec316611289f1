/*
 * Stand-in for the GroMore ad SDK's reward video ad, which no registry serves. Like the real one it loads only
 * while the device is online. Its video is a plain placeholder dialog: played for five seconds it verifies the
 * reward, and its button skips it.
 */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

public class GMRewardAd {
    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GMRewardedAdListener mListener;

    public GMRewardAd(Activity activity, String adUnitId) {
        mActivity = activity;
    }

    /**
     * The slot is ignored here, unlike the GroMore SDK, which loads by it.
     */
    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        NetworkInfo network = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            mHandler.post(() -> callback.onRewardVideoLoadFail(new AdError(40000, "network unavailable")));
        } else {
            mHandler.post(callback::onRewardVideoAdLoad);
        }
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        mListener = listener;
    }

    public void showRewardAd(Activity activity) {
        final AlertDialog video = new AlertDialog.Builder(activity).setMessage("激励视频").setCancelable(false)
                .setNegativeButton("跳过", (dialog, which) -> {
                    mListener.onSkippedVideo();
                    mListener.onRewardedAdClosed();
                }).show();
        mListener.onRewardedAdShow();
        mHandler.postDelayed(() -> {
            if (video.isShowing()) {
                video.dismiss();
                mListener.onVideoComplete();
                mListener.onRewardVerify(new RewardItem() {
                });
                mListener.onRewardedAdClosed();
            }
        }, 5000);
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        mListener = null;
    }
}
