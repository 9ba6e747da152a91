// Stand-in for Twitter Kit's Twitter: keeps the configuration it is initialized with.
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
