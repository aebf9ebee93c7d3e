// Stand-in for the Cocos engine's script bridge: there is no script engine, so the script is written to the log.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("CocosJavascriptJavaBridge", script);
    }
}
