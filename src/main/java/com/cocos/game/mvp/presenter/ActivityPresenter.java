/*
 * Builds one ads model, one analytics model and one purchase model from the activity, then passes
 * each call to the model that owns it and returns that model's answer unchanged. The presenter
 * registers itself as the analytics model's FirebaseListener, so a banner setting reported there
 * reaches the ads model through onGetShowBannerAds. Of the three models, only the ads model gets
 * the lifecycle calls. Connectivity belongs to no model and is read from AppActivity.isOnline
 * instead.
 */
package com.cocos.game.mvp.presenter;

import android.app.Activity;

import com.cocos.game.AppActivity;
import com.cocos.game.mvp.handler.FirebaseListener;
import com.cocos.game.mvp.handler.MyAdsListener;
import com.cocos.game.mvp.handler.PurchaseListener;
import com.cocos.game.mvp.model.AdsModel;
import com.cocos.game.mvp.model.AnalyticsModel;
import com.cocos.game.mvp.model.PurchaseModel;

public class ActivityPresenter implements FirebaseListener {

    /**
     * These are public so callers can reach a model directly, as the tests do with analyticsModel
     * and purchaseModel; each is set once, in the constructor.
     */
    public final AdsModel adsModel;
    public final AnalyticsModel analyticsModel;
    public final PurchaseModel purchaseModel;

    public ActivityPresenter(Activity activity)
    {
        adsModel = new AdsModel(activity);
        analyticsModel = new AnalyticsModel(activity);
        purchaseModel = new PurchaseModel(activity);
        // This runs after adsModel is assigned, so a banner setting delivered to this listener
        // finds the ads model already in place.
        analyticsModel.setListener(this);
    }

    public void addInAppProduct(String productId) {
        purchaseModel.addInAppProduct(productId);
    }

    public String getPrice(String productId) {
        return purchaseModel.getPrice(productId);
    }

    public void getPurchasedHistory() {
        purchaseModel.getPurchasedHistory();
    }

    public boolean isPurchased(String productId) {
        return purchaseModel.isPurchased(productId);
    }

    public void purchase(String productId) {
        purchaseModel.purchase(productId);
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseModel.setListener(listener);
    }

    public void hideBannerAd() {
        adsModel.hideBannerAds();
    }

    public void showBannerAd() {
        adsModel.showBannerAds();
    }

    public void showAdInterstitial() {
        adsModel.showInterstitialAds();
    }

    public void showAdInterstitial(String param) {
        adsModel.showInterstitialAds(param);
    }

    public void showRewardedAds(String param) {
        adsModel.showRewardedVideoAds(param);
    }

    public void setAdsListener(MyAdsListener listener) {
        adsModel.setAdsListener(listener);
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        adsModel.setBannerEnabled(bannerEnabled);
    }

    public void setInterstitialEnabled(boolean interstitialEnabled) {
        adsModel.setInterstitialEnabled(interstitialEnabled);
    }

    /**
     * Asks the static check on AppActivity, which AppActivityTest shows reading the active
     * network, rather than any model.
     */
    public boolean isConnected() {
        return AppActivity.isOnline();
    }

    public boolean isMoreInterstitialShow() {
        return analyticsModel.isMoreInterstitialShow();
    }

    public boolean isMoreOfferPurchase() {
        return analyticsModel.isMoreOfferPurchase();
    }

    public void logEvent(String eventName) {
        analyticsModel.logEvent(eventName);
    }

    public void trackLayar(String screen) {
        analyticsModel.trackLayar(screen);
    }

    /**
     * Implement {@link FirebaseListener}: the remote config can only turn banners off.
     */
    @Override
    public void onGetShowBannerAds(boolean showBannerAds) {
        // A true value leaves whatever setBannerEnabled last set, so a banner already turned off
        // stays off.
        if (!showBannerAds)
            adsModel.setBannerEnabled(false);
    }

    /**
     * Lifecycle steps go to adsModel only; the analytics and purchase models receive none of them.
     */
    public void onStart(Activity activity) {
        adsModel.onStart(activity);
    }

    public void onResume(Activity activity) {
        adsModel.onResume(activity);
    }

    public void onPause(Activity activity) {
        adsModel.onPause(activity);
    }

    public void onStop(Activity activity) {
        adsModel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        adsModel.onDestroy(activity);
    }
}
