/*
 * Robolectric tests of the remove-ads purchase through AppActivity's static calls, run against the
 * billing stub's store and reusing the helpers from AppActivityTest. Each test starts with
 * "removeads" offered at a price and nothing owned; a test opts into payment with payNextFlow or
 * into ownership with own. After idle, the outcome is read from hasBeenPurchase, the scripts sent
 * to the game, the latest dialog's message and the banner's visibility.
 */
package com.cocos.game;

import static com.cocos.game.AppActivityTest.banner;
import static com.cocos.game.AppActivityTest.dialogMessage;
import static com.cocos.game.AppActivityTest.idle;
import static com.cocos.game.AppActivityTest.launch;
import static com.cocos.game.AppActivityTest.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.Purchase;
import com.cocos.game.mvp.model.PurchaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void emptyStore() {
        BillingClient.clear();
        // The store is cleared before offering because its state is static and would otherwise
        // carry over from the previous test.
        BillingClient.offer("removeads", "Rp 15.000");
    }

    /**
     * After a paid purchase, later banner and interstitial calls add no script, and the banner
     * stays INVISIBLE rather than GONE as after a purchase stored before start.
     */
    @Test
    public void paidPurchaseRemovesAds() {
        AppActivity activity = launch();
        BillingClient.payNextFlow();

        AppActivity.purchaseRemoveAds();
        idle();

        assertTrue(AppActivity.hasBeenPurchase());
        assertEquals(List.of("window.onPurchaseSucceed();"), scripts());
        AppActivity.showBannerAd();
        AppActivity.showAdInterstitial();
        idle();
        assertEquals(View.INVISIBLE, banner(activity).getVisibility());
        assertEquals(List.of("window.onPurchaseSucceed();"), scripts());
    }

    /**
     * Without payNextFlow the stub answers USER_CANCELED, so nothing is stored and the game hears
     * nothing.
     */
    @Test
    public void unpaidPurchaseChangesNothing() {
        launch();

        AppActivity.purchaseRemoveAds();
        idle();

        assertFalse(AppActivity.hasBeenPurchase());
        assertTrue(scripts().isEmpty());
    }

    /**
     * With nothing offered, the price falls back to "Rp 0,-" and buying fails with
     * onPurchaseFailed. The second half launches again after own(), so the stub answers
     * ITEM_ALREADY_OWNED and the purchase is still not stored locally.
     */
    @Test
    public void purchaseNotOfferedOrAlreadyOwnedIsRefused() {
        BillingClient.clear();
        launch();
        assertEquals("Rp 0,-", AppActivity.GetPriceRemoveAds());

        AppActivity.purchaseRemoveAds();
        idle();
        assertEquals(List.of("window.onPurchaseFailed();"), scripts());
        assertTrue(dialogMessage().contains("Gagal"));

        BillingClient.offer("removeads", "Rp 15.000");
        BillingClient.own("removeads");
        launch();
        AppActivity.purchaseRemoveAds();
        idle();
        assertTrue(dialogMessage().startsWith("Anda Sudah pernah melakukan pembelian"));
        assertFalse(AppActivity.hasBeenPurchase());
    }

    /**
     * The product is owned in the store but not stored in preferences, so the start itself is
     * expected to show the restore prompt.
     */
    @Test
    public void startPromptsForRestoreOfAnUnstoredPurchase() {
        BillingClient.own("removeads");
        launch();

        assertTrue(dialogMessage().startsWith("Anda terdeteksi pernah melakukan pembelian"));
    }

    /**
     * A restore stores the owned purchase, shows the "Selamat pembelian" dialog, sends one
     * onPurchaseSucceed script and keeps the banner hidden afterwards.
     */
    @Test
    public void restoreStoresTheOwnedPurchase() {
        BillingClient.own("removeads");
        AppActivity activity = launch();

        AppActivity.GetPurchaseHistory();
        idle();

        assertTrue(AppActivity.hasBeenPurchase());
        assertTrue(dialogMessage().startsWith("Selamat pembelian"));
        assertEquals(List.of("window.onPurchaseSucceed();"), scripts());
        AppActivity.showBannerAd();
        assertEquals(View.INVISIBLE, banner(activity).getVisibility());
    }

    /**
     * With nothing owned, the restore is expected to show a "Restore Gagal" dialog, store nothing
     * and send no script.
     */
    @Test
    public void restoreWithNothingOwnedFails() {
        launch();

        AppActivity.GetPurchaseHistory();
        idle();

        assertFalse(AppActivity.hasBeenPurchase());
        assertTrue(dialogMessage().startsWith("Restore Gagal"));
        assertTrue(scripts().isEmpty());
    }

    /**
     * Only create() runs before addConsumeProduct, so "coins" is registered before start() and
     * resume(). A paid purchase is then consumed, and the stub removes it from its owned list.
     */
    @Test
    public void consumableIsConsumedOrReportedFailed() {
        BillingClient.offer("coins", "Rp 1.000");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        PurchaseModel model = controller.get().presenter.purchaseModel;
        model.addConsumeProduct("coins");
        controller.start().resume();
        idle();
        BillingClient.payNextFlow();

        model.purchase("coins");
        idle();
        assertEquals(List.of("window.onConsumeSucceed(coins);"), scripts());

        // The test calls the listener directly with a token the stub does not hold, so
        // consumeAsync answers ERROR and the game gets onConsumeFailed as the second script.
        model.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                List.of(new Purchase("coins", "a token the store does not hold", false)));
        idle();
        assertEquals("window.onConsumeFailed(coins);", scripts().get(1));
    }
}
