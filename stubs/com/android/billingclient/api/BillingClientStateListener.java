/*
 * Stand-in for Google Play Billing, which no registry here serves: the members the SDK calls, and
 * a store with nothing in it. It answers unpaid: no purchase is made, and none is owned unless a
 * test adds one to BillingClient.OWNED itself.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
