// Stand-in for GDT's reward video activity: once created it plays the ad to the listener it was
// handed (onADShow, onADExpose, then after the video onReward and onVideoComplete) and finishes;
// onADClose comes when it closes.
package com.qq.e.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

public class PortraitADActivity extends Activity {
    static final long VIDEO_MS = 3000;

    /** The listener of the ad being shown, handed over by showAD. */
    public static RewardVideoADListener listener;

    private RewardVideoADListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = listener;
        mListener.onADShow();
        mListener.onADExpose();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isFinishing())
                return;
            mListener.onReward();
            mListener.onVideoComplete();
            // Closes by itself, while GDT's activity waits for the user to close it.
            finish();
        }, VIDEO_MS);
    }

    @Override
    protected void onDestroy() {
        mListener.onADClose();
        super.onDestroy();
    }
}
