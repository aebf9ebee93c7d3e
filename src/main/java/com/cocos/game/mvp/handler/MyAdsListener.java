/*
 * Callbacks for ad outcomes, each naming the placement string the game asked with.
 */
package com.cocos.game.mvp.handler;

public interface MyAdsListener {
    void onAdsRewarded(String placement);

    void onFailedToLoadInterstitialAds(String placement);

    void onFailedToLoadRewardedAds(String placement);

    void onInterstitialAdsClosed(String placement);
}
