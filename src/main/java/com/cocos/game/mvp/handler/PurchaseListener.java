/*
 * Callbacks for store outcomes when buying, consuming or restoring products; a successful purchase
 * also carries its package name, order id and token.
 */
package com.cocos.game.mvp.handler;

public interface PurchaseListener {
    void onConsumeFailed(String productId);

    void onConsumeSucceed(String productId);

    void onPurchaseCanceled();

    void onPurchaseFailed();

    void onPurchaseOwned();

    void onPurchaseSucceed(String packageName, String orderId, String purchaseToken, String productId);

    void onQuery(String productId);

    void onRestorePurchaseFailed();

    void onRestorePurchaseSucceed(String productId);
}
