/*
 * Checks startup and the notch entry. The application instance and the ad manager exist, and every
 * container sits in the engine's layout. The splash ad appears within 500 ms and is removed after
 * its countdown. getNotchParams sends the same notch JSON to the scripts whether or not the
 * maker's notch check reports a notch.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class StartTest extends AppTestBase {
    private static final String NOTCH = "{\"screenTopMargin\":0,\"screenBottomMargin\":0,\"msgCode\":\"0\"}";

    @Test
    public void startAddsTheContainersAndShowsTheSplashAdUntilItsCountdownEnds() {
        assertSame(activity.getApplication(), PigFarmAppliction.getInstance());
        assertNotNull(TTAdManagerHolder.get());
        ViewGroup engineLayout = (ViewGroup) activity.mSplashContainer.getParent();
        assertNotNull(engineLayout);
        assertSame(engineLayout, activity.mBannerContainer.getParent());
        for (FrameLayout container : activity.mExpressContainers)
            assertSame(engineLayout, container.getParent());

        assertEquals(0, activity.mSplashContainer.getChildCount());
        ScriptRunner.waitMs(500);
        assertEquals(1, activity.mSplashContainer.getChildCount());
        // isAttachedToWindow confirms that the splash view is actually in the window, not only
        // added to the container.
        assertTrue(activity.mSplashContainer.getChildAt(0).isAttachedToWindow());
        // The extra 5000 ms covers the splash countdown, after which the container is emptied.
        ScriptRunner.waitMs(5000);
        assertEquals(0, activity.mSplashContainer.getChildCount());
    }

    @Test
    public void notchOfAMakerWhoseCheckSaysNotchReachesTheScripts() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        // Sets the system feature that this maker's notch check reads; the next test leaves it
        // unset so the check says no.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(NotchUtil.hasNotch(activity));
        call("getNotchParams");
        // Both cases expect zero top and bottom margins and msgCode 0.
        assertTrue(printed().contains(script("getNotchParams", NOTCH)));
    }

    @Test
    public void notchOfAMakerWhoseCheckSaysNoneReachesTheScripts() throws Exception {
        ShadowBuild.setManufacturer("OPPO");
        assertFalse(NotchUtil.hasNotch(activity));
        call("getNotchParams");
        assertTrue(printed().contains(script("getNotchParams", NOTCH)));
    }
}
