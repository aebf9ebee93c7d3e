// Stand-in for the billing library, whose store is not here; BillingClient says what the store it stands for does.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    List<Product> productList;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final QueryProductDetailsParams params = new QueryProductDetailsParams();

        public Builder setProductList(List<Product> productList) { params.productList = productList; return this; }

        /**
         * No check here; the library throws on an empty product list.
         */
        public QueryProductDetailsParams build() { return params; }
    }

    /** Its own builder. */
    public static class Product {
        String productId;
        String productType;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) { this.productId = productId; return this; }

        public Product setProductType(String productType) { this.productType = productType; return this; }

        public Product build() { return this; }
    }
}
