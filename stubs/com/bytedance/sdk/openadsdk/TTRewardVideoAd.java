// Stand-in for Pangle's reward video: showing it starts the SDK's ad activity, which plays it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;

public class TTRewardVideoAd {
    public static final int AD_TYPE_COMMON_VIDEO = 0;
    public static final int AD_TYPE_PLAYABLE_VIDEO = 1;
    public static final int AD_TYPE_PLAYABLE = 2;

    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * This stub ignores scenes and tag, which Pangle uses to report the custom scene, and passes
     * the listener through a static field.
     */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String tag) {
        TTRewardExpressVideoActivity.listener = mListener;
        activity.startActivity(new Intent(activity, TTRewardExpressVideoActivity.class)
                .putExtra("amount", mSlot.rewardAmount)
                .putExtra("rewardName", mSlot.rewardName));
    }
}
