/*
 * Keeps one static reference to the ad SDK's manager so that any class can fetch it without a
 * context.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the Pangle ad manager; the application has already initialised TTAdSdk.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager = null;

    /**
     * Until this runs, get returns null.
     */
    public static void init(Context context) {
        sManager = TTAdSdk.getAdManager();
    }

    public static TTAdManager get() {
        return sManager;
    }
}
