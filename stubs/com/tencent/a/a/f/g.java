// Stand-in for the WeChat SDK's API factory, under the name the code uses.
package com.tencent.a.a.f;

import android.content.Context;

public class g {
    public static d a(Context context, String appId, boolean check) {
        return new d(appId);
    }
}
