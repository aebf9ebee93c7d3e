// Stand-in for the mobile ads SDK, which is not served here: it serves no ads and reports what a loaded ad would,
// later on the main thread.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The viewer sees the ad and closes it. An ad shows only once: showing it again fails. */
    public void show(Activity activity) {
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError()));
            return;
        }
        shown = true;
        // Throws with no callback set and reports no impression, unlike the SDK.
        main.post(callback::onAdShowedFullScreenContent);
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
