// Stand-in for the WeChat SDK's media message, under the name the code uses.
package com.tencent.a.a.d;

public class h {
    /** Thumbnail bytes. */
    public byte[] d;
    /** Media object. */
    public g e;
}
