/*
 * Writes msg to Android's Log under tag at the level chosen by type, which must be "i", "d", "w"
 * or "e"; any other type, including null, logs nothing.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class JsLogger {
    public static void log(String tag, String msg, String type){
        if( "i".equals(type)){
            Log.i(tag, msg);
        }else if("d".equals(type)){
            Log.d(tag, msg);
        }else if ("w".equals(type)){
            Log.w(tag, msg);
        }else if("e".equals(type)){
            Log.e(tag, msg);
        }
    }
}
