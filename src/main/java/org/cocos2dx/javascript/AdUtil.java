/*
 * Drives an ad SDK for the game activity: a splash ad in one container, native express ads
 * rendered into one container per code id, and reward videos that are cached and then played. For
 * express ads, cacheExpressAd requests a batch. bindAdListener's render callbacks collect each
 * rendered view into that code's ExpressAdVo, and playExpressAd places the container and cycles
 * through those views. For reward videos, one RewardAdVo per codeId/userId/rewardName in vos
 * tracks loading; outcomes reach the script through AppActivity.nativeToTs with msgCode 0 for a
 * completed video and 1 for a failure. init must run before any load call because it creates
 * mTTAdNative, which every loader uses.
 */
package org.cocos2dx.javascript;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.dialog.DislikeDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {

    /**
     * loadSplashAd uses this id, or the _Dev id below when PigFarmAppliction.bDev is set.
     */
    private static final String SplashAdCodeId = "887340363";
    private static final String SplashAdCodeId_Dev = "887340366";

    /**
     * Milliseconds handed to loadSplashAd; when it expires, onTimeout empties the splash
     * container.
     */
    private static final int AD_TIME_OUT       = 3000;

    private static final String   TAG            = AdUtil.class.getSimpleName();

    private FrameLayout           mSplashContainer;
    private FrameLayout           mBannerContainer;
    /**
     * closeBannerAd destroys this ad if it is set and then nulls it.
     */
    private TTNativeExpressAd     mTTAd;
    private TTAdNative            mTTAdNative;
    private TTRewardVideoAd       mttRewardVideoAd;
    private int                   expressAdIdx = 0;

    private AppActivity act = null;
    /**
     * Handed out in order by createExpressAdVo: the first new code id gets index 0, the second
     * index 1, and so on. There must be at least as many containers as distinct express code ids,
     * or get throws IndexOutOfBoundsException.
     */
    private ArrayList<FrameLayout> mExpressContainers;
    private boolean mHasShowDownloadActive = false;
    /**
     * Searched linearly by getRewardAdVo; cacheRewardAd removes a matching entry before adding its
     * replacement, so each key appears once.
     */
    private ArrayList<RewardAdVo> vos = new ArrayList<RewardAdVo>();
    /**
     * Keyed by code id; the map's size also serves as the index of the next container to assign.
     */
    private HashMap<String, ExpressAdVo> expressAdVos = new HashMap<String, ExpressAdVo>();

    /**
     * Per-code express state: ads holds every ad loaded for the code across batches, views holds
     * the rendered views in render-success order, and playIndex counts playExpressAd calls for
     * rotation. visible decides whether a freshly rendered view is attached at once.
     */
    private class ExpressAdVo{
        String                   codeId;
        float                    expressWidth;
        boolean          visible;
        FrameLayout      container;
        ArrayList<TTNativeExpressAd> ads  = new ArrayList<TTNativeExpressAd>();
        ArrayList<View>  views;
        int playIndex;
    };

    /**
     * Identity is codeId, userId and rewardName only; amount is not compared. loaded turns true
     * once the video is cached, and playWhenLoaded shows it at that moment. A video plays once, so
     * loaded turns false again when it is shown.
     */
    private class RewardAdVo{
        String codeId;
        String userId;
        String rewardName;
        int amount;
        boolean                   loaded;
        boolean                   playWhenLoaded;

        TTRewardVideoAd           rewardVideoAd;
        public RewardAdVo(String codeId,String userId,String rewardName,int amount){
            this.codeId = codeId;
            this.userId = userId;
            this.rewardName = rewardName;
            this.amount = amount;
        }
        public boolean matches(String codeId,String userId,String rewardName)
        {
            return (codeId.equals(this.codeId)&&userId.equals(this.userId)&&rewardName.equals(this.rewardName));
        }
    }

    /**
     * Registering here lets onReceiveMsg clear state. The order of expressContainers decides which
     * container each new express code id gets.
     */
    public AdUtil(AppActivity activity,FrameLayout splashContainer,ArrayList<FrameLayout> expressContainers,FrameLayout bannerContainer){
        act = activity;
        mSplashContainer = splashContainer;
        mExpressContainers = expressContainers;
        mBannerContainer = bannerContainer;
        EventBus.getDefault().register(this);
    }

    /**
     * Set once a load batch has started rendering; the render callbacks log the milliseconds
     * elapsed since then.
     */
    private long startTime = 0;
    /**
     * Looks up the owning entry by reference; a render callback for an ad that no entry holds any
     * more, for example after onReceiveMsg cleared them, is ignored.
     */
    private void bindAdListener(final TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            // Kept per ad, so each ad gets one re-render; a second failure leaves the container
            // empty.
            boolean renderRetried = false;

            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A failed render clears the container and renders the same ad once more.
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
                ExpressAdVo vo = getExpressAdVoFromAd(ad);
                if(vo == null)
                    return;
                vo.container.removeAllViews();
                if(renderRetried)
                    return;
                renderRetried = true;
                ad.render();//渲染失败重试
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                ExpressAdVo vo = getExpressAdVoFromAd(ad);
                if(vo == null)
                    return;
                // Clearing first leaves only the newest rendered view on screen; earlier views
                // stay in vo.views for playExpressAd to rotate through.
                vo.container.removeAllViews();
                for(int i= 0;i<vo.ads.size();i++)
                {
                    if(vo.ads.get(i) == ad)
                        break;
                }
                // vo.views is the list created for the latest batch in onNativeExpressAdLoad, so
                // views from an earlier batch are no longer in it.
                vo.views.add(view);
                if(vo.visible)
                    vo.container.addView(view);
            }
        });
        // Only ads whose interaction type is a download get the download listener below.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The flag only ever goes from false to true; nothing here resets it.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }

    /**
     * With customStyle, the ad gets a DislikeDialog built from its filter words, or nothing at all
     * if it has none. Otherwise the SDK's default dislike popup is used, and a toast reports the
     * choice or the cancel.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(act, words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    TToast.show(AppActivity.getContext(), "点击 " + filterWord.getName());
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(act, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                TToast.show(AppActivity.getContext(), "点击 " + value);
            }

            @Override
            public void onCancel() {
                TToast.show(AppActivity.getContext(), "点击取消 ");
            }

            @Override
            public void onRefuse() {

            }
        });
    }
    /**
     * Sets up the SDK holder with the activity, then creates mTTAdNative from it. The native
     * object can only be created after TTAdManagerHolder.init has run.
     */
    public void init()
    {
        TTAdManagerHolder.init(act);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(act);
        TTAdManagerHolder.get().requestPermissionIfNecessary(act);
    }
    /**
     * Requests one splash ad with AD_TIME_OUT as its limit. An error, a timeout, a skip and the
     * end of the countdown each empty mSplashContainer.
     */
    public void loadSplashAd(){
        String splash_code_id = SplashAdCodeId;
        if (PigFarmAppliction.bDev)
            splash_code_id = SplashAdCodeId_Dev; // 用于测试用的adid
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splash_code_id)
                .setSupportDeepLink(true) // 是否支持DIPLINK，支持的话传true，不支持的话传false
                .setImageAcceptedSize(1080,1920)// 广告期望图片大小
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e(TAG, String.valueOf(s));
                mSplashContainer.removeAllViews();
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, "开屏广告加载超时");
                mSplashContainer.removeAllViews();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.e(TAG, "开屏广告请求成功");
                // A null ad ends the callback and leaves the container as it was.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The view is attached only if the activity is not finishing; in every other case
                // the container is simply emptied.
                if (view != null && mSplashContainer != null && !act.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {
                    mSplashContainer.removeAllViews();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.e(TAG, "onAdClicked");
                        Log.e(TAG, "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.e(TAG, "onAdShow");
                        Log.e(TAG, "开屏广告展示");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        mSplashContainer.removeAllViews();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.e(TAG, "onAdTimeOver");
                        Log.e(TAG, "开屏广告倒计时结束");
                        mSplashContainer.removeAllViews();
                    }
                });
                // The download listener on the splash ad only writes logs.
                if(ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            // hasShow lets the active-download log appear once per listener rather
                            // than on every progress callback.
                            if (!hasShow){
                                Log.i(TAG,"安装完成...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                            Log.i(TAG,"安装完成...");
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                            Log.i(TAG,"安装完成...");
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            Log.i(TAG,"安装完成...");
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                            Log.i(TAG,"安装完成...");
                        }
                    });
                }

            }
        }, AD_TIME_OUT);
    }
    /**
     * Scans every entry and compares its ads by reference; returns null when no entry holds the
     * ad, for example after the tables were cleared.
     */
    private ExpressAdVo getExpressAdVoFromAd(TTNativeExpressAd ad)
    {
        Set<String> keys = expressAdVos.keySet();
        for(String codeId : keys)
        {
            ExpressAdVo vo = expressAdVos.get(codeId);
            if(vo.ads == null || vo.ads.size() <= 0)
                continue;
            for(int i=0;i<vo.ads.size();i++)
            {
                if(vo.ads.get(i) == ad)
                    return vo;
            }
        }
        return null;
    }
    /**
     * The container index is read before put, so the map size before insertion picks it. Callers
     * check containsKey first, so an existing code id does not move to another container.
     */
    private ExpressAdVo createExpressAdVo(String codeId,float width)
    {
        ExpressAdVo vo = new ExpressAdVo();
        vo.codeId = codeId;
        vo.expressWidth = width;
        vo.container = mExpressContainers.get(expressAdVos.size());
        expressAdVos.put(codeId,vo);
        return vo;
    }
    /**
     * Also hides the banner container with GONE, whether or not an ad was set.
     */
    public void closeBannerAd()
    {
        if (mTTAd != null) {
            mTTAd.destroy();
            mTTAd = null;
        }

        mBannerContainer.removeAllViews();
        mBannerContainer.setVisibility(View.GONE);
    }
    /**
     * Creates or reuses the entry for codeId, empties its container and requests up to three ads
     * at the given width. The stored expressWidth keeps the value from the call that created the
     * entry; later calls only update visible.
     */
    public void cacheExpressAd(final String codeId,final float expressWidth,final boolean visible)
    {
        Log.e(TAG,"cacheExpressAd >>> codeId = "+codeId);
        final ExpressAdVo vo;
        if(!expressAdVos.containsKey(codeId))
        {
            vo = createExpressAdVo(codeId,expressWidth);
        }
        else
        {
            vo = expressAdVos.get(codeId);
        }
        vo.visible = visible;
        vo.container.removeAllViews();
        // A false visible leaves the container's visibility unchanged; it only stops render
        // callbacks from attaching views.
        if(visible)
            vo.container.setVisibility(View.VISIBLE);
        float expressViewWidth = DpUtil.px2dip(act,expressWidth);

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(expressViewWidth,0) //期望模板广告view的大小，单位dp
                .build();
        // On error, every ad of this code is destroyed and the entry is emptied; it keeps its
        // container. The same request is then repeated once.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Kept per request, so each cacheExpressAd call sends the request at most twice.
            boolean retried = false;

            @Override
            public void onError(int code, String message) {
                Log.e(TAG,"onError>>> code = "+code+", message = "+message);
                ExpressAdVo vo = expressAdVos.get(codeId);
                if(vo == null)
                    return;
                vo.container.removeAllViews();
                ArrayList<TTNativeExpressAd> ads = vo.ads;
                if(ads != null)
                {
                    if(ads.size() > 0)
                    {
                        for(int i = 0;i<ads.size();i++)
                        {
                            if(ads.get(i) !=null)
                            {
                                try {
                                    ads.get(i).destroy();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                ads.clear();
                // With views null, playExpressAd shows nothing for this code until a new batch
                // renders.
                vo.views = null;
                if(retried)
                    return;
                retried = true;
                // Passing this reuses the same listener, so retried is already true when the
                // repeat answers.
                mTTAdNative.loadNativeExpressAd(adSlot, this);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null batch leaves the entry exactly as it was.
                if (ads == null || ads.size() == 0){
                    return;
                }
                Log.e(TAG,"onNativeExpressAdLoad ads.size "+ads.size());
                ExpressAdVo vo = expressAdVos.get(codeId);
                if(vo == null)
                    return;
                // Each batch gets a fresh views list, while ads keeps growing across batches.
                // Views are added as each ad reports success, so their order can differ from the
                // order of ads.
                vo.views = new ArrayList<View>(ads.size());
                for(int i=0;i<ads.size();i++)
                {
                    vo.ads.add(ads.get(i));
                    bindAdListener(ads.get(i));
                    ads.get(i).render();
                }
                startTime = System.currentTimeMillis();
            }
        });
    }
    /**
     * Turns the SDK's reward-video type constant into a readable label with the number appended;
     * any other value gets the unknown-type label.
     */
    private String getAdType(int adType) {
        switch (adType) {
            case TTRewardVideoAd.AD_TYPE_COMMON_VIDEO:
                return "普通激励视频，type=" + adType;
            case TTRewardVideoAd.AD_TYPE_PLAYABLE_VIDEO:
                return "Playable激励视频，type=" + adType;
            case TTRewardVideoAd.AD_TYPE_PLAYABLE:
                return "纯Playable，type=" + adType;
            default:
                return "未知类型+type=" + adType;
        }
    }
    /**
     * Plays at once if a video for this key is already cached; otherwise requests one that plays
     * when it is cached.
     */
    public void loadAd(String codeId, String userId, String rewardName,int amount)
    {
        cacheRewardAd(codeId,userId,rewardName,amount,true);
    }
    /**
     * Preload only; a video already cached for the same key is left alone.
     */
    public void cacheRewardAd(String codeId, String userId, String rewardName,int amount)
    {
        cacheRewardAd(codeId,userId,rewardName,amount,false);
    }
    /**
     * A loaded entry is shown when bShow is set, or else kept as it is. A missing or unloaded
     * entry is replaced by a new one, and a new request is sent with amount taken from this call.
     */
    private void cacheRewardAd(String codeId, String userId, String rewardName,int amount,boolean bShow)
    {
        Log.e(TAG,">>>cacheRewardAd codeId = "+codeId);
        RewardAdVo vo = getRewardAdVo(codeId,userId,rewardName);
        if(vo!=null && vo.loaded)
        {
            if(!bShow)
                return;
            if(vo.rewardVideoAd != null){
                vo.rewardVideoAd.showRewardVideoAd(act, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                // A video plays once, so loaded is cleared. Setting playWhenLoaded makes a later
                // onVideoError treat the failure as a play error and report it.
                vo.loaded = false;
                vo.playWhenLoaded = true;
                AppActivity.nativeToTs("onRewardVideoStart","");
                return;
            }
        }
        if(vo==null || !vo.loaded)
        {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName(rewardName) //奖励的名称
                    .setRewardAmount(amount)  //奖励的数量
                    .setUserID(userId)//用户id,必传参数
                    .setMediaExtra("media_extra") //附加参数，可选
                    .setOrientation(TTAdConstant.VERTICAL) //必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();
            // The listener stores only the key, not the entry, so its callbacks act on whichever
            // entry holds that key when they arrive.
            MyRewardVideoAdListener listener = new MyRewardVideoAdListener(codeId,userId,rewardName);
            if(vo!=null)
            {
                // Dropping the old entry first keeps one entry per key, because matches ignores
                // amount.
                vos.remove(vo);
            }
            vo = new RewardAdVo(codeId,userId,rewardName,amount);
            vo.loaded = false;
            vo.playWhenLoaded = bShow;
            vos.add(vo);
            //请求广告
            mTTAdNative.loadRewardVideoAd(adSlot, listener);
        }
    }

    /**
     * Returns the first entry that matches the key. The arguments must be non-null, because
     * matches calls equals on them.
     */
    private RewardAdVo getRewardAdVo(String codeId, String userId, String rewardName)
    {
        for(int i=0;i<vos.size();i++)
        {
            if(vos.get(i).matches(codeId,userId,rewardName))
                return vos.get(i);
        }
        return null;
    }
    private class MyRewardVideoAdListener implements TTAdNative.RewardVideoAdListener{
        String codeId,userId,rewardName;

        public MyRewardVideoAdListener(String codeId, String userId, String rewardName) {
            this.codeId = codeId;
            this.userId = userId;
            this.rewardName = rewardName;
        }

        @Override
        public void onError(int code, String message) {
            Log.e(TAG,"MyRewardVideoAdListener onError code = "+code+", "+message);
            RewardAdVo vo = getRewardAdVo(codeId,userId,rewardName);
            // The entry is dropped. The script hears msgCode 1 only when the entry wanted
            // immediate play, or when no entry with this key exists any more.
            if(vo != null) {
                vos.remove(vo);
                if(!vo.playWhenLoaded)
                    return;
            }
            try{
                JSONObject json = new JSONObject();
                json.put("msgCode",1);
                json.put("codeId",codeId);
                json.put("rewardName",rewardName);
                json.put("adType", "toutiao");
                AppActivity.nativeToTs("onRewardADCallBack",json.toString());
            }catch (JSONException e){
                e.printStackTrace();
                CrashReport.postException(1,"json","JSONException",e.toString(),null);
            }
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e(TAG,"MyRewardVideoAdListener onRewardVideoAdLoad ");
            RewardAdVo vo = getRewardAdVo(codeId,userId,rewardName);
            if(vo != null) {
                // Each loaded ad gets its own interaction listener carrying the same key, so
                // playback callbacks find the entry later.
                vo.rewardVideoAd = ad;
                RewardInteractionListener listener = new RewardInteractionListener(vo.codeId,vo.userId,vo.rewardName);
                vo.rewardVideoAd.setRewardAdInteractionListener(listener);
            }
        }

        @Override
        public void onRewardVideoCached() {
            Log.e(TAG,"MyRewardVideoAdListener onRewardVideoCached");
            RewardAdVo vo = getRewardAdVo(codeId,userId,rewardName);
            if(vo != null) {
                // Marked loaded, then cleared again straight away if it plays now, because a video
                // can be shown once.
                vo.loaded = true;
                if(vo.playWhenLoaded && vo.rewardVideoAd != null){
                    vo.rewardVideoAd.showRewardVideoAd(act, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    vo.loaded = false;
                    AppActivity.nativeToTs("onRewardVideoStart","");
                }
            }
        }

    }
    private class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {
        String codeId,userId,rewardName;

        public RewardInteractionListener(String codeId, String userId, String rewardName) {
            this.codeId = codeId;
            this.userId = userId;
            this.rewardName = rewardName;
        }

        @Override
        public void onAdShow() {
            Log.e(TAG,"rewardVideoAd show");
        }

        @Override
        public void onAdVideoBarClick() {
            Log.e(TAG,"rewardVideoAd bar click");
        }

        @Override
        public void onAdClose() {
            Log.e(TAG,"rewardVideoAd close");
        }

        /**
         * The entry is reset and removed before cacheRewardAd runs, so that call finds no entry
         * and preloads a fresh video for the same key and amount. The script then always gets
         * msgCode 0, even if no entry was found.
         */
        @Override
        public void onVideoComplete() {
            Log.e(TAG,"rewardVideoAd complete");
            RewardAdVo vo = getRewardAdVo(codeId,userId,rewardName);
            if(vo!=null)
            {
                vo.loaded = false;
                vo.playWhenLoaded = false;
                vo.rewardVideoAd = null;
                vos.remove(vo);
                cacheRewardAd(vo.codeId,vo.userId,vo.rewardName,vo.amount);
            }
            try{
                JSONObject json = new JSONObject();
                json.put("msgCode",0);
                json.put("codeId",codeId);
                json.put("rewardName",rewardName);
                json.put("adType", "toutiao");
                AppActivity.nativeToTs("onRewardADCallBack",json.toString());
            }catch (JSONException e){
                e.printStackTrace();
                CrashReport.postException(1,"json","JSONException",e.toString(),null);
            }
        }

        /**
         * The entry is reset and preloaded again. The script is told (msgCode 1) and the ad
         * activity finished only if playWhenLoaded was set, as it is for every ad shown.
         */
        @Override
        public void onVideoError() {
            Log.e(TAG,"rewardVideoAd error");
            RewardAdVo vo = getRewardAdVo(codeId,userId,rewardName);
            boolean bPlayError = false;
            if(vo!=null)
            {
                bPlayError = vo.playWhenLoaded;
                vo.loaded = false;
                vo.playWhenLoaded = false;
                vo.rewardVideoAd = null;
                vos.remove(vo);
                cacheRewardAd(vo.codeId,vo.userId,vo.rewardName,vo.amount);
            }
            Log.e(TAG,"onVideoError bPlayError = "+bPlayError);
            if(!bPlayError)
                return;
            // The ad activity is finished before the script hears of the failure.
            PigFarmAppliction.getInstance().finishAdActivity("toutiao");
            try{
                JSONObject json = new JSONObject();
                json.put("msgCode",1);
                json.put("codeId",codeId);
                json.put("rewardName",rewardName);
                json.put("adType", "toutiao");
                AppActivity.nativeToTs("onRewardADCallBack",json.toString());
            }catch (JSONException e){
                e.printStackTrace();
                CrashReport.postException(1,"json","JSONException",e.toString(),null);
            }
        }

        /**
         * Only logged; completion, not this check, triggers the msgCode 0 reward callback.
         */
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
            //奖励校验
            Log.e(TAG,"onRewardVerify");
        }

        @Override
        public void onSkippedVideo() {
            Log.e(TAG,"rewardVideoAd has onSkippedVideo");
        }

    }

    /**
     * Positions and sizes the code's container, then shows the next cached view in rotation. For a
     * new code id the entry is created and a visible load starts, so nothing shows now; the view
     * is attached when it renders. Rotation example: with three views and playIndex 4, idx is 4 %
     * 3 = 1, and playIndex becomes 5.
     */
    public void playExpressAd(final String codeId,float x,float y,float width,float height)
    {
        Log.e(TAG,">>>playExpressAd codeId = "+codeId);
        ExpressAdVo vo;
        if(!expressAdVos.containsKey(codeId)) {
            vo = createExpressAdVo(codeId, width);
            cacheExpressAd(codeId,width,true);
            Log.e(TAG,">>>playExpressAd vo is null");
        }
        else
        {
            vo = expressAdVos.get(codeId);
        }
        FrameLayout frameLayout = vo.container;
        frameLayout.removeAllViews();
        frameLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
        // Width and height are rounded to whole pixels; the params object is changed in place.
        params.width = Math.round(width);
        params.height = Math.round(height);
        frameLayout.setX(x);
        frameLayout.setY(y);
        Log.e(TAG,">>>> x:"+frameLayout.getX()+", y:"+frameLayout.getY());
        if(vo.views!=null && vo.views.size() > 0)
        {
            int idx = vo.playIndex ++ % vo.views.size();
            View view = vo.views.get(idx);
            if(view!=null)
                vo.container.addView(view);
        }
    }
    /**
     * Hides every express container but keeps each entry's ads and views, so a later playExpressAd
     * can show them again without a new load.
     */
    public void destroyExpressAd()
    {
        Set<String> keys = expressAdVos.keySet();
        for(String codeId : keys)
        {
            ExpressAdVo vo = expressAdVos.get(codeId);
            if(vo!=null)
            {
                vo.container.removeAllViews();
                vo.container.setVisibility(View.GONE);
                vo.visible = false;
            }
        }
    }
    /**
     * Delivered on the main thread. Types 4 and 5 drop all reward and express entries without
     * destroying their ads; container assignment then starts again from index 0.
     * CacheUtil.clearAllCache posts type 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        Log.e(TAG,"onReceiveMsg: " + msg.toString());
        if( msg.getType() == 4 || msg.getType() == 5){
            vos.clear();
            expressAdVos.clear();
        }
    }
}
