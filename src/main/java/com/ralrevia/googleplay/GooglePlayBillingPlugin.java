/*
 * Connects a script layer, reached through EventPlugin handlers, to Google Play Billing for
 * one-time in-app products. Init registers the handlers. GooglePlay_Init builds and connects the
 * client. GooglePlay_Purchase looks up product details and then launches the purchase flow.
 * Results arrive at the static purchasesUpdatedListener, which stores each purchase in
 * currentPurchase and reports it through HandlePurchase. GooglePlay_ConsumeItem then consumes that
 * purchase and clears the saved state. All state is static and shared by every call, and
 * mainActivity must be set before any registered handler runs.
 */
package com.ralrevia.googleplay;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ralrevia.luaext.EventPlugin;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayBillingPlugin {
    private static final String GOOGLEPLAYTAG = "GooglePlayBilling";
    // Google内购----------------------
    private static BillingClient mBillingClient = null;
    /**
     * Used as the builder context, as the target of runOnUiThread, and as the activity that
     * launchBillingFlow is given.
     */
    public static Activity mainActivity; // 主Activity
    /**
     * Assigned in the static initializer below, so it already exists when ConnectToGooglePlay
     * passes it to the builder.
     */
    private static PurchasesUpdatedListener purchasesUpdatedListener ;
    private static final Object mPurchaseLock = new Object();
    /**
     * Every result event is built inside a handler registered under this one shared name, not
     * triggered at the point where it is created.
     */
    private static String EventCall = "Call!";
    /**
     * Set by Purchase before its asynchronous lookup, read later when the success handler runs,
     * and cleared after a successful consume.
     */
    private static String currentOrderID;
    /**
     * The most recent purchase, from the update listener or from VerifyPurchases. HandlePurchase
     * reads its state and ConsumePurchase consumes it. It is reset to null only when a consume
     * succeeds.
     */
    private static Purchase currentPurchase;


    /**
     * Builds a fresh client with the update listener and pending purchases enabled, then starts an
     * asynchronous connection whose outcome is only logged. It is called from GooglePlay_Init on
     * the UI thread, from the disconnect callback, and from the update listener on
     * SERVICE_DISCONNECTED.
     */
    private static void ConnectToGooglePlay()
    {
        mBillingClient = BillingClient.newBuilder(mainActivity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        try

        {
            Log.d(GOOGLEPLAYTAG, "mBillingClient startConnection 开启链接！");
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult)
                {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == BillingClient.BillingResponseCode.OK)
                    {
                        Log.d(GOOGLEPLAYTAG, "onBillingSetupFinished 链接成功！");
                    }else{
                        Log.d(GOOGLEPLAYTAG, "Problem setting up in-app billing: " + billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected()
                {
                    Log.d(GOOGLEPLAYTAG, "onBillingServiceDisconnected: 链接失败！");
                    // Reconnecting builds a whole new client, so mBillingClient is replaced rather
                    // than reused.
                    ConnectToGooglePlay();
                }
            });
        }
        catch(Exception e)

        {
            e.printStackTrace();
        }

    }

    // 内购-----------------------------------
    public static void Purchase(String productId, String orderID) {
        // A null or empty product id fails at once with Dist_PurchaseFail, and the event is
        // triggered directly here. Past this check, mBillingClient is used without a null check,
        // so GooglePlay_Init must have run first.
        if (productId == null || productId.isEmpty()){
            int callToken = EventPlugin.NewCallToken();
            // Each string is staged with SetValStr and then stored at the given index with
            // SetParam, so the two calls stay paired in that order.
            EventPlugin.SetParamCount(callToken, 1);
            EventPlugin.SetValStr("productId is empty");
            EventPlugin.SetParam(callToken, 0);
            EventPlugin.TrigEvent("Dist_PurchaseFail", callToken);
            return;
        }
        // Saved before the asynchronous lookup, so a second Purchase call made before the first
        // finishes overwrites the id that the success event will carry.
        currentOrderID = orderID;
        List<String> skuList = new ArrayList<>();
        Log.d(GOOGLEPLAYTAG, "Purchase productID is " + productId);
        Log.d(GOOGLEPLAYTAG, "Purchase orderID is " + orderID);
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Requests details for exactly one INAPP product, and only the first entry of the reply is
        // used.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     @Nullable List<SkuDetails> skuDetailsList)
                    {
                        Log.d(GOOGLEPLAYTAG, "Purchase skuDetailsList size is:" + (skuDetailsList == null ? 0 : skuDetailsList.size()));
                        Log.d(GOOGLEPLAYTAG, "Purchase skuDetailsList is: " + skuDetailsList);
                        if(skuDetailsList != null && !skuDetailsList.isEmpty())
                        {
                            // The flow is launched from the activity's UI thread, using the first
                            // returned product's details.
                            mainActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run() {
                                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    BillingResult launchResult =
                                            mBillingClient.launchBillingFlow(mainActivity,
                                                    flowParams);
                                    // Only the launch status is logged. The purchase result itself
                                    // comes back through purchasesUpdatedListener.
                                    Log.d(GOOGLEPLAYTAG, "Purchase responseCode: " + launchResult.getResponseCode());
                                }
                            });
                        } else{
                            // An empty or null reply is only logged, and no event goes to the
                            // script side.
                            Log.d(GOOGLEPLAYTAG, "Purchase onSkuDetailsResponse: no this productId");
                        }
                    }
                });
    }

    /**
     * Branches on the state of currentPurchase, which both callers set to the same purchase just
     * before calling, but reads the details from the parameter. PURCHASED registers the success
     * event, PENDING is logged, and any other state does nothing.
     */
    static void HandlePurchase(Purchase purchase)
    {
        if (currentPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            Log.d(GOOGLEPLAYTAG, "商品购买确定成功，" + "token is " + purchase.getPurchaseToken()
                    + " orderId is " + purchase.getOrderId()
                    + "json data is" + purchase.getOriginalJson()
                    + "signature is" + purchase.getSignature());

            // The parameters are, in order: 0 is the product id, 1 is currentOrderID, 2 is the
            // original JSON, and 3 is the signature. The order id is read when the handler runs,
            // not when it is registered.
            EventPlugin.RegHandler(EventCall, () -> {
                int callToken = EventPlugin.NewCallToken();
                EventPlugin.SetParamCount(callToken, 4);

                EventPlugin.SetValStr(purchase.getSku());
                EventPlugin.SetParam(callToken, 0);

                EventPlugin.SetValStr(currentOrderID);
                EventPlugin.SetParam(callToken, 1);

                EventPlugin.SetValStr(purchase.getOriginalJson());
                EventPlugin.SetParam(callToken, 2);

                EventPlugin.SetValStr(purchase.getSignature());
                EventPlugin.SetParam(callToken, 3);

                EventPlugin.TrigEvent("Dist_PurchaseSuccess", callToken);
            });
        }else if (currentPurchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
            Log.d(GOOGLEPLAYTAG, "HandlePurchase: purchaseState is pending");
        }
    }

    /**
     * Does nothing when no purchase is held. Otherwise it consumes currentPurchase by its token.
     * An OK reply sends Dist_ConsumeSuccess and clears both saved fields, while a non-OK reply
     * leaves them set and sends nothing.
     */
    public static void ConsumePurchase()
    {
        if (currentPurchase!= null){
            try {
                Log.d(GOOGLEPLAYTAG, "ConsumePurchase: 是否确认了此商品" + currentPurchase.isAcknowledged());
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(currentPurchase.getPurchaseToken())
                                .build();
                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d(GOOGLEPLAYTAG, "商品购买确定成功，" + "token is " + currentPurchase.getPurchaseToken()
                                    + " orderId is " + currentPurchase.getOrderId()
                                    + "json data is" + currentPurchase.getOriginalJson()
                                    + "signature is" + currentPurchase.getSignature());

                            int callToken = EventPlugin.NewCallToken();
                            EventPlugin.SetParamCount(callToken, 1);
                            // The single parameter is the purchase's developer payload, not the
                            // saved order id.
                            EventPlugin.SetValStr(currentPurchase.getDeveloperPayload());
                            EventPlugin.SetParam(callToken, 0);
                            EventPlugin.TrigEvent("Dist_ConsumeSuccess", callToken);
                            currentPurchase = null;
                            currentOrderID = null;
                        }
                    }
                };
                // Returns at once, and success is handled in the listener. Exceptions thrown while
                // building the parameters or making this call lead to a registered
                // Dist_ConsumeFail.
                mBillingClient.consumeAsync(consumeParams, listener);
            }catch (Exception e){
                e.printStackTrace();
                EventPlugin.RegHandler(EventCall, () -> {
                    EventPlugin.TrigEvent("Dist_ConsumeFail", EventPlugin.NewCallToken());
                });
            }
        }
    }

    /**
     * Synchronously lists cached INAPP purchases and handles each one in turn. Because
     * currentPurchase is overwritten on every pass, a list of two purchases runs HandlePurchase
     * twice and leaves the second as currentPurchase, which is the one a later consume acts on.
     */
    public static void VerifyPurchases()
    {
        // Stops before querying when the client is null or not ready.
        if (!isConnection()){
            Log.d(GOOGLEPLAYTAG,"VerifyPurchases billing暂未链接");
            return;
        }

            Purchase.PurchasesResult purchases = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            BillingResult billingResult = purchases.getBillingResult();
            List<Purchase> purchasesList = purchases.getPurchasesList();

            Log.d(GOOGLEPLAYTAG, "VerifyPurchases: 查询是否有尚未完成的订单");
            // A non-OK code, or a null list, is only logged with its code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesList != null)
            {
                Log.d(GOOGLEPLAYTAG, "VerifyPurchases: purchasesList size is " + purchasesList.size());

                for (Purchase purchase : purchasesList) {
                    currentPurchase = purchase;
                    HandlePurchase(purchase);
                }
            } else {
                Log.d(GOOGLEPLAYTAG, "VerifyPurchases: 查询商品购买---错误码："
                        + billingResult.getResponseCode());
            }
    }

    /**
     * Looks up one INAPP product. The callback writes into call token 1, slot 0: the first
     * returned product id, or an empty string when nothing comes back. A null or empty input
     * returns without querying.
     */
    public static void Query(String productId)
    {
        if (productId == null || productId.isEmpty()){
            return;
        }
        List<String> skuList = new ArrayList<>();
        Log.d(GOOGLEPLAYTAG, "Query productID is " + productId);
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener()
                {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     @Nullable List<SkuDetails> skuDetailsList)
                    {
                        Log.d(GOOGLEPLAYTAG, "Query skuDetailsList size is" + (skuDetailsList == null ? 0 : skuDetailsList.size()));

                        Log.d(GOOGLEPLAYTAG, "Query onSkuDetailsResponse: " + skuDetailsList);

                        EventPlugin.SetParamCount(1, 1);
                        if(skuDetailsList != null && !skuDetailsList.isEmpty())
                        {
                            EventPlugin.SetValStr(skuDetailsList.get(0).getSku());
                        }
                        else
                        {
                            EventPlugin.SetValStr("");
                        }
                        EventPlugin.SetParam(1, 0);
                    }
                });
        // Logged right after the query is scheduled, normally before the callback has run.
        Log.d(GOOGLEPLAYTAG,"查询商品Query的异步方法");
    }
    /**
     * Registers six named handlers. Init, CheckConsumableItems, ConsumeItem and IgnoreConsumeItem
     * post their work to the UI thread, while Purchase and GetSkuDetail run directly inside the
     * handler.
     */
    private static void RegGooglePlayMethod(){
        EventPlugin.RegHandler("GooglePlay_Init", () -> { mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConnectToGooglePlay();
            }
        });
        });

        EventPlugin.RegHandler("GooglePlay_Purchase", () -> {
            // Reads slot 0 of call token 0 as the product id, and slot 1 as the order id.
            EventPlugin.GetParam(0,0);
            String productId = EventPlugin.GetValStr();
            EventPlugin.GetParam(0,1);
            String orderId = EventPlugin.GetValStr();
            Purchase(productId,orderId);
        });

        EventPlugin.RegHandler("GooglePlay_CheckConsumableItems", () -> {mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from the purchase query is caught here and turned into a
                // registered Dist_CheckConsumableItemsFail event.
                try {
                    Log.d(GOOGLEPLAYTAG,"GooglePlay_CheckConsumableItems!!");
                    VerifyPurchases();
                }catch (Exception e){
                    e.printStackTrace();
                    EventPlugin.RegHandler(EventCall, () -> {
                        EventPlugin.TrigEvent("Dist_CheckConsumableItemsFail", EventPlugin.NewCallToken());
                    });
                }
            }
        });

        });

        EventPlugin.RegHandler("GooglePlay_ConsumeItem", () -> {mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(GOOGLEPLAYTAG,"GooglePlay_ConsumeItem!!");
                ConsumePurchase();
            }
        });
        });

        // The posted runnable is empty, so this name is accepted but has no effect on billing
        // state.
        EventPlugin.RegHandler("GooglePlay_IgnoreConsumeItem", () -> {mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        });

        EventPlugin.RegHandler("GooglePlay_GetSkuDetail", () -> {
            // Only slot 0 is read, and it is passed through as the product id.
            EventPlugin.GetParam(0,0);
            String productId = EventPlugin.GetValStr();
            Query(productId);
        });
    }


    /**
     * Only registers handlers. No billing connection exists until the script side invokes
     * GooglePlay_Init.
     */
    public static void Init(){
        RegGooglePlayMethod();
    }

    /**
     * False for a client that was never built, otherwise whatever the client reports about
     * readiness.
     */
    private static boolean isConnection(){
        if (mBillingClient == null){
            return false;
        }else {
            return mBillingClient.isReady();
        }
    }
    public static void OnResume() {
    }

    static {
        // OK with a non-null list handles each purchase. USER_CANCELED registers Dist_PurchaseFail
        // with "user canceled". SERVICE_DISCONNECTED reconnects and sends no event. Any other code
        // registers a failure carrying the code, so a code of 5 yields "error codes 5".
        purchasesUpdatedListener = (billingResult, purchases)->
        {

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            {
                for (Purchase purchase : purchases)
                {
                    // Must come before HandlePurchase, because that method checks the state of
                    // currentPurchase rather than of its argument.
                    currentPurchase = purchase;
                    HandlePurchase(purchase);
                }
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED){
                Log.d(GOOGLEPLAYTAG, "onPurchasesUpdated: user canceled");
                EventPlugin.RegHandler(EventCall, () -> {
                    int callToken = EventPlugin.NewCallToken();
                    EventPlugin.SetParamCount(callToken, 1);
                    EventPlugin.SetValStr("user canceled");
                    EventPlugin.SetParam(callToken, 0);
                    EventPlugin.TrigEvent("Dist_PurchaseFail", callToken);
                });
            }

            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED){
              // The client is rebuilt, but the script side hears nothing, and the purchase is not
              // retried.
              ConnectToGooglePlay();
            }

            else {
                Log.d(GOOGLEPLAYTAG, "onPurchasesUpdated: error codes " + billingResult.getResponseCode());
                EventPlugin.RegHandler(EventCall, () -> {
                    int callToken = EventPlugin.NewCallToken();
                    EventPlugin.SetParamCount(callToken, 1);
                    EventPlugin.SetValStr("error codes " + billingResult.getResponseCode());
                    EventPlugin.SetParam(callToken, 0);
                    EventPlugin.TrigEvent("Dist_PurchaseFail", callToken);
                });
            }
        };
    }
}
