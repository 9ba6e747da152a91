// Stand-in for Twitter Kit's TwitterAuthClient. It starts the Twitter login screen for result with
// request code 140; the screen is not part of the project, and its answer, forwarded to
// onActivityResult, carries the user id, token and secret under the EXTRA_ names.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";

    private Callback<TwitterSession> callback;

    /**
     * A second call simply replaces the pending callback and starts another screen, whereas
     * Twitter Kit refuses a new authorize while one is still in progress.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE)
                .putExtra(EXTRA_CONSUMER_KEY, TwitterCore.getInstance().getAuthConfig().getConsumerKey());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)
                && data.hasExtra(EXTRA_TOKEN) && data.hasExtra(EXTRA_SECRET)) {
            TwitterSession session = new TwitterSession(new TwitterAuthToken(
                    data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_SECRET)),
                    data.getLongExtra(EXTRA_USER_ID, 0));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            pending.success(new Result<TwitterSession>(session));
        } else {
            pending.failure(new TwitterException("Authorize failed."));
        }
    }
}
