// Stand-in for the billing library's purchase, which is not served here; j.BillingClient makes them.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String productId;
    private final String purchaseToken;
    private final boolean acknowledged;

    public Purchase(String productId, String purchaseToken, boolean acknowledged) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    /** The order id. */
    public String a() {
        return "order-" + purchaseToken;
    }

    /** The product id. */
    public String c() {
        return productId;
    }

    /** The product ids. */
    public List<String> d() {
        return Collections.singletonList(productId);
    }

    /** The purchase state. */
    public int e() {
        return PurchaseState.PURCHASED;
    }

    /** The purchase token. */
    public String f() {
        return purchaseToken;
    }

    /** Whether it is acknowledged. */
    public boolean h() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
