/*
 * Manages rewarded video ads from the QQ ad SDK, keyed by placement id plus reward name, with one
 * RewardAdVo per key in vos. cacheVideo preloads an ad and can show it at once, and watchVideo
 * shows a loaded ad or reloads it with a show request. Each ad's RewardVideoListener finds its
 * entry by the same key to update the flags, report the outcome to TS through
 * AppActivity.nativeToTs, and preload again after close. EventBus messages of type 4 or 5 drop
 * every entry, after which callbacks from the old ads find nothing to update.
 */
package org.cocos2dx.javascript;

import android.os.SystemClock;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QQAdUtil
{
    private static final String TAG = "QQAdUtil";

    /**
     * One entry per placement and reward name. The flags record whether a show is pending and
     * whether the ad has loaded; the RewardVideoAD object is reused across reloads.
     */
    private class RewardAdVo {
        String placementId;
        RewardVideoAD rewardVideoAd;
        boolean showWhenLoaded;
        boolean cached;
        /**
         * Set by onADLoad, and cleared before each reload and after close; cacheVideo and
         * watchVideo choose between showing and reloading on it.
         */
        boolean loaded;
        String rewardName = "";

        public RewardAdVo(String posId, RewardVideoAD vad, String name, boolean bLoadShow) {
            placementId = posId;
            rewardVideoAd = vad;
            showWhenLoaded = bLoadShow;
            rewardName = name;
        }
    }

    private AppActivity act = null;
    private ArrayList<RewardAdVo> vos = new ArrayList<RewardAdVo>();

    public QQAdUtil(AppActivity appAct)
    {
        act = appAct;

        // Registration is what routes type 4 and 5 EventMessages to onReceiveMsg on the main
        // thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Linear search that returns the first entry matching both fields, or null. cacheVideo checks
     * here before adding, so a key normally has a single entry.
     */
    private RewardAdVo getRewardAdVo(String posId, String name)
    {
        for(int idx = 0; idx < vos.size(); idx ++)
        {
            if(vos.get(idx).placementId.equals(posId) && vos.get(idx).rewardName.equals(name))
                return vos.get(idx);
        }
        return null;
    }

    public void cacheVideo(String posId, String name)
    {
        cacheVideo(posId, name, false);
    }

    public void cacheVideo(String posId, final String name, boolean bLoadShow)
    {
        Log.e(TAG, ">>>cacheVideo posId = " + posId + ", bLoadShow = " + bLoadShow);

        boolean bCreate = true;
        RewardAdVo vo = getRewardAdVo(posId, name);
        if(vo != null)
        {
            // A load is already pending, so it is not repeated; a show request only sets the flag.
            // onADLoad will show the ad without a second loadAD call.
            if(!vo.loaded)
            {
                Log.e(TAG, ">>>cacheVideo000");
                vo.showWhenLoaded = vo.showWhenLoaded || bLoadShow;
                bCreate = false;
            }
            else if(vo.loaded)
            {
                Log.e(TAG, ">>>cacheVideo111");
                Log.e(TAG, "SystemClock.elapsedRealtime = " + SystemClock.elapsedRealtime() + ", vo.rewardVideoAD.getExpireTimestamp = " + vo.rewardVideoAd.getExpireTimestamp());
                // A loaded ad is treated as usable only until 1500 ms before its expiry. For
                // example, with an expiry of 100000 and the clock at 98000, 98000 < 98500 holds,
                // so the ad is kept and shown on request. At 99000 the check fails and the else
                // branch reloads it.
                if(SystemClock.elapsedRealtime() < vo.rewardVideoAd.getExpireTimestamp() - 1500)
                {
                    if(bLoadShow)
                        vo.rewardVideoAd.showAD();

                    bCreate = false;
                }
                else
                {
                    vo.loaded = false;
                    vo.cached = false;
                    vo.showWhenLoaded = bLoadShow;
                    // The reload reuses the same ad object and listener, with the show flag set to
                    // this call's request, so onADLoad shows it only if bLoadShow was true.
                    vo.rewardVideoAd.loadAD();

                    bCreate = false;
                }
            }
        }

        if(bCreate)
        {
            // The listener captures the same key as the entry, which is how its callbacks find and
            // update this RewardAdVo later.
            RewardVideoAD rewardVideoAD = new RewardVideoAD(act, posId, new RewardVideoListener(posId, name));
            RewardAdVo reAdVo = new RewardAdVo(posId, rewardVideoAD, name, bLoadShow);
            vos.add(reAdVo);
            rewardVideoAD.loadAD();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event)
    {
        Log.e(TAG, "onReceiveMsg: " + event.toString());
        switch (event.getType())
        {
            case 4:
            case 5:
                // After clearing, onADLoad, onVideoCached and onADClose from existing ads find no
                // entry and do nothing. onError still reaches finishAdActivity but sends no
                // callback.
                vos.clear();
                break;

            default:
                break;
        }
    }

    public void watchVideo(String posId, final String name)
    {
        Log.e(TAG, ">>>watchVideo posId = " + posId + ", rewardName = " + name);

        boolean bCreate = true;
        RewardAdVo vo = getRewardAdVo(posId, name);
        if(vo != null)
        {
            // Shows directly only when the ad has loaded and has not been shown yet; a shown ad
            // cannot be replayed and needs a fresh load.
            if(vo.loaded && !vo.rewardVideoAd.hasShown())
            {
                vo.rewardVideoAd.showAD();
                bCreate = false;
            }
            else
            {
                // Covers both a pending load and an already shown ad: loadAD is issued again, and
                // onADLoad will show the ad because showWhenLoaded is true.
                vo.loaded = false;
                vo.cached = false;
                vo.showWhenLoaded = true;
                vo.rewardVideoAd.loadAD();
                bCreate = false;
            }
        }

        if(bCreate)
        {
            // With no entry for this key, cacheVideo creates one, loads it and shows it on load.
            cacheVideo(posId, name, true);
        }
    }

    private class RewardVideoListener implements RewardVideoADListener
    {
        private String placementId = "";
        /**
         * rewarded and bError are per listener and are reset in onADShow, so they describe only
         * the current showing.
         */
        private boolean rewarded = false;
        private String rewardName = "";
        private boolean bError = false;

        public RewardVideoListener(String posId, String name)
        {
            placementId = posId;
            rewardName = name;
        }

        public void onADLoad() {
            Log.e(TAG, "MyRewardVideoADListener onADLoad ");

            RewardAdVo vo = getRewardAdVo(placementId, rewardName);
            if(vo != null)
            {
                vo.loaded = true;
                if(vo.showWhenLoaded)
                    vo.rewardVideoAd.showAD();
            }
        }

        public void onVideoCached() {
            Log.e(TAG, "MyRewardVideoADListener onVideoCached ");

            RewardAdVo vo = getRewardAdVo(placementId, rewardName);
            if(vo != null)
                vo.cached = true;
        }

        public void onADShow() {
            Log.e(TAG, "MyRewardVideoADListener onADShow ");
            rewarded = false;
            bError = false;
        }

        public void onADExpose() {
            Log.e(TAG, "MyRewardVideoADListener onADExpose ");
        }

        public void onReward() {
            Log.e(TAG, "MyRewardVideoADListener onReward ");
            rewarded = true;
        }

        public void onADClick() {
            Log.e(TAG, "MyRewardVideoADListener onADClick ");
        }

        public void onVideoComplete() {
            Log.e(TAG, "MyRewardVideoADListener onVideoComplete " + "this.bError = " + bError);
        }

        public void onADClose() {
            Log.e(TAG, "MyRewardVideoADListener onADClose " + "this.bError = " + bError);
            // An error with no reward has already been handled by onError, so close sends no
            // second callback; an error after the reward was granted still reports success.
            if(bError && !rewarded)
                return;

            RewardAdVo vo = getRewardAdVo(placementId, rewardName);
            if(vo != null)
            {
                try
                {
                    JSONObject data = new JSONObject();

                    // msgCode 0 means the reward was earned and 1 means closed without reward,
                    // sent under the same callback name used by onError.
                    int msgCode = 1;
                    if(rewarded)
                        msgCode = 0;
                    data.put("msgCode", msgCode);
                    data.put("placementId", vo.placementId);
                    data.put("rewardName", vo.rewardName);
                    data.put("adType", "QQ");
                    AppActivity.nativeToTs("onRewardADCallBack", data.toString());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.postException(1, "json", "JSONException", e.toString(), null);
                }

                // After every reported close, the ad is preloaded again with the show flag off, so
                // the next watchVideo can show it at once.
                vo.showWhenLoaded = false;
                vo.cached = false;
                vo.loaded = false;
                vo.rewardVideoAd.loadAD();
            }
        }

        public void onError(AdError adError)
        {
            Log.e(TAG, "MyRewardVideoADListener onError " + " code = " + adError.getErrorCode() + ", error msg = " + adError.getErrorMsg());

            bError = true;

            RewardAdVo vo = getRewardAdVo(placementId, rewardName);
            if(vo != null)
            {
                // The entry is removed before cacheVideo runs, so the lookup misses and a fresh ad
                // with a new listener is created. That happens only after an ad that had loaded;
                // a failed load is not repeated, the next cacheVideo or watchVideo loads again.
                vos.remove(vo);
                if(vo.loaded)
                    cacheVideo(vo.placementId, vo.rewardName, false);
            }

            // Reads the removed entry's own flag: a failed preload with no show pending ends
            // silently here, without closing any activity or telling TS.
            if(vo != null && !vo.showWhenLoaded)
                return;

            // Runs when a show was pending, and also when no entry was found at all, closing a
            // visible QQ reward activity so the player is not left on a broken ad.
            PigFarmAppliction.getInstance().finishAdActivity("QQ");

            if(vo != null)
            {
                //回调到TS层
                try
                {
                    JSONObject data = new JSONObject();
                    data.put("msgCode", 1);
                    // The failure callback carries the placement under the key posId, while
                    // onADClose sends it as placementId.
                    data.put("posId", vo.placementId);
                    data.put("rewardName", vo.rewardName);
                    data.put("adType", "QQ");
                    AppActivity.nativeToTs("onRewardADCallBack", data.toString());
                    Log.e(TAG, "");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    CrashReport.postException(1, "json", "JSONException", e.toString(), null);
                }
            }
        }
    }
}
