// Stand-in for Play Billing Library 3's BillingClient, with the store kept in the process: a product
// catalogue that addProduct fills and the purchases owned. A purchase flow answers unpaid (the user
// cancels) unless a test has called setPaying(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final Set<String> catalogue = new LinkedHashSet<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean paying;
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void addProduct(String sku) {
        catalogue.add(sku);
    }

    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * The listener runs before this returns, always with OK; the library binds to the Play Store
     * service and calls back later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (catalogue.contains(sku)) found.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    /**
     * The activity is ignored and the purchases listener runs before this returns; the library
     * shows the store's purchase screen and reports the outcome later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paying) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            return new BillingResult(BillingResponseCode.OK);
        }
        try {
            String json = new JSONObject()
                    .put("orderId", "GPA." + (++orders))
                    .put("productId", params.skuDetails.getSku())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseState", 0)
                    .toString();
            // Play signs the JSON with the developer's key; the stand-in's signature is its digest.
            String signature = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8)));
            Purchase purchase = new Purchase(json, signature);
            owned.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
            return new BillingResult(BillingResponseCode.OK);
        } catch (JSONException | NoSuchAlgorithmException e) {
            return new BillingResult(BillingResponseCode.ERROR);
        }
    }

    /**
     * skuType is ignored here, so every owned purchase is listed; the library lists only purchases
     * of the given type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned.values()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        int code = owned.remove(params.purchaseToken) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        responseListener.onConsumeResponse(new BillingResult(code), params.purchaseToken);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither a listener nor enablePendingPurchases is required here; the library's build
         * throws without them.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }
}
