// Stand-in for the mobile ads SDK, which is not served here: it serves no ads and reports what a loaded ad would,
// later on the main thread.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdLoaded() {}
}
