// Stand-in for the Cocos2d-x script engine: prints each line it is handed to standard output, so a
// run shows what the scripts received.
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String value) {
        System.out.println("evalString: " + value);
        return 0;
    }
}
