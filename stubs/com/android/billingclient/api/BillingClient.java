// Stand-in for the billing library's client: the store's billing service it binds to is not here.
// The store it stands for offers no product, holds no purchase and takes no payment until a test's own
// call (offer, own, payNextFlow) says so. Every answer comes later on the main thread, never inside the call.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult billingResult);
    }

    private static final Map<String, ProductDetails> offered = new HashMap<>();
    private static final Map<String, Purchase> owned = new HashMap<>();
    private static boolean nextFlowPaid = false;
    static String packageName;

    /** For tests: the store offers this product at this price. */
    public static void offer(String productId, String formattedPrice) {
        offered.put(productId, new ProductDetails(productId, formattedPrice));
    }

    /** For tests: the user already owns this product, bought and acknowledged before. */
    public static void own(String productId) {
        owned.put(productId, new Purchase(productId, UUID.randomUUID().toString(), true));
    }

    /** For tests: the next billing flow is paid. */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    /** For tests: the store as it is before any of the calls above. */
    public static void clear() {
        offered.clear();
        owned.clear();
        nextFlowPaid = false;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        packageName = context.getPackageName();
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This builds even with no listener set and without enablePendingPurchases; the billing
         * library's build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    private static String ownedProduct(String purchaseToken) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase.getProducts().get(0);
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup reports OK every time, and onBillingServiceDisconnected is never called, whereas
        // the library can report a failed setup or a lost connection.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        main.post(() -> {
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (offered.containsKey(product.productId))
                    details.add(offered.get(product.productId));
            }
            responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details);
        });
    }

    /** Every product of this store is a one-time product, so all owned purchases are of the asked type. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned.values())));
    }

    /**
     * Shows no purchase screen and returns OK at once, even when the posted answer turns out to be
     * ITEM_ALREADY_OWNED or USER_CANCELED; the library shows the Play purchase screen and can
     * return a failing code from this call.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        main.post(() -> {
            if (owned.containsKey(productId)) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else if (nextFlowPaid) {
                nextFlowPaid = false;
                Purchase purchase = new Purchase(productId, UUID.randomUUID().toString(), false);
                owned.put(productId, purchase);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> {
            String productId = ownedProduct(params.purchaseToken);
            if (productId != null)
                owned.put(productId, new Purchase(productId, params.purchaseToken, true));
            responseListener.onAcknowledgePurchaseResponse(result(productId != null ? BillingResponseCode.OK : BillingResponseCode.ERROR));
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> {
            String productId = ownedProduct(params.purchaseToken);
            if (productId != null)
                owned.remove(productId);
            responseListener.onConsumeResponse(result(productId != null ? BillingResponseCode.OK : BillingResponseCode.ERROR), params.purchaseToken);
        });
    }
}
