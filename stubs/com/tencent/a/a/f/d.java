// Stand-in for the WeChat SDK's API, under the name the code uses: a plain sign-in and share
// service that says on standard output what it was handed. It signs nobody in and returns no code.
package com.tencent.a.a.f;

import com.tencent.a.a.d.c;

public class d {
    private String appId;

    d(String appId) {
        this.appId = appId;
    }

    /** Registers an app id. */
    public boolean a(String appId) {
        this.appId = appId;
        System.out.println("WeChat: registered " + appId);
        return true;
    }

    /** Takes a share request. */
    public boolean a(com.tencent.a.a.d.d.a req) {
        String image = req.c.e == null ? "none" : req.c.e.bitmap.getWidth() + "x" + req.c.e.bitmap.getHeight();
        int thumbBytes = req.c.d == null ? 0 : req.c.d.length;
        System.out.println("WeChat: share transaction=" + req.a_4 + " scene=" + req.d + " image=" + image
                + " thumb=" + thumbBytes + " bytes appId=" + appId);
        return true;
    }

    /** Takes a sign-in request. */
    public boolean a(c.a req) {
        System.out.println("WeChat: sign-in scope=" + req.c + " state=" + req.d + " appId=" + appId);
        return true;
    }
}
