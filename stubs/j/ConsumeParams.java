// Stand-in for the billing library, which is not served here; BillingClient says what the store it stands for does.
package j;

/** Its own builder. */
public class ConsumeParams {
    String purchaseToken;

    public static ConsumeParams newBuilder() { return new ConsumeParams(); }

    public ConsumeParams setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; return this; }

    public ConsumeParams build() { return this; }
}
