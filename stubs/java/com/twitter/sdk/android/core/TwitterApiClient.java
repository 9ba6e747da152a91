// Stand-in for Twitter Kit's TwitterApiClient: the services of the Twitter API for a session.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
    /**
     * The session is ignored; Twitter Kit signs requests with it.
     */
    public TwitterApiClient(TwitterSession session) {
    }

    public AccountService getAccountService() {
        return new AccountService();
    }
}
