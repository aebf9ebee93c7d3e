// Stand-in for the mobile ads SDK, which is not served here: it serves no ads and reports what a loaded ad would,
// later on the main thread.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean skipNext;
    private FullScreenContentCallback callback;

    /** For tests: the viewer of the next shown ad closes it before its end and earns nothing. */
    public static void skipNext() {
        skipNext = true;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The viewer watches the ad to its end, earns the reward and closes it, unless told to skip it. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        // Shows again when called twice and reports no impression; the SDK fails a second show.
        main.post(callback::onAdShowedFullScreenContent);
        if (!skipNext)
            main.post(() -> rewardListener.onUserEarnedReward(new RewardItem()));
        skipNext = false;
        main.post(callback::onAdDismissedFullScreenContent);
    }
}
