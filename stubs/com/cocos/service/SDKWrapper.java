// Stand-in for the Cocos engine's SDK wrapper: no SDK service is plugged in, so each call is only written to the log.
package com.cocos.service;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class SDKWrapper {
    private static final SDKWrapper instance = new SDKWrapper();

    public static SDKWrapper shared() {
        return instance;
    }

    private void taken(String call) {
        Log.d("SDKWrapper", call);
    }

    public void init(Activity activity) { taken("init"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { taken("onActivityResult"); }
    public void onBackPressed() { taken("onBackPressed"); }
    public void onConfigurationChanged(Configuration configuration) { taken("onConfigurationChanged"); }
    public void onDestroy() { taken("onDestroy"); }
    public void onLowMemory() { taken("onLowMemory"); }
    public void onNewIntent(Intent intent) { taken("onNewIntent"); }
    public void onPause() { taken("onPause"); }
    public void onRestart() { taken("onRestart"); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { taken("onRestoreInstanceState"); }
    public void onResume() { taken("onResume"); }
    public void onSaveInstanceState(Bundle outState) { taken("onSaveInstanceState"); }
    public void onStart() { taken("onStart"); }
    public void onStop() { taken("onStop"); }
}
