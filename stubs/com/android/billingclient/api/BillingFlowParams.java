/*
 * Stand-in for Google Play Billing, which no registry here serves: the members the SDK calls, and
 * a store with nothing in it. It answers unpaid: no purchase is made, and none is owned unless a
 * test adds one to BillingClient.OWNED itself.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private String obfuscatedAccountId;
    private String obfuscatedProfileId;
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setObfuscatedAccountId(String id) {
            params.obfuscatedAccountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            params.obfuscatedProfileId = id;
            return this;
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
