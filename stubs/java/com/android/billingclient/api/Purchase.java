// Stand-in for Play Billing Library 3's Purchase: reads the purchase's JSON as the store wrote it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.data = new JSONObject(originalJson);
    }

    public int getPurchaseState() {
        // Every raw purchaseState except 0 reads as PENDING in this stub; the library reports
        // PENDING only for the store's pending value and PURCHASED for the rest.
        return data.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }

    public String getPurchaseToken() {
        return data.optString("purchaseToken");
    }

    public String getOrderId() {
        return data.optString("orderId");
    }

    public String getSku() {
        return data.optString("productId");
    }

    public String getDeveloperPayload() {
        return data.optString("developerPayload");
    }

    public boolean isAcknowledged() {
        return data.optBoolean("acknowledged");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
