// Stand-in for GDT's reward video: loads answer on the main looper after a short delay, as from a
// network (an empty position id gets onError); a loaded ad stays valid for VALID_MS; showing it
// starts the SDK's ad activity, which plays it.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.ads.PortraitADActivity;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StringUtil;

public class RewardVideoAD {
    static final long NETWORK_DELAY_MS = 300;
    static final long VALID_MS = 30 * 60 * 1000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        shown = false;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (StringUtil.isEmpty(posId)) {
                listener.onError(new AdError(-1, "position id is empty"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
            listener.onADLoad();
            // onVideoCached comes at once here, while GDT's comes once the video file is
            // downloaded.
            listener.onVideoCached();
        }, NETWORK_DELAY_MS);
    }

    public void showAD() {
        shown = true;
        PortraitADActivity.listener = listener;
        context.startActivity(new Intent(context, PortraitADActivity.class));
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }
}
