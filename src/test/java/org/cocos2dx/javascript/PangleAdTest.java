/*
 * Drives AdUtil's rewarded and express ads through AppActivity's entries. For rewarded ads it
 * checks the preload by codeId, loadAd showing a cached ad or loading one, and the
 * onRewardVideoStart, onRewardADCallBack and onRewardVideoDestroyed messages; loads are counted by
 * onRewardVideoAdLoad lines under the AdUtil tag. For express ads it checks one container per
 * codeId, ads rotating within their container, a single repeat after a failed load, and
 * clearAllCache dropping loads still in flight.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.activity.TTRewardExpressVideoActivity;

import org.junit.Test;

public class PangleAdTest extends AppTestBase {
    private static final String LOADED = "onRewardVideoAdLoad";
    private static final String START = script("onRewardVideoStart", "{}");

    /**
     * Every call here uses rewardName coin, so only msgCode and codeId vary; msgCode 0 means
     * rewarded and 1 not rewarded.
     */
    private static String reward(int msgCode, String codeId) {
        return script("onRewardADCallBack", "{\"msgCode\":" + msgCode + ",\"codeId\":\"" + codeId
                + "\",\"rewardName\":\"coin\",\"adType\":\"toutiao\"}");
    }

    @Test
    public void preloadedRewardVideoIsShownWithoutASecondLoadAndRewards() throws Exception {
        call("cacheRewardAd 945000001 user1 coin 10");
        ScriptRunner.waitMs(500);
        assertEquals(1, logs("AdUtil", LOADED));
        // A preload sends no message to the scripts.
        assertFalse(printed().contains("nativeToTs"));

        call("loadAd 945000001 user1 coin 10");
        // A cached ad starts inside the call, so START is already printed before any wait.
        assertTrue(printed().contains(START));
        assertEquals(1, logs("AdUtil", LOADED));
        assertTrue(ScriptRunner.open().get(1) instanceof TTRewardExpressVideoActivity);

        ScriptRunner.waitMs(4000);
        String out = printed();
        assertTrue(out.contains(reward(0, "945000001")));
        assertTrue(out.contains(script("onRewardVideoDestroyed", "{\"msgCode\":0,\"adType\":\"toutiao\"}")));
        assertEquals(1, ScriptRunner.open().size());
        // After the reward and the close, the same codeId is loaded again in the background.
        assertEquals("a new preload of that key", 2, logs("AdUtil", LOADED));
    }

    @Test
    public void loadAdWithNothingCachedShowsOnceLoadedAndAnEmptyCodeIdFailsOnlyThere() throws Exception {
        call("loadAd 945000001 user1 coin 10");
        // With nothing cached, START waits for the load to finish.
        assertFalse(printed().contains(START));
        ScriptRunner.waitMs(500);
        assertTrue(printed().contains(START));

        call("cacheRewardAd \"\" user1 coin 10");
        ScriptRunner.waitMs(500);
        // The preload with an empty codeId fails silently; only the loadAd below reports msgCode 1
        // with an empty codeId.
        assertFalse(printed().contains("nativeToTs"));
        call("loadAd \"\" user1 coin 10");
        ScriptRunner.waitMs(500);
        assertTrue(printed().contains(reward(1, "")));
    }

    @Test
    public void playErrorFinishesTheAdActivityAndTellsTheScriptsHoweverTheAdWasShown() throws Exception {
        call("loadAd 945000001 user1 coin 10");
        ScriptRunner.waitMs(500);
        // Raises a play error on the ad shown after a fresh load; AdUtil is expected to finish its
        // activity and report msgCode 1.
        TTRewardExpressVideoActivity.listener.onVideoError();
        ScriptRunner.pump();
        String out = printed();
        assertTrue(out.contains(reward(1, "945000001")));
        assertTrue(out.contains(script("onRewardVideoDestroyed", "{\"msgCode\":0,\"adType\":\"toutiao\"}")));
        assertEquals(1, ScriptRunner.open().size());

        call("cacheRewardAd 945000002 user1 coin 10");
        ScriptRunner.waitMs(500);
        call("loadAd 945000002 user1 coin 10");
        // Counted after the cached ad is shown, so the +1 below counts only the preload that
        // follows the error.
        int loads = logs("AdUtil", LOADED);
        TTRewardExpressVideoActivity.listener.onVideoError();
        ScriptRunner.waitMs(500);
        assertTrue(printed().contains(reward(1, "945000002")));
        assertEquals(1, ScriptRunner.open().size());
        assertEquals("preloaded again", loads + 1, logs("AdUtil", LOADED));
    }

    @Test
    public void aVideoClosedBeforeItsEndIsNotShownAgain() throws Exception {
        call("loadAd 945000001 user1 coin 10");
        ScriptRunner.waitMs(500);
        // Finishing the activity closes the video before its end.
        ScriptRunner.open().get(1).finish();
        ScriptRunner.pump();
        call("loadAd 945000001 user1 coin 10");
        // The closed ad is not reused: no activity starts until a fresh load finishes.
        assertEquals(1, ScriptRunner.open().size());
        ScriptRunner.waitMs(500);
        assertEquals("a fresh ad", 2, logs("AdUtil", LOADED));
        assertEquals(2, ScriptRunner.open().size());
    }

    @Test
    public void aFailingExpressLoadIsRepeatedOnceInItsOwnContainer() throws Exception {
        // The empty codeId takes container 0 and fails twice, the first load and one repeat,
        // giving two onError>>> lines. The next codeId takes container 1 and fills it.
        call("cacheExpressAd \"\" 720 true");
        call("cacheExpressAd 945000003 720 true");
        ScriptRunner.waitMs(2000);
        assertEquals(2, logs("AdUtil", "onError>>>"));
        assertEquals(0, activity.mExpressContainers.get(0).getChildCount());
        assertEquals(1, activity.mExpressContainers.get(1).getChildCount());
    }

    @Test
    public void clearingTheCacheWhileExpressAdsLoadOrRenderDropsThem() throws Exception {
        call("cacheExpressAd 945000003 720 true");
        ScriptRunner.waitMs(400);
        call("cacheExpressAd 945000004 720 true");
        call("cacheExpressAd \"\" 720 true");
        // The first codeId is loaded and rendering, and the other two are still loading. The
        // cleared-cache event must stop all of them from adding a view afterwards.
        call("clearAllCache");
        ScriptRunner.waitMs(1000);
        for (FrameLayout container : activity.mExpressContainers)
            assertEquals(0, container.getChildCount());
    }

    @Test
    public void expressAdsRotateInTheirContainerAndANewCodeIdTakesTheNext() throws Exception {
        call("cacheExpressAd 945000003 720 true");
        // Once loaded, the codeId's container is shown holding one ad view.
        ScriptRunner.waitMs(1000);
        FrameLayout first = activity.mExpressContainers.get(0);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(1, first.getChildCount());

        View[] shown = new View[4];
        // Each play swaps in the container's next ad view; with three cached, the fourth play
        // brings back the first.
        for (int i = 0; i < shown.length; i++) {
            call("playExpressAd 945000003 10 20 300 100");
            assertEquals(1, first.getChildCount());
            shown[i] = first.getChildAt(0);
        }
        // The container takes x and y as its position and width and height as its size, in the
        // units passed.
        assertEquals(10f, first.getX(), 0f);
        assertEquals(20f, first.getY(), 0f);
        assertEquals(300, first.getLayoutParams().width);
        assertEquals(100, first.getLayoutParams().height);
        assertNotSame(shown[0], shown[1]);
        assertNotSame(shown[1], shown[2]);
        assertNotSame(shown[0], shown[2]);
        assertSame("three ads, shown in turn", shown[0], shown[3]);

        // An unseen codeId takes the next container, which becomes visible at once and is filled
        // only after its load.
        call("playExpressAd 945000004 0 500 300 100");
        FrameLayout second = activity.mExpressContainers.get(1);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(0, second.getChildCount());
        ScriptRunner.waitMs(1000);
        assertEquals(1, second.getChildCount());

        // Hides and empties every express container, whichever codeId it held.
        call("destroyExpressAd");
        for (FrameLayout container : activity.mExpressContainers)
            assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, first.getChildCount() + second.getChildCount());
    }

    @Test
    public void closeBannerAdEmptiesAndHidesTheBanner() throws Exception {
        // The view is added directly, so this tests closeBannerAd without any banner load.
        activity.mBannerContainer.addView(new View(activity));
        call("closeBannerAd");
        assertEquals(0, activity.mBannerContainer.getChildCount());
        assertEquals(View.GONE, activity.mBannerContainer.getVisibility());
    }
}
