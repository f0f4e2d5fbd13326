package org.cocos2dx.javascript;

import android.util.Log;

public class JsLogger {
    /**
     * type must be "i", "d", "w" or "e"; anything else, including null, is not logged.
     */
    public static void log(String s1, String s2, String type){
        if( "i".equals(type)){
            Log.i(s1, s2);
        }else if("d".equals(type)){
            Log.d(s1,s2);
        }else if ("w".equals(type)){
            Log.w(s1,s2);
        }else if("e".equals(type)){
            Log.e(s1,s2);
        }
    }
}
