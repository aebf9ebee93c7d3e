// Stand-in for the billing library, which is not served here; BillingClient says what the store it stands for does.
package j;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
