// Stand-in for GDT's string helper.
package com.qq.e.comm.util;

public class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
