// Stand-in for the WeChat SDK's image object, under the name the code uses.
package com.tencent.a.a.d;

import android.graphics.Bitmap;

public class g {
    public final Bitmap bitmap;

    public g(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
