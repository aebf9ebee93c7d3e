// Stand-in for the billing library, which is not served here; BillingClient says what the store it stands for does.
package j;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offerDetails;

    ProductDetails(String productId, String formattedPrice) {
        this.productId = productId;
        this.offerDetails = new OneTimePurchaseOfferDetails(formattedPrice);
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offerDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;

        OneTimePurchaseOfferDetails(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }
    }
}
