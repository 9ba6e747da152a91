/*
 * Checks what the Tapjoy plug-in passes to the Tapjoy SDK by reading Robolectric log lines tagged
 * Tapjoy. Each line is a method name followed by its arguments in brackets. Before each test the
 * activity is started and the log is cleared, so only lines caused by the test's own events are
 * seen.
 */
package com.ralrevia.tapjoy;

import static com.ralrevia.luaext.Script.raise;
import static org.junit.Assert.assertEquals;

import com.ralrevia.luaext.Script;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TapjoyPluginTest {
    @Before
    public void start() {
        Script.start();
        ShadowLog.clear();
    }

    /**
     * The message of every Tapjoy-tagged line, in logged order.
     */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tapjoy")) messages.add(item.msg);
        return messages;
    }

    @Test
    public void connectsOnCreateAndOnRequest() {
        // Clears the log and starts another activity, so the connect from onCreate is recorded
        // along with the requested one, two connects in all.
        ShadowLog.clear();
        Script.start();
        raise("SDK_TapjoyConnect");
        List<String> sent = sent();
        assertEquals(2, sent.stream().filter(m -> m.equals("connect [YOUR_TAPJOY_SDK_KEY]")).count());
        // The GCM sender id is set on the line just before the first connect.
        assertEquals("setGcmSender [YOUR_GCM_SENDER_ID]", sent.get(sent.indexOf("connect [YOUR_TAPJOY_SDK_KEY]") - 1));
    }

    @Test
    public void trackingCallsReachTheSdkWithTheirValuesNumbersTruncated() {
        // Event values, the user level and friend counts are truncated toward zero (3.7 to 3, -2.9
        // to -2, 12.8 to 12). The purchase price stays 0.99, and the purchase's fourth argument
        // arrives as null.
        raise("SDK_TapjoyTrackPurchase", "USD", "gem_100", "0.99", "order-7");
        raise("SDK_TapjoyTrackEvent_n", "boot");
        raise("SDK_TapjoyTrackEvent_n1v", "stage", "3.7");
        raise("SDK_TapjoyTrackEvent_cn1v", "shop", "buy", "-2.9");
        raise("SDK_TapjoyTrackEvent_cn2p", "shop", "buy", "p1", "p2");
        raise("SDK_TapjoyTrackEvent_cn2p1v", "shop", "buy", "p1", "p2", "5");
        raise("SDK_TapjoyTrackEvent_cn2p1kv", "shop", "buy", "p1", "p2", "gold", "10.5");
        raise("SDK_TapjoyTrackEvent_cn2p2kv", "shop", "buy", "p1", "p2", "gold", "10", "gems", "20");
        raise("SDK_TapjoyTrackEvent_cn2p3kv", "shop", "buy", "p1", "p2", "gold", "10", "gems", "20", "xp", "30.9");
        raise("SDK_TapjoySetUserId", "player-1");
        raise("SDK_TapjoySetUserLevel", "12.8");
        raise("SDK_TapjoySetUserFriendCount", "4");
        assertEquals(java.util.Arrays.asList(
                "trackPurchase [USD, gem_100, 0.99, null]",
                "trackEvent [boot]",
                "trackEvent [stage, 3]",
                "trackEvent [shop, buy, -2]",
                "trackEvent [shop, buy, p1, p2]",
                "trackEvent [shop, buy, p1, p2, 5]",
                "trackEvent [shop, buy, p1, p2, gold, 10]",
                "trackEvent [shop, buy, p1, p2, gold, 10, gems, 20]",
                "trackEvent [shop, buy, p1, p2, gold, 10, gems, 20, xp, 30]",
                "setUserID [player-1]",
                "setUserLevel [12]",
                "setUserFriendCount [4]"), sent());
    }

    @Test
    public void aLoadedPlacementShowsAndAnUnloadedOneDoesNot() {
        // A placement that was never set sends no showContent. Only offerwall shows, and its
        // showContent is the line just before the content-shown line.
        raise("SDK_TapjoyShowPlacement", "never_loaded");
        raise("SDK_TapjoySetPlacement", "offerwall");
        raise("SDK_TapjoyShowPlacement", "offerwall");
        List<String> sent = sent();
        assertEquals(1, sent.stream().filter(m -> m.startsWith("showContent")).count());
        assertEquals("showContent [offerwall]", sent.get(sent.indexOf("Tapjoy connect call onContentShow") - 1));
    }
}
