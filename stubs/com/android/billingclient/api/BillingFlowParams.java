// Stand-in for Play Billing (not served here).
package com.android.billingclient.api;

/**
 * Builder setters ignore their values and build() returns an empty object, unlike Play Billing,
 * which keeps them for the purchase flow.
 */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public Builder setOldSku(String oldSku) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
