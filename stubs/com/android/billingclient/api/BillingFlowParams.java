// Stand-in for Google Play Billing's purchase-flow parameters (the real SDK can't be had here).
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Keeps only the SKU; setType and setOldSkus drop what Play Billing keeps.
 */
public class BillingFlowParams {
    private String sku;

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSku(String sku) {
            params.sku = sku;
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public Builder setOldSkus(ArrayList<String> oldSkus) {
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
