// Stand-in for Pangle's ad SDK entry: logs the config it was given and hands out one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager sManager = null;

    /**
     * The context is ignored, unlike in Pangle's init.
     */
    public static void init(Context context, TTAdConfig config) {
        sManager = new TTAdManager();
        Log.i("TTAdSdk", "init appId:" + config.appId + ", appName:" + config.appName);
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
