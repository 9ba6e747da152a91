// Stand-in for the Tapjoy SDK. connect always succeeds; what the SDK would send to Tapjoy is logged
// under the tag "Tapjoy" instead, and loaded placements are kept by name.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class Tapjoy {
    static final String TAG = "Tapjoy";
    static final Map<String, TJPlacement> placements = new HashMap<String, TJPlacement>();
    private static boolean connected;

    static void log(String call, Object... values) {
        Log.i(TAG, call + " " + Arrays.toString(values));
    }

    /**
     * Does nothing here; the SDK turns its debug logging on or off.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static void setGcmSender(String senderId) {
        log("setGcmSender", senderId);
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        log("connect", sdkKey);
        connected = true;
        // The listener runs before connect returns; the SDK reports success or failure later, once
        // its servers answer.
        listener.onConnectSuccess();
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * Ignored here; the SDK keeps the activity it shows placement content in.
     */
    public static void setActivity(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
        log("onActivityStart", activity.getLocalClassName());
    }

    public static void onActivityStop(Activity activity) {
        log("onActivityStop", activity.getLocalClassName());
    }

    public static void trackPurchase(String currencyCode, String productName, String price, String campaignId) {
        log("trackPurchase", currencyCode, productName, price, campaignId);
    }

    public static void trackEvent(String name) {
        log("trackEvent", name);
    }

    public static void trackEvent(String name, long value) {
        log("trackEvent", name, value);
    }

    public static void trackEvent(String category, String name, long value) {
        log("trackEvent", category, name, value);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2) {
        log("trackEvent", category, name, parameter1, parameter2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2, long value) {
        log("trackEvent", category, name, parameter1, parameter2, value);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2,
                                  String valueName, long value) {
        log("trackEvent", category, name, parameter1, parameter2, valueName, value);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2,
                                  String value1Name, long value1, String value2Name, long value2) {
        log("trackEvent", category, name, parameter1, parameter2, value1Name, value1, value2Name, value2);
    }

    public static void trackEvent(String category, String name, String parameter1, String parameter2,
                                  String value1Name, long value1, String value2Name, long value2,
                                  String value3Name, long value3) {
        log("trackEvent", category, name, parameter1, parameter2, value1Name, value1, value2Name, value2,
                value3Name, value3);
    }

    public static void setUserID(String userId) {
        log("setUserID", userId);
    }

    public static void setUserLevel(int level) {
        log("setUserLevel", level);
    }

    public static void setUserFriendCount(int friendCount) {
        log("setUserFriendCount", friendCount);
    }

    /** The placement loaded under the name, or a new one with no content. */
    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        TJPlacement placement = placements.get(name);
        // A stored placement keeps the listener it was made with, and the listener given here is
        // dropped, where the SDK builds a new placement with it.
        return placement != null ? placement : new TJPlacement(null, name, listener);
    }
}
