// Stand-in for the WeChat SDK's sign-in request, under the name the code uses.
package com.tencent.a.a.d;

public class c {
    public static class a {
        /** Scope. */
        public String c;
        /** State. */
        public String d;
    }
}
