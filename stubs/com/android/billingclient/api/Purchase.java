/*
 * Stand-in for Google Play Billing, which no registry here serves: the members the SDK calls, and
 * a store with nothing in it. It answers unpaid: no purchase is made, and none is owned unless a
 * test adds one to BillingClient.OWNED itself.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store describes it in JSON: orderId, packageName, productIds, purchaseTime,
 * purchaseState, purchaseToken, obfuscatedAccountId, obfuscatedProfileId.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    /**
     * The ad unit id is ignored in this stub; the GroMore SDK loads the ad of that unit.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /**
     * Gives the raw JSON value, 0 when absent; the library gives PURCHASED for any value but 4,
     * which it reports as PENDING.
     */
    public int getPurchaseState() {
        return json.optInt("purchaseState");
    }

    /**
     * null when the purchase carries neither obfuscated id.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        if (!json.has("obfuscatedAccountId") && !json.has("obfuscatedProfileId")) {
            return null;
        }
        return new AccountIdentifiers(json.optString("obfuscatedAccountId"), json.optString("obfuscatedProfileId"));
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public String getSignature() {
        return signature;
    }

    String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
