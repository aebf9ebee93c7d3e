// Stand-in for the billing library, whose store is not here; BillingClient says what the store it stands for does.
package com.android.billingclient.api;

import java.util.List;

/** Its own builder, as is ProductDetailsParams. */
public class BillingFlowParams {
    List<ProductDetailsParams> productDetailsParamsList;

    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> list) { productDetailsParamsList = list; return this; }

    /**
     * Accepts a missing list here; the library's build() throws.
     */
    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        ProductDetails productDetails;

        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }

        public ProductDetailsParams setProductDetails(ProductDetails productDetails) { this.productDetails = productDetails; return this; }

        public ProductDetailsParams build() { return this; }
    }
}
