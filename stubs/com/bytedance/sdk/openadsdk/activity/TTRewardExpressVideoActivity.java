// Stand-in for Pangle's reward video activity: once created it plays the ad to the listener it was
// handed (onAdShow, then after the video onVideoComplete and onRewardVerify) and finishes; onAdClose
// comes when it closes.
package com.bytedance.sdk.openadsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TTRewardExpressVideoActivity extends Activity {
    static final long VIDEO_MS = 3000;

    /** The listener of the ad being shown, handed over by showRewardVideoAd. */
    public static TTRewardVideoAd.RewardAdInteractionListener listener;

    private TTRewardVideoAd.RewardAdInteractionListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = listener;
        mListener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isFinishing())
                return;
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, getIntent().getIntExtra("amount", 0), getIntent().getStringExtra("rewardName"));
            // Closes by itself, while Pangle's activity stays until the user closes it.
            finish();
        }, VIDEO_MS);
    }

    @Override
    protected void onDestroy() {
        mListener.onAdClose();
        super.onDestroy();
    }
}
