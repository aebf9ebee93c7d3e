// Stand-in for the mobile ads SDK, which is not served here: it serves no ads and reports what a loaded ad would,
// later on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {}

    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // With no listener set this throws at once, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(adListener::onAdLoaded);
    }

    public void pause() {
        Log.d("AdView", "pause");
    }

    public void resume() {
        Log.d("AdView", "resume");
    }

    public void destroy() {
        Log.d("AdView", "destroy");
    }
}
