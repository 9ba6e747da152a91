/*
 * Covers the luaext core. It checks that MainActivity hands itself to all plug-ins and forwards
 * stop to Tapjoy. It checks EventPlugin's argument and reply slots, handler replacement and the
 * Call! handler that runs only once. It also checks the string AndroidNotch builds from the
 * engine's notch values and the screen size.
 */
package com.ralrevia.luaext;

import static com.ralrevia.luaext.Script.heard;
import static com.ralrevia.luaext.Script.listen;
import static com.ralrevia.luaext.Script.raise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.util.DisplayMetrics;

import com.capstone.bugly.BuglyPlugin;
import com.capstone.twitter.TwitterPlugin;
import com.google.samples.quickstart.signin.SignInActivity;
import com.ralrevia.adjust.AdjustPlugin;
import com.ralrevia.googleplay.GooglePlayBillingPlugin;
import com.ralrevia.sdk.SDKPlugin;
import com.ralrevia.tapjoy.TapjoyPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityHandsItselfToThePluginsAndForwardsItsLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // All seven plug-in fields must hold this very activity, not one left by an earlier test.
        for (Object plugin : new Object[] {SDKPlugin.mainActivity, SignInActivity.mainActivity, TwitterPlugin.mainActivity,
                TapjoyPlugin.mainActivity, AdjustPlugin.mainActivity, BuglyPlugin.mainActivity, GooglePlayBillingPlugin.mainActivity}) {
            assertSame(activity, plugin);
        }
        controller.stop();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tapjoy");
        // The last two Tapjoy log lines are the start from setup and the stop just forwarded.
        // Reading from the end skips lines logged earlier.
        assertEquals("onActivityStart [MainActivity]", logs.get(logs.size() - 2).msg);
        assertEquals("onActivityStop [MainActivity]", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void eventsCarryArgumentsAndRepliesAndALaterHandlerReplacesTheEarlier() {
        EventPlugin.RegHandler("Echo", () -> {
            EventPlugin.GetParam(0, 1);
            // The second argument, -2.9, is read as a number and the cast truncates toward zero,
            // giving -2, so the reply is -2!.
            long truncated = (long) EventPlugin.GetValNum();
            EventPlugin.SetParamCount(1, 1);
            EventPlugin.SetValStr(truncated + "!");
            EventPlugin.SetParam(1, 0);
        });
        assertEquals("-2!", raise("Echo", "x", "-2.9"));
        EventPlugin.RegHandler("Echo", () -> { });
        // The replacement handler writes nothing, and TrigEvent resets token 1 to an empty list,
        // so the reply is null rather than the earlier -2!.
        assertNull("each raised event starts with empty return slots", raise("Echo", "x", "7"));

        listen("Dist_Ping");
        // TrigEvent removes the Call! handler as it runs it, so this handler runs once, for the
        // raise below.
        EventPlugin.RegHandler("Call!", () -> {
            int token = EventPlugin.NewCallToken();
            EventPlugin.SetValBool(true);
            // Only slot 1 is set on the fresh token, so SetParam pads slot 0 with null. The
            // listener skips null slots and hears just Dist_Ping true.
            EventPlugin.SetParam(token, 1);
            EventPlugin.TrigEvent("Dist_Ping", token);
        });
        raise("Call!");
        assertEquals("[Dist_Ping true]", heard.toString());
    }

    @Test
    public void notchDataGivesTheScreenInPortraitOrderAndTheNotchTheEngineSet() {
        AndroidNotch.SetNotchParamForAPIP(true, 120, 80);
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        String portrait = dm.widthPixels + "," + dm.heightPixels;
        // Width and height are taken from the display metrics before the switch to landscape. The
        // same string is expected afterwards, so the screen part stays in portrait order.
        String expected = "true,120,80," + portrait;
        assertEquals(expected, AndroidNotch.GetNotchData(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(expected, AndroidNotch.GetNotchData(RuntimeEnvironment.getApplication()));
        AndroidNotch.SetNotchParamForAPIP(false, 0, 0);
        // Clearing the notch zeroes its size but leaves the screen part unchanged.
        assertEquals("false,0,0," + portrait, AndroidNotch.GetNotchData(RuntimeEnvironment.getApplication()));
    }
}
