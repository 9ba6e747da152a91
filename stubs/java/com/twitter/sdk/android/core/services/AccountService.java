// Stand-in for Twitter Kit's AccountService. verifyCredentials gives a request that is sent only
// when a callback is enqueued on it; the project enqueues none, so the stand-in sends nothing.
package com.twitter.sdk.android.core.services;

public class AccountService {
    public Object verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new Object();
    }
}
