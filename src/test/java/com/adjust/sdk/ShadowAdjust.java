/*
 * Robolectric shadow for Adjust that replaces the SDK's static calls. Each call adds one line to a
 * shared list, so a test can compare the list's text with the calls it expects.
 */
package com.adjust.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the session calls, and each event handed to Adjust.trackEvent: token, revenue, currency,
 * order id, callback parameters.
 */
@Implements(Adjust.class)
public class ShadowAdjust {
    /**
     * Static and shared across tests, so each test clears it before acting.
     */
    public static final List<String> tracked = new ArrayList<>();

    @Implementation
    protected static void onCreate(AdjustConfig config) {
        // onCreate records the config's app token and environment; onResume and onPause record
        // only their names.
        tracked.add("onCreate " + config.appToken + " " + config.environment);
    }

    @Implementation
    protected static void onResume() {
        tracked.add("onResume");
    }

    @Implementation
    protected static void onPause() {
        tracked.add("onPause");
    }

    @Implementation
    protected static void trackEvent(AdjustEvent event) {
        // Fields the event never set print as null, as AdjustPluginTest's expected text shows.
        tracked.add(event.eventToken + " " + event.revenue + " " + event.currency + " " + event.orderId + " " + event.callbackParameters);
    }
}
