// Stand-in for the WeChat SDK's share request, under the name the code uses.
package com.tencent.a.a.d;

public class d {
    public static class a {
        /** Transaction. */
        public String a_4;
        /** Media message. */
        public h c;
        /** Scene. */
        public int d;
        /** App id. */
        public String e;
    }
}
