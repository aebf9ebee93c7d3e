// Stand-in for the billing library, whose store is not here; BillingClient says what the store it stands for does.
package com.android.billingclient.api;

/** Its own builder. */
public class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() { return new ConsumeParams(); }

    public ConsumeParams setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }

    public ConsumeParams build() { return this; }
}
