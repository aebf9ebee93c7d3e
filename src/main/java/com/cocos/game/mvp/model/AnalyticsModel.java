/*
 * Wraps Firebase Analytics for event and screen logging, and Firebase Remote Config for three
 * feature flags. The constructor starts a config fetch. When the fetch succeeds the flags are read
 * into fields, but only the banner flag is pushed to the FirebaseListener; the other two must be
 * polled through the getters. Until then, or if the fetch fails, every getter returns false.
 */
package com.cocos.game.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.cocos.game.mvp.handler.FirebaseListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.res.SecondaryResourceIdHolder;

public class AnalyticsModel{

    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * These stay false until a fetch succeeds; on failure the registered defaults are never read
     * into them.
     */
    private boolean moreInterstitialShow = false;
    private boolean moreOfferPurchase = false;
    private boolean showBannerAds = false;

    private final Context context;

    private FirebaseListener listener = null;

    public boolean isMoreInterstitialShow() {
        return moreInterstitialShow;
    }

    public boolean isMoreOfferPurchase() {
        return moreOfferPurchase;
    }

    public boolean isShowBannerAds() {
        return showBannerAds;
    }

    /**
     * The context must be an Activity, because the fetch listener is registered against it.
     */
    public AnalyticsModel(Context context)
    {
        this.context = context;
        init();
    }

    private void getMoreInterstitialAdsShow()
    {
        moreInterstitialShow = mFirebaseRemoteConfig.getBoolean("show_interstitial_more");
    }

    private void getMorePurchaseOffer()
    {
        moreOfferPurchase = mFirebaseRemoteConfig.getBoolean("show_purchase_offer_more");
    }

    private void getShowBannerAds()
    {
        showBannerAds = mFirebaseRemoteConfig.getBoolean("show_banner_ad");
        // A listener set after the fetch has completed misses this callback and has to read
        // isShowBannerAds instead.
        if (listener!=null)
        {
            listener.onGetShowBannerAds(showBannerAds);
        }
    }

    private void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(SecondaryResourceIdHolder.remoteConfigDefaults);

        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.d("cocos", "Config params updated: " + updated);
                        Toast.makeText(context, "Fetch and activate succeeded",
                                Toast.LENGTH_SHORT).show();
                        getShowBannerAds();
                        getMoreInterstitialAdsShow();
                        getMorePurchaseOffer();
                    } else {
                        Toast.makeText(context, "Fetch failed",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @SafeVarargs
    public final void logEvent(String eventName, Pair<String, String>... params) {
        // With no params the event is logged with a null bundle. Repeated keys overwrite each
        // other, so the last pair wins.
        Bundle bndlAnalytics = null;

        if (params.length > 0) {
            bndlAnalytics = new Bundle();
            for (Pair<String, String> param:params){
                bndlAnalytics.putString(param.first, param.second);
            }
        }
        mFirebaseAnalytics.logEvent(eventName, bndlAnalytics);
    }

    public void setListener(FirebaseListener listener)
    {
        this.listener = listener;
    }

    public void trackLayar(String clazz) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", clazz);
        // screen_class is the name with all whitespace removed. For example, "Main Menu" gives
        // screen_name "Main Menu" and screen_class "MainMenu".
        bundle.putString("screen_class", clazz.replaceAll("\\s+",""));
        mFirebaseAnalytics.logEvent("screen_view", bundle);
    }
}
