/*
 * Manages one bottom banner, one interstitial and one rewarded ad through the Google Mobile Ads
 * SDK, and creates and starts loading all three from the constructor. Each full-screen ad is held
 * as a single loaded instance. A show call uses that instance if it is present and otherwise only
 * starts a load. FullScreenCallback clears the instance and reloads it after the ad is dismissed.
 * The string passed to a show call is stored and handed back to the MyAdsListener when the ad
 * closes, and for rewarded ads only if the reward was earned. The context must be an Activity, and
 * an AppActivity for banner show and hide.
 */
package com.cocos.game.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cocos.game.AppActivity;
import com.cocos.game.mvp.handler.MyAdsListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdsModel{

    /**
     * Tags a FullScreenCallback so the shared close and failure logic knows which cached ad to
     * clear and reload; only INTERSTITIAL and REWARDED are ever passed to it.
     */
    enum AdType {
        BANNER,
        INTERSTITIAL,
        REWARDED
    }
    private static final String BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARDED_VIDEO_ID = "YOUR_REWARDED_AD_UNIT_ID";

    private AdView adView = null;
    /**
     * The one loaded rewarded ad. It is null until a load succeeds, and null again after dismissal
     * or a failed show, which makes the next showRewardedVideoAds call load instead of show.
     */
    private RewardedAd mVideoAds = null;
    private InterstitialAd mInterstitialAd = null;

    /**
     * These flags follow load results. The interstitial flag goes true on load and false on load
     * failure or dismissal, and the banner flag goes true on load. Rewarded availability is only
     * the null check on mVideoAds.
     */
    private boolean isBannerAdsExist = false;
    private boolean isInterstitialAdsExist = false;
    /**
     * The enable flags default to true and gate every load and show. Turning one off does not
     * unload an ad already held.
     */
    private boolean isBannerEnabled = true;
    private boolean isInterstitialEnabled = true;
    private boolean isRewardedVideoEnabled = true;
    private final Context context;
    /**
     * Strings passed to the show calls and returned to the listener when the ad closes. A
     * non-empty interstitialAdsParam also makes a failed interstitial load show a toast.
     */
    private String rewardedVideoAdsParam = "";
    private String interstitialAdsParam = "";
    private MyAdsListener listener = null;

    /**
     * Set by the reward callback during a rewarded show, then read and reset on dismissal, so a
     * reward only counts for the show that earned it.
     */
    boolean hasRewarded = false;

    public boolean isBannerAdsExist() {
        return isBannerAdsExist;
    }

    public boolean isInterstitialAdsExist() {
        return isInterstitialAdsExist;
    }

    public boolean isInterstitialEnabled() {
        return isInterstitialEnabled;
    }

    public boolean isRewardedVideoEnabled() {
        return isRewardedVideoEnabled;
    }

    public boolean isBannerEnabled() {
        return isBannerEnabled;
    }

    /**
     * Starts SDK setup and all three loads at once. The banner view is added to the Activity's
     * content here, so this has to run on the UI thread with an Activity context.
     */
    public AdsModel(Context context)
    {
        this.context = context;
        init();
    }

    private void init() {
        // The child-directed tag is set before initialize and before any load, so every request
        // built afterwards carries it.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration()
                .toBuilder()
                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Loads start right after initialize without waiting for its callback, which only logs the
        // adapter statuses.
        MobileAds.initialize(context, initializationStatus -> Log.d("cocos", initializationStatus.getAdapterStatusMap().toString()));
        initRewardedVideoAds();
        initBannerAds();
        initInterstitialAds();
    }

    private void initBannerAds()
    {
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_UNIT_ID);
        adView.setAdListener(new BannerAdListener());
        // The request is started before the view is attached. The view is then overlaid on top of
        // the existing content, full width and anchored to the bottom centre.
        loadBannerAds();
        FrameLayout.LayoutParams adParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        ((Activity)context).addContentView(adView, adParams);
    }

    private void initInterstitialAds()
    {
        loadInterstitialAds();
    }

    private void initRewardedVideoAds()
    {
        loadRewardedVideoAds();
    }


    private void loadBannerAds(){
        // When the banner is disabled no request is made, but the view still exists and stays in
        // the layout.
        if (!isBannerEnabled) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadInterstitialAds(){
        if (!isInterstitialEnabled) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        // On success the ad is stored and given a FullScreenCallback tagged INTERSTITIAL, so its
        // dismissal clears and reloads it.
        InterstitialAd.load(context,INTERSTITIAL_ID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenCallback(AdType.INTERSTITIAL));
                        Log.d("cocos", "Intertitial Ads loaded");
                        isInterstitialAdsExist = true;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("cocos", loadAdError.toString());
                        mInterstitialAd = null;
                        isInterstitialAdsExist = false;
                        Log.d("cocos", "Intertitial Ads failed to load");
                        // The param is only set when an ad is actually shown, so the toast appears
                        // only when the last shown interstitial had a non-empty param. For
                        // example, showInterstitialAds("x") shows an ad, the ad is dismissed, and
                        // the reload fails.
                        if(!interstitialAdsParam.isEmpty())
                            Toast.makeText(context, "Gagal menampilkan iklan. Silakan dicoba kembali.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void loadRewardedVideoAds(){
        if (!isRewardedVideoEnabled) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        // A failed rewarded load only clears the field; nothing retries until the next
        // showRewardedVideoAds call.
        RewardedAd.load(context, REWARDED_VIDEO_ID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mVideoAds = rewardedAd;
                        mVideoAds.setFullScreenContentCallback(new FullScreenCallback(AdType.REWARDED));
                        Log.d("cocos", "Ad was loaded.");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("cocos", loadAdError.toString());
                        mVideoAds = null;
                    }
                });
    }

    public void hideBannerAds(){
        // View changes are posted to the UI thread because Android views may only be touched there
        // and callers may be on the game thread.
        if (!isBannerEnabled) return;
        ((AppActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.INVISIBLE);
                adView.pause();
            }
        });
    }

    /**
     * Forward the host Activity's lifecycle to the banner view.
     */
    public void onDestroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void onPause(Activity activity) {
        if (adView != null) {
            adView.pause();
        }
    }

    public void onResume(Activity activity) {
        if (adView != null) {
            adView.resume();
        }
    }
    public void onStart(Activity activity){}
    public void onStop(Activity activity){}

    public void setAdsListener(MyAdsListener listener)
    {
        this.listener = listener;
    }

    public void setBannerEnabled(boolean bannerEnabled) {
        // Order matters here. Enabling sets the flag before showBannerAds so its guard passes.
        // Disabling calls hideBannerAds while the flag is still true and only then clears it;
        // clearing it first would make the hide return early.
        if (isBannerEnabled == bannerEnabled) return;

        if (bannerEnabled) {
            this.isBannerEnabled = true;
            showBannerAds();
        } else
            hideBannerAds();

        this.isBannerEnabled = bannerEnabled;
    }

    /**
     * Only the flag changes, so a cached interstitial stays and becomes usable again once
     * re-enabled.
     */
    public void setInterstitialEnabled(boolean interstitialEnabled) {
        if (isInterstitialEnabled == interstitialEnabled) return;

        this.isInterstitialEnabled = interstitialEnabled;
    }

    public void setRewardedVideoEnabled(boolean rewardedVideoEnabled) {
        if (isRewardedVideoEnabled == rewardedVideoEnabled) return;

        this.isRewardedVideoEnabled = rewardedVideoEnabled;
    }

    public void showBannerAds() {
        if (!isBannerEnabled) return;
        ((AppActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            }
        });
    }

    /**
     * With no cached ad this only starts a load, and the caller gets neither a show nor a close
     * callback for this call. The param is reset to empty so the close callback and a later load
     * failure see no leftover value.
     */
    public void showInterstitialAds() {
        if (!isInterstitialEnabled) return;
        if (mInterstitialAd != null) {
            interstitialAdsParam = "";
            mInterstitialAd.show((Activity)context);
        } else {
            loadInterstitialAds();
        }
    }

    /**
     * Same as the no-argument form, but param is stored for onInterstitialAdsClosed, and only when
     * an ad is actually shown.
     */
    public void showInterstitialAds(String param) {
        Log.d("cocos", "Param: " + param);
        if (!isInterstitialEnabled) return;
        if (mInterstitialAd != null) {
            interstitialAdsParam = param;
            mInterstitialAd.show((Activity)context);
        } else {
            loadInterstitialAds();
        }
    }

    /**
     * The param is stored after show is called; dismissal, which reads it, is reported later
     * through FullScreenCallback.
     */
    public void showRewardedVideoAds(String func) {
        if (!isRewardedVideoEnabled) return;
        if (mVideoAds != null) {
            mVideoAds.show((Activity)context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.d("cocos", "The user earned the reward.");
                    hasRewarded = true;
                }
            });
            rewardedVideoAdsParam = func;
        } else {
            loadRewardedVideoAds();
        }
    }

    class FullScreenCallback extends FullScreenContentCallback {

        private final AdType adType;

        FullScreenCallback(AdType adType) {
            this.adType = adType;
        } 

        @Override
        public void onAdClicked() {
            Log.d("cocos", "Ad was clicked.");
        }
        
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d("cocos", "Ad dismissed fullscreen content.");
            // On a rewarded close, the used ad is dropped and the reward is reported with the
            // stored param only if it was earned. Then the flag is reset and the next ad
            // preloaded. For example, showRewardedVideoAds("revive") watched to the end yields
            // onAdsRewarded("revive"); closed early, it yields no callback.
            if (adType== AdType.REWARDED){
                mVideoAds = null;
                if (hasRewarded && listener != null)
                {
                    listener.onAdsRewarded(rewardedVideoAdsParam);
                }
                hasRewarded = false;
                loadRewardedVideoAds();
            }
            else if (adType == AdType.INTERSTITIAL){
                // The interstitial close reaches the listener whether or not the ad was watched,
                // with the param of this show. The exist flag is cleared after the new load is
                // started.
                Log.d("cocos", "Intertitial Ads closed");
                mInterstitialAd = null;
                loadInterstitialAds();
                if (listener != null)
                    listener.onInterstitialAdsClosed(interstitialAdsParam);
                isInterstitialAdsExist = false;
            }
            
        }
        
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.e("cocos", "Ad failed to show fullscreen content.");
            if (adType== AdType.REWARDED) {
                mVideoAds = null;
            }
            else if (adType == AdType.INTERSTITIAL) {
                mInterstitialAd = null;
            }
        }
        
        @Override
        public void onAdImpression() {
            Log.d("cocos", "Ad recorded an impression.");
        }
        
        @Override
        public void onAdShowedFullScreenContent() {
            Log.d("cocos", "Ad showed fullscreen content.");
        }
    }
    
    class BannerAdListener extends AdListener{
        @Override
        public void onAdClosed() {
            
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            Log.d("cocos", "Banner Ads failed to load");
            if (!isBannerEnabled)
                isBannerAdsExist = false;
        }

        @Override
        public void onAdLoaded() {
            Log.d("cocos", "Banner Ads loaded");
            // Set on any successful load, including while the banner is disabled, so the flag
            // means an ad is loaded, not that it is visible.
            isBannerAdsExist = true;
            // The banner stays as the game set it; a disabled one is taken out of the layout.
            if (!isBannerEnabled)
                adView.setVisibility(View.GONE);
        }
    }
}
