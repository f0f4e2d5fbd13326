// Stand-in for Pangle's ad loader: answers on the main looper after a short delay, as from a
// network; an empty code id gets onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final long NETWORK_DELAY_MS = 300;
    static final int ERROR_NO_CODE_ID = -1;

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /**
     * The timeout is ignored and onTimeout never comes, unlike Pangle's loader, which gives up
     * after that many milliseconds.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        later(() -> {
            if (TextUtils.isEmpty(slot.codeId))
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            else
                listener.onSplashAdLoad(new TTSplashAd(mContext));
        });
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        later(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++)
                ads.add(new TTNativeExpressAd(mContext, slot.expressWidth));
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        later(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            // Here this comes at once after the load, while Pangle's comes when the video file is
            // downloaded.
            listener.onRewardVideoCached();
        });
    }

    static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, NETWORK_DELAY_MS);
    }

    /** The placeholder art of an ad: one solid shape in the given colour with the word AD. */
    static TextView placeholder(Context context, int color) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText("AD");
        return view;
    }
}
