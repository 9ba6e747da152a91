/*
 * Tests the Google sign-in plug-in through script events: login answered through the shadow
 * activity's result, logout, the store-rating link and the advertising id. Events the plug-in
 * raises back are heard through listen, and direct replies are read from raise.
 */
package com.google.samples.quickstart.signin;

import static com.ralrevia.luaext.Script.heard;
import static com.ralrevia.luaext.Script.listen;
import static com.ralrevia.luaext.Script.raise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.ralrevia.luaext.MainActivity;
import com.ralrevia.luaext.Script;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    @Test
    public void googleLoginReportsTheAccountOrTheFailureOnCall() {
        MainActivity activity = Script.start();
        ShadowActivity screen = shadowOf(activity);
        listen("Dist_LoginSuccess", "Dist_LoginFailed");

        raise("SDK_Google_Login");
        // The plug-in starts sign-in for a result. Sending it back with an account id extra
        // produces Dist_LoginSuccess 1089 google on the next Call!.
        ShadowActivity.IntentForResult signIn = screen.getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        screen.receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID, "1089"));
        raise("Call!");

        raise("SDK_Google_Login");
        // A cancelled result with no data is heard as Dist_LoginFailed.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        raise("Call!");
        assertEquals("[Dist_LoginSuccess 1089 google, Dist_LoginFailed]", heard.toString());
    }

    @Test
    public void logoutRaisesDistLogoutAndRepliesTrue() {
        Script.start();
        listen("Dist_Logout");
        raise("SDK_Google_Login");
        raise("SDK_Logout");
        // Call! returns the logout's reply, true. The test then idles the main looper and raises
        // Call! once more before expecting Dist_Logout to have been heard.
        assertEquals("true", raise("Call!"));
        shadowOf(Looper.getMainLooper()).idle();
        raise("Call!");
        assertEquals("[Dist_Logout]", heard.toString());
    }

    @Test
    public void guideEvaluateOpensTheAppsStorePage() {
        MainActivity activity = Script.start();
        raise("SDK_GuideEvaluate");
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The link is the market details page for the app's own package, sent to the
        // com.android.vending package.
        assertEquals("market://details?id=com.ralrevia.luaext", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void advertisingIdComesBackOnCall() {
        Script.start();
        raise("SDK_AdvertisingId");
        // The id comes back in the Call! reply, and asking a second time must give the same id.
        String id = raise("Call!");
        assertNotNull(id);
        raise("SDK_AdvertisingId");
        assertEquals(id, raise("Call!"));
    }
}
