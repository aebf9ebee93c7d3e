// Stand-in for the billing library, whose store is not here; BillingClient says what the store it stands for does.
package com.android.billingclient.api;

/** Its own builder. */
public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder() { return new AcknowledgePurchaseParams(); }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }

    public AcknowledgePurchaseParams build() { return this; }
}
