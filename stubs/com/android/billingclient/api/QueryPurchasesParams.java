// Stand-in for the billing library, whose store is not here; BillingClient says what the store it stands for does.
package com.android.billingclient.api;

/** Its own builder. */
public class QueryPurchasesParams {
    String productType;

    public static QueryPurchasesParams newBuilder() { return new QueryPurchasesParams(); }

    public QueryPurchasesParams setProductType(String productType) { this.productType = productType; return this; }

    /**
     * Unchecked here; the library throws when no product type is set.
     */
    public QueryPurchasesParams build() { return this; }
}
