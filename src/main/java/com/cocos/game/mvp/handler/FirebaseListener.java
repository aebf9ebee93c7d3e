/*
 * Callback that reports whether banner ads should be shown.
 */
package com.cocos.game.mvp.handler;

public interface FirebaseListener {
    void onGetShowBannerAds(boolean showBannerAds);
}
