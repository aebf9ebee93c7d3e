// Stand-in for the billing library, which is not served here; BillingClient says what the store it stands for does.
package j;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
