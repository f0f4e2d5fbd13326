/*
 * Builds the game's single activity and the bridge between the scripts and the native helpers.
 * onCreate stacks the express, banner and splash containers on the engine's frame layout, hands
 * them to AdUtil, starts the splash load, registers with WeChat and joins EventBus. Each public
 * static entry reaches the live activity through the static app field and forwards its call to the
 * UI thread, where the ad, QQ ad, WeChat, cache and notch helpers run. Results come back as
 * nativeToTs script strings evaluated on the GL thread. The entries therefore work only between
 * onCreate and onDestroy.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The start. Adds the ad containers to the engine's frame layout and holds the ad, WeChat and
 * notch helpers; its public static methods are the entries that the game's scripts call.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    /** AdUtil takes one express container per express code id. */
    private static final int EXPRESS_CONTAINER_COUNT = 3;

    /**
     * Set in onCreate and cleared in onDestroy; every static entry reaches the helpers through it,
     * and only nativeToTs checks it for null.
     */
    private static AppActivity app = null;

    FrameLayout mSplashContainer;
    FrameLayout mBannerContainer;
    ArrayList<FrameLayout> mExpressContainers = new ArrayList<FrameLayout>();
    private AdUtil adUtil;
    private QQAdUtil qqAdUtil;
    private WechatUtil wechatUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        Log.i(TAG, "onCreate");

        // The order of addView sets the drawing order: express containers at the bottom, the
        // banner above them, the splash on top. Each express container starts GONE and wraps its
        // content, so it takes no room until an ad is played in it.
        for (int i = 0; i < EXPRESS_CONTAINER_COUNT; i++) {
            FrameLayout container = new FrameLayout(this);
            container.setVisibility(View.GONE);
            mFrameLayout.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mExpressContainers.add(container);
        }
        mBannerContainer = new FrameLayout(this);
        mFrameLayout.addView(mBannerContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Added last, so the splash ad covers the rest.
        mSplashContainer = new FrameLayout(this);
        mFrameLayout.addView(mSplashContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The containers are already attached when AdUtil receives them, and the splash load
        // starts at once so it can fill the top container.
        adUtil = new AdUtil(this, mSplashContainer, mExpressContainers, mBannerContainer);
        adUtil.init();
        adUtil.loadSplashAd();
        qqAdUtil = new QQAdUtil(this);
        wechatUtil = new WechatUtil(this);
        wechatUtil.regToWx();
        // Registered last and unregistered in onDestroy before super runs, so onReceiveMsg is
        // delivered on the main thread only while this activity is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cleared after super.onDestroy; from then on nativeToTs logs a warning and drops its
        // script.
        app = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Only type 2 is forwarded, with its msg passed unchanged as the JSON argument; other
        // types posted on the bus are ignored here.
        if (msg.getType() == 2) {
            nativeToTs("getNotchParams", msg.getMsg());
        }
    }

    /**
     * Hands func and its JSON to the scripts on the GL thread as nativeToTs("func", json); an
     * empty json goes as {}. Dropped once AppActivity is gone.
     */
    public static void nativeToTs(String func, String json) {
        // json is spliced in unquoted, so it must already be a JSON value. Example: func
        // getNotchParams with json {"a":1} gives nativeToTs("getNotchParams",{"a":1}); a null or
        // empty json gives nativeToTs("getNotchParams",{}).
        final String script = "nativeToTs(\"" + func + "\"," + (TextUtils.isEmpty(json) ? "{}" : json) + ")";
        if (app == null) {
            Log.w(TAG, "nativeToTs without AppActivity: " + script);
            return;
        }
        // The string is built before the hop, so the lambda captures only the final script.
        app.runOnGLThread(() -> Cocos2dxJavascriptJavaBridge.evalString(script));
    }

    public static void loadAd(final String codeId, final String userId, final String rewardName, final int amount) {
        // Like the entries below, this returns before the work is done; the helper runs on the UI
        // thread because it touches views, and any outcome reaches the scripts later through
        // nativeToTs.
        app.runOnUiThread(() -> app.adUtil.loadAd(codeId, userId, rewardName, amount));
    }

    public static void cacheRewardAd(final String codeId, final String userId, final String rewardName, final int amount) {
        app.runOnUiThread(() -> app.adUtil.cacheRewardAd(codeId, userId, rewardName, amount));
    }

    public static void cacheExpressAd(final String codeId, final float expressWidth, final boolean visible) {
        app.runOnUiThread(() -> app.adUtil.cacheExpressAd(codeId, expressWidth, visible));
    }

    public static void playExpressAd(final String codeId, final float x, final float y, final float width, final float height) {
        app.runOnUiThread(() -> app.adUtil.playExpressAd(codeId, x, y, width, height));
    }

    public static void destroyExpressAd() {
        app.runOnUiThread(() -> app.adUtil.destroyExpressAd());
    }

    public static void closeBannerAd() {
        app.runOnUiThread(() -> app.adUtil.closeBannerAd());
    }

    public static void cacheVideo(final String posId, final String rewardName) {
        app.runOnUiThread(() -> app.qqAdUtil.cacheVideo(posId, rewardName));
    }

    public static void watchVideo(final String posId, final String rewardName) {
        app.runOnUiThread(() -> app.qqAdUtil.watchVideo(posId, rewardName));
    }

    public static void shareImage(final String imagePath, final String thumbPath, final int scene) {
        app.runOnUiThread(() -> app.wechatUtil.shareImage(imagePath, thumbPath, scene));
    }

    public static void weChatAuth() {
        app.runOnUiThread(() -> app.wechatUtil.weChatAuth());
    }

    public static String getTotalCacheSize() {
        // The only entry that returns a value, so it runs on the caller's thread instead of
        // posting to the UI thread.
        return CacheUtil.getTotalCacheSize(app);
    }

    public static void clearAllCache() {
        app.runOnUiThread(() -> CacheUtil.clearAllCache(app));
    }

    public static void getNotchParams() {
        // Nothing is returned here; the notch result comes back as a type 2 EventMessage, which
        // onReceiveMsg forwards to the scripts.
        app.runOnUiThread(() -> NotchUtil.getNotchParams(app));
    }
}
