/*
 * Drives the QQ rewarded video helper through AppActivity's cacheVideo and watchVideo entries. It
 * checks the loads, counted by onADLoad log lines, the ad activities that open(), and the
 * onRewardADCallBack and onRewardVideoDestroyed messages sent to the scripts. The waits assume a
 * load completes within 500 ms and a shown video ends within 4000 ms of simulated time. open()
 * index 0 is always AppActivity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.ads.PortraitADActivity;
import com.qq.e.ads.RewardvideoPortraitADActivity;
import com.qq.e.comm.util.AdError;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GdtAdTest extends AppTestBase {
    private static final String LOADED = "onADLoad";
    private static final String DESTROYED = script("onRewardVideoDestroyed", "{\"msgCode\":0,\"adType\":\"QQ\"}");

    /**
     * msgCode 0 means rewarded and 1 not rewarded; key is placementId once an ad has been shown
     * and posId when the load itself failed, as the tests below expect.
     */
    private static String reward(int msgCode, String key, String posId, String rewardName) {
        return script("onRewardADCallBack", "{\"msgCode\":" + msgCode + ",\"" + key + "\":\"" + posId
                + "\",\"rewardName\":\"" + rewardName + "\",\"adType\":\"QQ\"}");
    }

    @Test
    public void cachedVideoIsShownAndRewardsThenTheNextPreloadsSilently() throws Exception {
        call("cacheVideo 7000001 gold");
        // The second call finds that ad pending or cached, so only one onADLoad is logged.
        call("cacheVideo 7000001 gold");
        ScriptRunner.waitMs(500);
        assertEquals(1, logs("QQAdUtil", LOADED));

        call("watchVideo 7000001 gold");
        // The cached ad starts its activity inside the call, with no second load and no message
        // yet.
        assertTrue(ScriptRunner.open().get(1) instanceof PortraitADActivity);
        assertEquals(1, logs("QQAdUtil", LOADED));
        assertFalse(printed().contains("nativeToTs"));

        ScriptRunner.waitMs(4000);
        String out = printed();
        assertTrue(out.contains(reward(0, "placementId", "7000001", "gold")));
        assertTrue(out.contains(DESTROYED));
        // Closing after the reward destroys the ad activity and starts a preload of the next ad,
        // which tells the scripts nothing.
        assertEquals(1, ScriptRunner.open().size());
        assertEquals("the next ad preloaded", 2, logs("QQAdUtil", LOADED));
        assertFalse(printed().contains("nativeToTs"));
    }

    @Test
    public void watchVideoLoadsWhenNothingIsCachedAndAgainOnceShown() throws Exception {
        call("watchVideo 7000001 gold");
        // Nothing is cached, so no activity starts until the load completes.
        assertEquals(1, ScriptRunner.open().size());
        ScriptRunner.waitMs(500);
        assertEquals(2, ScriptRunner.open().size());

        call("watchVideo 7000001 gold");
        // The shown ad is spent, so this second watch loads again, and a third activity starts
        // only after that load.
        assertEquals(2, ScriptRunner.open().size());
        ScriptRunner.waitMs(500);
        assertEquals(2, logs("QQAdUtil", LOADED));
        assertEquals(3, ScriptRunner.open().size());
    }

    @Test
    public void cachedVideoWithin1500MsOfItsExpiryIsLoadedAgain() throws Exception {
        call("cacheVideo 7000001 gold");
        // idleFor moves only the main looper's clock without pump, which is enough because no
        // activity starts here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, logs("QQAdUtil", LOADED));
        // Loaded now; it expires 30 minutes later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30 * 60 * 1000 - 1600));
        call("cacheVideo 7000001 gold");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1600 ms left: kept", 1, logs("QQAdUtil", LOADED));

        call("cacheVideo 7000001 gold");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("1300 ms left: loaded again", 2, logs("QQAdUtil", LOADED));
    }

    @Test
    public void errorTellsTheScriptsAndFinishesTheAdActivityOnlyWhenTheUserWaits() throws Exception {
        // An empty posId fails to load. A failed cache tells the scripts nothing, while a failed
        // watch reports msgCode 1 under posId.
        call("cacheVideo \"\" gold");
        ScriptRunner.waitMs(500);
        assertFalse(printed().contains("nativeToTs"));
        call("watchVideo \"\" silver");
        ScriptRunner.waitMs(500);
        assertTrue(printed().contains(reward(1, "posId", "", "silver")));
        // One onError line per call, so a failed load is not retried.
        assertEquals("failed loads are not repeated", 2, logs("QQAdUtil", "onError"));

        call("watchVideo 7000001 gold");
        ScriptRunner.waitMs(500);
        // Raises a play error directly on the shown ad through its listener.
        PortraitADActivity.listener.onError(new AdError(5002, "video error"));
        ScriptRunner.pump();
        String out = printed();
        assertTrue(out.contains(reward(1, "posId", "7000001", "gold")));
        assertTrue(out.contains(DESTROYED));
        // indexOf equals lastIndexOf only when the callback text appears exactly once.
        assertEquals("the close sends nothing more", out.indexOf("onRewardADCallBack"), out.lastIndexOf("onRewardADCallBack"));
        assertEquals(1, ScriptRunner.open().size());
    }

    @Test
    public void closeWithoutTheRewardSendsMsgCode1() throws Exception {
        call("watchVideo 7000001 gold");
        ScriptRunner.waitMs(500);
        // Finishing the ad activity models the user closing it before the reward.
        ScriptRunner.open().get(1).finish();
        ScriptRunner.pump();
        assertTrue(printed().contains(reward(1, "placementId", "7000001", "gold")));
    }

    @Test
    public void theOtherPortraitActivityReportsQQWhenDestroyed() throws Exception {
        // A second ad activity class, built and destroyed on its own, also sends
        // onRewardVideoDestroyed with adType QQ.
        Robolectric.buildActivity(RewardvideoPortraitADActivity.class).setup().destroy();
        ScriptRunner.pump();
        assertTrue(printed().contains(DESTROYED));
    }
}
