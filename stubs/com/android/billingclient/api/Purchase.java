// Stand-in for the billing library's purchase: the store that makes them is not here; BillingClient makes them.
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

    public String getOrderId() {
        return "order-" + purchaseToken;
    }

    /** The package of the app whose client was built last. */
    public String getPackageName() {
        return BillingClient.packageName;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the billing library can also report PENDING.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }
}
