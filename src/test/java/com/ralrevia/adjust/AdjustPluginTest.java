/*
 * Through ShadowAdjust, checks that MainActivity's lifecycle drives the Adjust session and that
 * two script events build Adjust events from their arguments.
 */
package com.ralrevia.adjust;

import static com.ralrevia.luaext.Script.raise;
import static org.junit.Assert.assertEquals;

import com.adjust.sdk.ShadowAdjust;
import com.ralrevia.luaext.MainActivity;
import com.ralrevia.luaext.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdjust.class)
public class AdjustPluginTest {
    @Test
    public void theActivityDrivesTheSession() {
        ShadowAdjust.tracked.clear();
        // setup runs create, start and resume, and pause follows, so the shadow records onCreate,
        // onResume and onPause in that order.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals("[onCreate YOUR_ADJUST_APP_TOKEN production, onResume, onPause]", ShadowAdjust.tracked.toString());
    }

    @Test
    public void handlersTrackTheEventsTheScriptDescribes() {
        Script.start();
        ShadowAdjust.tracked.clear();
        // As the expected text shows, revenue arguments come as order id, currency, revenue and
        // event token. Callback arguments come as the token, a pair count of 2 and that many
        // key-value pairs, which end up in callbackParameters.
        raise("Adjust_TrackEvent_Revenue", "GPA.1", "USD", "4.99", "abc123");
        raise("Adjust_TrackEvent_Callback", "def456", "2", "level", "3", "hero", "mage");
        assertEquals("[abc123 4.99 USD GPA.1 null, def456 null null null {level=3, hero=mage}]", ShadowAdjust.tracked.toString());
    }
}
