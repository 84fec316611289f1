/*
 * Stand-in for Google Play Billing, which no registry here serves: the members the SDK calls, and
 * a store with nothing in it. It answers unpaid: no purchase is made, and none is owned unless a
 * test adds one to BillingClient.OWNED itself.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No token check here; the library's build() throws when none is set.
         */
        public ConsumeParams build() {
            return params;
        }
    }
}
