/*
 * Runs purchases, consumption and product lookups against the BillingClient used in tests.
 * Products and the paying state are set through its static methods. Each test registers its
 * products and raises GooglePlay_Init before any other billing event, and results are heard
 * through listen after Call!.
 */
package com.ralrevia.googleplay;

import static com.ralrevia.luaext.Script.heard;
import static com.ralrevia.luaext.Script.listen;
import static com.ralrevia.luaext.Script.raise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.ralrevia.luaext.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingPluginTest {
    @Test
    public void purchaseFailsUnpaidSucceedsPaidAndIsReportedUntilConsumed() {
        Script.start();
        BillingClient.addProduct("gem_100");
        raise("GooglePlay_Init");
        listen("Dist_PurchaseFail", "Dist_PurchaseSuccess", "Dist_ConsumeSuccess");

        // An empty product id fails with its own reason. An unpaid purchase of a known product
        // fails as user canceled, and both failures are heard after Call!.
        raise("GooglePlay_Purchase", "", "order-0");
        raise("GooglePlay_Purchase", "gem_100", "order-1");
        raise("Call!");
        assertEquals("[Dist_PurchaseFail productId is empty, Dist_PurchaseFail user canceled]", heard.toString());

        // The paying state is static, so finally resets it. Otherwise later purchases in the same
        // process would be paid.
        BillingClient.setPaying(true);
        try {
            listen("Dist_PurchaseSuccess");
            raise("GooglePlay_Purchase", "gem_100", "order-2");
            raise("Call!");
            raise("GooglePlay_CheckConsumableItems");
            raise("Call!");
        } finally {
            BillingClient.setPaying(false);
        }
        // The purchase and the check for unconsumed items each report the same success line:
        // product, order id, the purchase JSON and a last non-blank field.
        assertEquals(2, heard.size());
        assertEquals(heard.get(0), heard.get(1));
        assertTrue(heard.get(0), heard.get(0).matches("Dist_PurchaseSuccess gem_100 order-2 \\{.*\"productId\":\"gem_100\".*} \\S+"));

        listen("Dist_ConsumeSuccess", "Dist_PurchaseSuccess");
        // Once the item is consumed, the check reports no purchase. Dist_ConsumeSuccess carries an
        // empty argument, which is why its heard line ends in a space.
        raise("GooglePlay_ConsumeItem");
        raise("GooglePlay_CheckConsumableItems");
        raise("Call!");
        assertEquals("[Dist_ConsumeSuccess ]", heard.toString());
    }

    @Test
    public void skuDetailAnswersTheIdTheStoreKnows() {
        Script.start();
        BillingClient.addProduct("gem_500");
        raise("GooglePlay_Init");
        assertEquals("gem_500", raise("GooglePlay_GetSkuDetail", "gem_500"));
        // An id the store doesn't know answers the empty string, not null.
        assertEquals("", raise("GooglePlay_GetSkuDetail", "gem_unknown"));
    }
}
