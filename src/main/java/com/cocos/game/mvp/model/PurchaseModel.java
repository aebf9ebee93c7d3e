/*
 * Wraps the Google Play Billing client for two kinds of one-time products, permanent items and
 * consumables, whose IDs are registered before billing setup finishes. On setup, details and
 * prices are queried for both lists and owned permanent items are reported. purchase() launches
 * the flow with the cached details, and results come back through onPurchasesUpdated. Permanent
 * purchases are acknowledged and recorded in the Activity's private preferences as
 * DonePurchase_<id>. Consumables are consumed and reported through onConsumeResponse. Purchases
 * are routed by their first product ID only.
 */
package com.cocos.game.mvp.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.cocos.game.mvp.handler.PurchaseListener;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PurchaseModel implements PurchasesUpdatedListener, ConsumeResponseListener {

    private BillingClient mBillingClient;
    /**
     * The list that holds an ID decides whether its purchase is acknowledged or consumed; an ID in
     * both lists is treated as permanent.
     */
    private final ArrayList<String> inAppList = new ArrayList<>();
    /**
     * Prices and details per ID, filled only by queryIAPPrice after setup. They stay empty until
     * then, which makes getPrice fall back and purchase() fail.
     */
    private final HashMap<String, String> inapp_price = new HashMap<>();
    private final HashMap<String, ProductDetails> inapp_sku = new HashMap<>();
    private final ArrayList<String> consumeList = new ArrayList<>();
    private final HashMap<String, String> consume_price = new HashMap<>();
    private final HashMap<String, ProductDetails> consume_sku = new HashMap<>();
    /**
     * Maps a purchase token to its product ID, so onConsumeResponse, which only receives the
     * token, can name the product.
     */
    private final HashMap<String, String> consumedProduct = new HashMap<>();
    private SharedPreferences sPref;
    private final Context context;
    private PurchaseListener listener = null;
    
    /**
     * Register IDs before billing setup completes. IDs added later have no details and cannot be
     * bought until another successful setup reruns queryIAPPrice.
     */
    public void addConsumeProduct(String productId)
    {
        consumeList.add(productId);
    }
    
    public void addInAppProduct(String productId)
    {
        inAppList.add(productId);
    }
    
    public void addConsumeProduct(ArrayList<String> productList)
    {
        consumeList.addAll(productList);
    }
    
    public void addInAppProduct(ArrayList<String> productList)
    {
        inAppList.addAll(productList);
    }
    
    public PurchaseModel(Context context)
    {
        this.context = context;
        init();
    }

    /**
     * Consumption is asynchronous, and its result arrives in onConsumeResponse keyed by this
     * token.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        mBillingClient.consumeAsync(consumeParams, this);
        consumedProduct.put(purchase.getPurchaseToken(), purchase.getProducts().get(0));
    }

    /**
     * Purchase results are delivered to this object. The preferences file is the Activity's own
     * private one, so the context must be an Activity.
     */
    private void init() {
        //Setup Billing Client
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        // Establish a connection to Google Play.
        mBillingClient.startConnection(new BillingSetupListener());

        // Load Preference
        sPref = ((Activity)context).getPreferences(Context.MODE_PRIVATE);
    }

    private void queryIAPPrice() {
        // Both lists are requested as INAPP products in one query. The response is sorted back
        // into the permanent or consumable maps by list membership.
        QueryProductDetailsParams.Builder newBuilder = QueryProductDetailsParams.newBuilder();
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i=0 ; i<inAppList.size(); i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(inAppList.get(i))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        // Consumables are one-time products too and need their details for purchase()
        for (int i=0 ; i<consumeList.size(); i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(consumeList.get(i))
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        newBuilder.setProductList(productList);
        mBillingClient.queryProductDetailsAsync(newBuilder.build(), (billingResult, productDetailsList) -> {
            // Process the result
            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (ProductDetails productDetails:productDetailsList)
                {
                    String productId = productDetails.getProductId();
                    if (productDetails.getOneTimePurchaseOfferDetails() == null)
                        return;
                    String price = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    // An ID present in both lists lands only in the permanent maps.
                    if (inAppList.contains(productId))
                    {
                        inapp_price.put(productId, price);
                        inapp_sku.put(productId, productDetails);
                    }
                    else if (consumeList.contains(productId))
                    {
                        consume_price.put(productId, price);
                        consume_sku.put(productId, productDetails);
                    }
                }
            }

        });
    }

    /**
     * Reports each owned permanent product through onQuery. Consumables are skipped, and unlike
     * getPurchasedHistory this writes no preferences.
     */
    private void queryPurchasedIAP() {
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, list) -> {
                    for (Purchase purchase : list) {
                        Log.d("cocos", "skus: " + purchase.getProducts());
                        if (inAppList.contains(purchase.getProducts().get(0))){
                            if (listener != null)
                                listener.onQuery(purchase.getProducts().get(0));
                        }
                    }
                }
        );
    }

    private void successPurchase(Purchase p) {
        // Pending and already acknowledged purchases fall through silently. Only the first
        // successful acknowledgement of a completed purchase writes the preference and fires
        // onPurchaseSucceed.
        if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!p.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(p.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // Acknowledge purchase and grant the item to the user
                        SharedPreferences.Editor ed = sPref.edit();
                        ed.putString("DonePurchase_" + p.getProducts().get(0), "true");
                        ed.apply();
                        if (listener != null)
                            listener.onPurchaseSucceed(p.getPackageName(), p.getOrderId(), p.getPurchaseToken(), p.getProducts().get(0));
                    }
                });
            }
        }
    }

    /**
     * Permanent prices are checked first. A fixed fallback string is returned for unknown IDs or
     * before the price query has finished.
     */
    public String getPrice(String productId) {
        if (inapp_price.containsKey(productId))
            return inapp_price.get(productId);
        else if (consume_price.containsKey(productId))
            return consume_price.get(productId);

        return "Rp 0,-";
    }

    /**
     * This is the restore path, and it stops at the first owned permanent product, so one call
     * reports at most one item. For example, owning A and B gives one onRestorePurchaseSucceed for
     * whichever comes first in the returned list; owning neither gives onRestorePurchaseFailed.
     */
    public void getPurchasedHistory(){
        mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build(),
                (billingResult, list) -> {
                    boolean isPurchased = false;
                    for (Purchase purchase : list){
                        if (inAppList.contains(purchase.getProducts().get(0))) {
                            isPurchased = true;
                            SharedPreferences.Editor ed = sPref.edit();
                            ed.putString("DonePurchase_" + purchase.getProducts().get(0), "true");
                            ed.apply();
                            if (listener != null)
                                listener.onRestorePurchaseSucceed(purchase.getProducts().get(0));
                            break;
                        }
                    }

                    if (!isPurchased) {
                        if (listener != null)
                            listener.onRestorePurchaseFailed();
                    }

        });
    }

    /**
     * Reads only local state. It returns true once successPurchase or getPurchasedHistory has
     * stored "true" for the ID, and false for any other ID.
     */
    public boolean isPurchased(String productId) {
        String status = sPref.getString("DonePurchase_" + productId, "false");
        return status.equals("true");
    }


    /**
     * Implement {@link ConsumeResponseListener}
     */
    @Override
    public void onConsumeResponse(BillingResult billingResult, @NonNull String purchaseToken) {
        // Only tokens recorded by consumePurchase are reported; unknown tokens are ignored on both
        // success and failure.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (consumedProduct.containsKey(purchaseToken)) {
                if (listener != null)
                    listener.onConsumeSucceed(consumedProduct.get(purchaseToken));
            }
        } else {
            if (consumedProduct.containsKey(purchaseToken)) {
                if (listener != null)
                    listener.onConsumeFailed(consumedProduct.get(purchaseToken));
            }
        }
    }

    /**
     * Implement {@link PurchasesUpdatedListener}
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // On OK, each purchase is routed by its first product ID: permanent items to
        // acknowledgement and consumables to consumption. IDs in neither list are ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (inAppList.contains(purchase.getProducts().get(0))) {
                    Log.d("cocos", "sukses purchase");
                    successPurchase(purchase);
                } else if (consumeList.contains(purchase.getProducts().get(0))) {
                    Log.d("cocos", "sukses consume");
                    consumePurchase(purchase);

                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            listener.onPurchaseOwned();
        } else if (purchases != null){
            for (Purchase purchase : purchases) {
                if (inAppList.contains(purchase.getProducts().get(0))) {
                    listener.onPurchaseFailed();
                } else if (consumeList.contains(purchase.getProducts().get(0))) {
                    listener.onConsumeFailed(purchase.getProducts().get(0));
                }
            }
        }
    }

    /**
     * Failure is reported here only when no details are cached for the ID. Otherwise the flow is
     * launched and its outcome arrives later in onPurchasesUpdated.
     */
    public void purchase(String productID) {

        ProductDetails details;
        if (inapp_sku.get(productID) != null) {
            details = inapp_sku.get(productID);
        } else if (consume_sku.get(productID) != null){
            details = consume_sku.get(productID);
        } else {
            listener.onPurchaseFailed();
            return;
        }
        if (details != null) {
            ArrayList<ProductDetailsParams> list = new ArrayList<>();
            list.add(ProductDetailsParams.newBuilder().setProductDetails(details).build());

            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(list)
                    .build();

            mBillingClient.launchBillingFlow((Activity)context, billingFlowParams);

        }
    }

    public void setListener(PurchaseListener listener)
    {
        this.listener = listener;
    }

    /**
     * A new listener is attached on each reconnect, and each successful setup reruns both queries,
     * so prices are refreshed and owned items are reported again through onQuery.
     */
    class BillingSetupListener implements BillingClientStateListener {

        @Override
        public void onBillingServiceDisconnected() {
            // Reconnect to Google Play right away.
            mBillingClient.startConnection(new BillingSetupListener());
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // A non-OK setup result does nothing further, leaving prices and details empty until a
            // later setup succeeds.
            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
            {
                queryIAPPrice();
                queryPurchasedIAP();
            }
        }
    }
}
