// Stand-in for GDT's ad SDK manager: logs the app id it is initialised with.
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        Log.i("GDTADManager", "initWith appId:" + appId);
        // Always true here; GDT's returns false when init fails.
        return true;
    }
}
