/*
 * Robolectric tests that drive AppActivity through its static entry points and use idle() to run
 * the work each call posts to the main looper. Results are checked where they can be seen from
 * outside: the banner AdView's visibility, Toasts and dialogs, started intents, and log lines. The
 * log lines include the scripts sent to the game under the tag "CocosJavascriptJavaBridge", calls
 * on the AdView under "AdView", and lifecycle steps under "SDKWrapper". The helpers are static so
 * that PurchaseTest can import them. The billing stub's store is emptied before each test.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.android.billingclient.api.BillingClient;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Holds the zip archives and extraction targets; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void emptyStore() {
        // The stub store keeps its offers, purchases and paid flag in static fields, so without
        // this an offer or purchase from one test would still be there in the next.
        BillingClient.clear();
    }

    /**
     * Runs every task queued on the main looper. The billing stub posts all its answers there, so
     * tests call this after any action whose result arrives later.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after resume so that work posted during start has run before the test looks, such as
     * the price answer checked in startJoinsTheModelsAndHidesTheBanner.
     */
    static ActivityController<AppActivity> started() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create().start().resume();
        idle();
        return controller;
    }

    /**
     * Returns only the activity; a test that needs later lifecycle steps calls started() to keep
     * the controller.
     */
    static AppActivity launch() {
        return started().get();
    }

    /**
     * Keeps only the message text, in the order it was logged, for the one tag.
     */
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * The test treats these lines as the scripts handed to the game, so assertions compare exact
     * strings, quotes and semicolons included.
     */
    static List<String> scripts() {
        return logs("CocosJavascriptJavaBridge");
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Looks only at the direct children of the content view. Throwing AssertionError means a
     * missing banner fails the test with a clear message.
     */
    static AdView banner(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdView)
                return (AdView) content.getChildAt(i);
        }
        throw new AssertionError("no banner in the layout");
    }

    /**
     * A fresh start is expected to leave the banner INVISIBLE, to show the price from the stub's
     * offer, to report analytics' banner flag as true and to have no purchase stored.
     */
    @Test
    public void startJoinsTheModelsAndHidesTheBanner() {
        BillingClient.offer("removeads", "Rp 15.000");
        AppActivity activity = launch();

        assertEquals(View.INVISIBLE, banner(activity).getVisibility());
        assertEquals("Rp 15.000", AppActivity.GetPriceRemoveAds());
        assertTrue(activity.presenter.analyticsModel.isShowBannerAds());
        assertFalse(AppActivity.hasBeenPurchase());
    }

    @Test
    public void startAfterAPurchaseKeepsBannerAndInterstitialOff() {
        // A "true" value under "DonePurchase_removeads" in the "AppActivity" preferences,
        // committed before launch, stands for a purchase stored on an earlier run.
        RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE).edit().putString("DonePurchase_removeads", "true").commit();
        AppActivity activity = launch();

        AppActivity.showBannerAd();
        AppActivity.showAdInterstitial();
        idle();

        assertTrue(AppActivity.hasBeenPurchase());
        // Here the banner is expected to be GONE, not INVISIBLE, and the empty script list means
        // the interstitial request reported no close either.
        assertEquals(View.GONE, banner(activity).getVisibility());
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void bannerShowsAndHides() {
        AppActivity activity = launch();

        AppActivity.showBannerAd();
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
        AppActivity.hideBannerAd();
        assertEquals(View.INVISIBLE, banner(activity).getVisibility());
        List<String> calls = logs("AdView");
        // Only the last two AdView calls are compared, because start may already have logged
        // others: showing resumes the ad and hiding pauses it.
        assertEquals(List.of("resume", "pause"), calls.subList(calls.size() - 2, calls.size()));

        // After hideBannerAd, turning the banner off and on again is expected to leave it VISIBLE.
        activity.presenter.setBannerEnabled(false);
        activity.presenter.setBannerEnabled(true);
        assertEquals(View.VISIBLE, banner(activity).getVisibility());
    }

    /**
     * Each entry point reports its own placement: 'level2' for the download call, an empty string
     * for the plain call and 'exit' for the exit call. The idle after each call lets that ad close
     * before the next request.
     */
    @Test
    public void closedInterstitialTellsTheGameItsPlacement() {
        launch();

        AppActivity.showAdInterstitialDownload("level2");
        idle();
        AppActivity.showAdInterstitial();
        idle();
        AppActivity.showAdInterstitialExit();
        idle();

        assertEquals(List.of("window.onAfterIntertitialAdsShow('level2');", "window.onAfterIntertitialAdsShow('');",
                "window.onAfterIntertitialAdsShow('exit');"), scripts());
    }

    @Test
    public void interstitialAskedForBeforeTheNextOneLoadsIsNotLost() {
        launch();

        AppActivity.showAdInterstitialDownload("level2");
        // Running exactly two tasks instead of idling means the plain call is made while later
        // tasks from the first ad are still queued. The expected list has no '' entry for that
        // call, while the 'exit' call after a full idle still reports.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        AppActivity.showAdInterstitial();
        idle();
        AppActivity.showAdInterstitialExit();
        idle();

        assertEquals(List.of("window.onAfterIntertitialAdsShow('level2');", "window.onAfterIntertitialAdsShow('exit');"), scripts());
    }

    /**
     * RewardedAd.skipNext makes the next video give no reward, so only giveCoins is reported. The
     * rewarded callback carries its placement without quotes, unlike the interstitial callbacks.
     */
    @Test
    public void rewardedVideoRewardsTheGame() {
        launch();

        AppActivity.showRewardVideoAds("giveCoins");
        idle();
        RewardedAd.skipNext();
        AppActivity.showRewardVideoAds("giveLives");
        idle();

        assertEquals(List.of("window.onAfterVideoAdsShow(giveCoins);"), scripts());
    }

    /**
     * The event line is the name followed by its parameters, with "null" when there are none. For
     * the screen name "Main Menu", the test expects the class "MainMenu".
     */
    @Test
    public void analyticsLogsEventsAndScreens() {
        launch();

        AppActivity.LogFirebaseEvent("level_up");
        AppActivity.trackLayar("Main Menu");

        List<String> events = logs("FirebaseAnalytics");
        assertEquals("level_up null", events.get(0));
        assertTrue(events.get(1).startsWith("screen_view "));
        assertTrue(events.get(1).contains("screen_name=Main Menu"));
        assertTrue(events.get(1).contains("screen_class=MainMenu"));
    }

    /**
     * Both remote flags default to false. Once onGetShowBannerAds(false) has arrived, showBannerAd
     * leaves the banner INVISIBLE.
     */
    @Test
    public void remoteConfigGivesTheDefaultsAndCanTurnBannersOff() {
        AppActivity activity = launch();

        assertFalse(AppActivity.IsShowMoreInterstitialAd());
        assertFalse(AppActivity.IsShowMoreOfferPurchase());
        activity.presenter.onGetShowBannerAds(false);
        AppActivity.showBannerAd();
        assertEquals(View.INVISIBLE, banner(activity).getVisibility());
    }

    @Test
    public void onlineOnlyWithAnAvailableConnectedNetwork() {
        AppActivity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // The fourth argument of newInstance is isAvailable. Only the case that is both available
        // and CONNECTED counts as online; an unavailable network, a disconnected one or no network
        // at all give false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AppActivity.IsConnected());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.CONNECTED));
        assertFalse(AppActivity.isOnline());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppActivity.isOnline());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppActivity.isOnline());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls check the intents
     * in the order they were started. A null package means no app is named.
     */
    static void assertStarted(AppActivity activity, String uri, String pkg) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
        assertEquals(pkg, intent.getPackage());
    }

    /**
     * Only the Instagram link names a target package; the other links are plain ACTION_VIEW
     * intents with the URI given.
     */
    @Test
    public void linksStartTheirIntents() {
        AppActivity activity = launch();

        AppActivity.OpenInstagram("someone");
        assertStarted(activity, "http://instagram.com/_u/someone", "com.instagram.android");
        AppActivity.OpenIntentURL("https://example.com/a");
        assertStarted(activity, "https://example.com/a", null);
        AppActivity.OpenYoutubeChannel();
        assertStarted(activity, "vnd.youtube.com/channel/UC0000000000000000000000", null);
        AppActivity.ShowRateReview();
        assertStarted(activity, "market://details?id=com.cocos.game", null);
        AppActivity.openPublisherPage();
        assertStarted(activity, "market://search?q=pub:Example Studio", null);
        activity.GoesToPlayStore("com.other.app");
        assertStarted(activity, "market://details?id=com.other.app", null);

        // The mail intent is wrapped in a chooser, so the ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT. The expected subject ends with the version name 1.0 that
        // deviceInfoComesFromStorageAndManifest reads.
        AppActivity.showMail();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Game - 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /**
     * A toast is expected to use LENGTH_LONG, and a simple dialog to have the title "Info" with an
     * "OK" positive button. Native log text is expected under the tag "cocos".
     */
    @Test
    public void messagesReachTheUserAndTheLog() {
        launch();

        AppActivity.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        AppActivity.makeSimpleDialog("Done");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        assertEquals("Done", dialogMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        AppActivity.nativeLog("from the game");
        assertTrue(logs("cocos").contains("from the game"));
    }

    @Test
    public void deviceInfoComesFromStorageAndManifest() {
        launch();
        // The arguments are the total, free and available block counts. ShadowStatFs uses
        // 4096-byte blocks, so 1000000 × 4096 = 4096000000 bytes, which is 3906.25 MiB; the
        // expected 3906 shows the result in whole mebibytes, rounded down.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);

        assertEquals(3906, AppActivity.getFreeSpace());
        assertEquals(1, AppActivity.getVersionCode());
        assertEquals("1.0", AppActivity.getVersionName());
        // This holds at the SDK level Robolectric runs these tests under.
        assertTrue(AppActivity.isAndroidMHigher());
    }

    /**
     * Writes one entry holding the four bytes of "data" and closes the stream before returning, so
     * the archive is complete on disk.
     */
    File zip(String name, String entry) throws Exception {
        File archive = new File(folder.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("data".getBytes());
        }
        return archive;
    }

    @Test
    public void unzipExtractsUnderBaseAndDeletesTheArchive() throws Exception {
        launch();
        File archive = zip("level1.zip", "level1/map.txt");

        // The base is passed with a trailing slash. The game is told the archive name without
        // ".zip", and then a log script reports the deletion.
        AppActivity.unzip(archive.getPath(), folder.getRoot().getPath() + "/");

        assertEquals("data", Files.readString(new File(folder.getRoot(), "level1/map.txt").toPath()));
        assertFalse(archive.exists());
        assertEquals(List.of("window.onZipFileExtracted('level1');", "log(\"File has been deleted!\")"), scripts());
    }

    @Test
    public void unzipRejectsAnEntryOutsideBaseAndEscapesTheName() throws Exception {
        launch();
        File base = folder.newFolder("base");
        File evil = zip("evil.zip", "../outside.txt");

        // The entry "../outside.txt" would land beside base rather than under it. The test expects
        // nothing written there, the archive still deleted, and a toast naming the archive path
        // without ".zip".
        AppActivity.unzip(evil.getPath(), base.getPath() + "/");

        assertFalse(new File(folder.getRoot(), "outside.txt").exists());
        assertFalse(evil.exists());
        assertEquals("Error when extracting zip file: " + evil.getPath().replace(".zip", ""), ShadowToast.getTextOfLatestToast());

        File quoted = zip("it's.zip", "a.txt");
        AppActivity.unzip(quoted.getPath(), folder.getRoot().getPath() + "/");
        // The quote in "it's" is expected as \' so that it does not end the script's single-quoted
        // string.
        assertTrue(scripts().contains("window.onZipFileExtracted('it\\'s');"));

        int before = scripts().size();
        // Deleting a file that does not exist is expected to send no script, so the deletion
        // message appears only when a file was removed.
        AppActivity.deleteFile(new File(folder.getRoot(), "missing.zip"));
        assertEquals(before, scripts().size());
    }

    @Test
    public void lifecycleReachesTheWrapperAndTheBanner() {
        ActivityController<AppActivity> controller = started();
        AppActivity activity = controller.get();
        // The log is cleared after start so that only the steps below are compared.
        ShadowLog.clear();

        controller.pause().resume().newIntent(new Intent()).saveInstanceState(new Bundle());
        activity.onConfigurationChanged(new Configuration());
        activity.onLowMemory();
        activity.onBackPressed();
        controller.pause().stop().destroy();

        assertEquals(List.of("onPause", "onResume", "onNewIntent", "onSaveInstanceState", "onConfigurationChanged",
                "onLowMemory", "onBackPressed", "onPause", "onStop", "onDestroy"), logs("SDKWrapper"));
        // The AdView only sees pause, resume and destroy; stop, new intent, saved state,
        // configuration change, low memory and back press do not reach it.
        assertEquals(List.of("pause", "resume", "pause", "destroy"), logs("AdView"));
    }
}
