// Stand-in for the billing library, which is not served here; BillingClient says what the store it stands for does.
package j;

public interface BillingStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
