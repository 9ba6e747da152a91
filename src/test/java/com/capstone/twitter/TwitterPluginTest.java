/*
 * Drives the Twitter plug-in the way a script would. The test raises its events through Script and
 * answers the login screen the plug-in starts through Robolectric's shadow activity. It then
 * checks the replies heard, the session state and what reached a local TwitterApiServer. Login
 * replies are collected by raising Call!, and share replies by running the main looper until they
 * arrive.
 */
package com.capstone.twitter;

import static com.ralrevia.luaext.Script.heard;
import static com.ralrevia.luaext.Script.listen;
import static com.ralrevia.luaext.Script.raise;
import static com.twitter.sdk.android.core.identity.TwitterAuthClient.EXTRA_SECRET;
import static com.twitter.sdk.android.core.identity.TwitterAuthClient.EXTRA_TOKEN;
import static com.twitter.sdk.android.core.identity.TwitterAuthClient.EXTRA_USER_ID;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralrevia.luaext.MainActivity;
import com.ralrevia.luaext.Script;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import twitterapi.TwitterApiServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterPluginTest {
    /**
     * Takes the next activity started for a result and checks its request code and consumer key.
     * It then returns the activity with resultCode and a fixed user id, token and secret. The 42
     * user id is what appears in the heard Dist_LoginSuccess lines.
     */
    private static void answerLogin(MainActivity activity, int resultCode) {
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult login = screen.getNextStartedActivityForResult();
        assertEquals(TwitterAuthClient.REQUEST_CODE, login.requestCode);
        assertEquals("YOUR_TWITTER_CONSUMER_KEY", login.intent.getStringExtra(TwitterAuthClient.EXTRA_CONSUMER_KEY));
        screen.receiveResult(login.intent, resultCode,
                new Intent().putExtra(EXTRA_USER_ID, 42L).putExtra(EXTRA_TOKEN, "42-tk").putExtra(EXTRA_SECRET, "ts"));
    }

    @Test
    public void onCreateSetsTwitterUpWithTheResourceKeys() {
        Script.start();
        assertEquals("YOUR_TWITTER_CONSUMER_KEY", TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        assertEquals("YOUR_TWITTER_CONSUMER_SECRET", TwitterCore.getInstance().getAuthConfig().getConsumerSecret());
    }

    @Test
    public void loginReportsTheUserAnswersAtOnceWithASessionAndLogoutClearsIt() {
        MainActivity activity = Script.start();
        // Logging out first makes the first login start the login screen, whatever session an
        // earlier test left.
        raise("SDK_Twitter_Logout");
        listen("Dist_LoginSuccess", "Dist_Twitter_LoginFailed");
        raise("SDK_Twitter_Login");
        answerLogin(activity, Activity.RESULT_OK);
        // Call! collects the reply, so the login answered with RESULT_OK is heard as
        // Dist_LoginSuccess 42 twitter.
        raise("Call!");
        // With a session now active, a second login starts no screen, as the next assert shows. It
        // still reports success on the next Call!, which is why the success line is heard twice.
        raise("SDK_Twitter_Login");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        raise("Call!");

        raise("SDK_Twitter_Logout");
        assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
        raise("SDK_Twitter_Login");
        // After logout, a cancelled answer gives Dist_Twitter_LoginFailed, the third heard entry.
        answerLogin(activity, Activity.RESULT_CANCELED);
        raise("Call!");
        assertEquals("[Dist_LoginSuccess 42 twitter, Dist_LoginSuccess 42 twitter, Dist_Twitter_LoginFailed]", heard.toString());
    }

    @Test
    public void shareLogsInFirstThenPostsTheImageAndText() throws Exception {
        TwitterApiServer api = new TwitterApiServer();
        // Points twitter4j's REST base URL at the local server. The finally block clears the
        // property and stops the server, so later tests don't reach it.
        System.setProperty("twitter4j.restBaseURL", api.baseUrl());
        try {
            MainActivity activity = Script.start();
            File image = File.createTempFile("shot", ".png");
            Files.write(image.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10});
            raise("SDK_Twitter_Logout");
            listen("TwitterShareCallback", "Twitter_ShareCallback_Failed");

            // With no session, the share logs in first, so the login screen must be answered
            // before the post can be heard.
            raise("SDK_Twitter_Share", image.getPath(), "Cleared stage 3!");
            answerLogin(activity, Activity.RESULT_OK);
            awaitHeard(1);
            // A path with no file behind it fails the share, heard as
            // Twitter_ShareCallback_Failed, and posts nothing, so the server holds exactly one
            // post.
            raise("SDK_Twitter_Share", image.getPath() + ".missing", "nothing");
            awaitHeard(2);

            assertEquals("[TwitterShareCallback, Twitter_ShareCallback_Failed]", heard.toString());
            assertEquals(1, api.posts.size());
            assertEquals("Cleared stage 3!", api.posts.get(0).status);
            assertArrayEquals(Files.readAllBytes(image.toPath()), api.posts.get(0).media);
        } finally {
            System.clearProperty("twitter4j.restBaseURL");
            api.stop();
        }
    }

    // The upload runs on its own thread and answers on the UI thread.
    private static void awaitHeard(int count) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart (about ten seconds), running queued main-looper
        // work each time. On timeout it returns without failing and leaves the assertions to
        // report it.
        for (int i = 0; i < 200 && heard.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
