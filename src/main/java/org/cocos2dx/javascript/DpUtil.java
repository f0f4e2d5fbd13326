/*
 * Converts pixels to dp using the display's density.
 */
package org.cocos2dx.javascript;

import android.content.Context;

public class DpUtil {
    /**
     * Pixels to dp, rounded to the nearest whole dp.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and then truncating rounds: 301 px at density 2 gives 151.
        return (int) (pxValue / scale + 0.5f);
    }
}
