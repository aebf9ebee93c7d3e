// Stand-in for the billing library, whose store is not here; BillingClient says what the store it stands for does.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
