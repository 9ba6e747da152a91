/*
 * Bridges Twitter sign-in, sign-out and image sharing to script events through EventPlugin.
 * OnCreate initializes the Twitter SDK with the consumer key and secret from string resources, and
 * Init registers the SDK_Twitter_Login, SDK_Twitter_Logout and SDK_Twitter_Share handlers. Login
 * and share reuse the stored active session when there is one; otherwise they start authorization
 * from mainActivity, which can only finish if the host forwards activity results to
 * onActivityResult. Outcomes are reported by passing a runnable to EventPlugin.RegHandler under
 * the "Call!" key, and that runnable builds a call token and triggers a named event; the upload
 * itself is delegated to twitterImagePost.
 */
package com.capstone.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralrevia.luaext.EventPlugin;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

public class TwitterPlugin {
    /**
     * Host activity used as the context for SDK setup, as the parent of the authorization screen
     * and as the UI-thread target, so it must be assigned before OnCreate and before any
     * registered handler fires.
     */
    public static Activity mainActivity;

    public static String TAG = "twitter";

    /**
     * Created lazily by the login or share handler and kept across calls, so the client that
     * started authorize is the same one that later receives onActivityResult.
     */
    private static TwitterAuthClient twitterAuthClient;


    /**
     * The handlers registered in Init read TwitterCore session state, so this SDK initialization
     * is expected to run before them; debug logging is enabled here.
     */
    public static void OnCreate() {
        Context appContext = mainActivity.getApplicationContext();

        TwitterConfig config = new TwitterConfig.Builder(mainActivity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(
                        appContext.getResources().getString(R.string.twitter_consumer_key),
                        appContext.getResources().getString(R.string.twitter_consumer_secret)
                ))
                .debug(true)
                .build();

        Twitter.initialize(config);
    }


    /**
     * Key passed to EventPlugin.RegHandler for every result runnable this class hands back,
     * whether success or failure.
     */
    private static String EventCall = "Call!";


    /**
     * Login and logout bodies are wrapped with RunOnUIThread, so they run on mainActivity's UI
     * thread; the share body is registered unwrapped and runs on whatever thread invokes it.
     */
    public static void Init() {

        EventPlugin.RegHandler("SDK_Twitter_Login", RunOnUIThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A stored session short-circuits the sign-in screen: success is reported at
                    // once with that session's user id.
                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

                    if (session == null) {
                        if (twitterAuthClient == null)
                            twitterAuthClient = new TwitterAuthClient();

                        // The result of this flow comes back through onActivityResult, and then
                        // through one of the two callbacks below.
                        twitterAuthClient.authorize(mainActivity, new Callback<TwitterSession>() {
                            @Override
                            public void success(Result<TwitterSession> result) {
                                Log.d(TAG, "Login success-----------------");
                                // The user id is converted to a string here so the runnable below
                                // can send it as a text parameter.
                                String uid = String.valueOf(result.data.getUserId());

                                EventPlugin.RegHandler(EventCall, new Runnable() {
                                    @Override
                                    public void run() {


                                        // Event parameters are built the same way everywhere in
                                        // this class: declare the count on a new token, then for
                                        // each slot set the value with SetValStr and bind it with
                                        // SetParam at its index. Here slot 0 holds the user id and
                                        // slot 1 the provider name "twitter".
                                        int token = EventPlugin.NewCallToken();
                                        EventPlugin.SetParamCount(token, 2);


                                        EventPlugin.SetValStr(uid);
                                        EventPlugin.SetParam(token, 0);

                                        EventPlugin.SetValStr("twitter");
                                        EventPlugin.SetParam(token, 1);

                                        EventPlugin.TrigEvent("Dist_LoginSuccess", token);


                                    }
                                });


                            }

                            @Override
                            public void failure(TwitterException exception) {
                                Log.d(TAG, "login failed-------------------");

                                EventPlugin.RegHandler(EventCall, new Runnable() {
                                    @Override
                                    public void run() {

                                        int token = EventPlugin.NewCallToken();
                                        // The failure event carries no parameters, only a fresh
                                        // token.
                                        EventPlugin.TrigEvent("Dist_Twitter_LoginFailed", token);


                                    }
                                });
                            }
                        });
                    } else {

                        // Sends the same Dist_LoginSuccess shape as a fresh login, so scripts need
                        // not know whether authorization was shown.
                        EventPlugin.RegHandler(EventCall, new Runnable() {
                            @Override
                            public void run() {


                                int token = EventPlugin.NewCallToken();
                                EventPlugin.SetParamCount(token, 2);


                                EventPlugin.SetValStr(String.valueOf(session.getUserId()));
                                EventPlugin.SetParam(token, 0);

                                EventPlugin.SetValStr("twitter");
                                EventPlugin.SetParam(token, 1);

                                EventPlugin.TrigEvent("Dist_LoginSuccess", token);


                            }
                        });

                    }


                } catch (Exception e) {
                    // Any exception while reading the session or starting authorization is
                    // reported as the same parameterless failure event that a failed authorization
                    // produces.
                    Log.d(TAG, "登录异常：" + e.getMessage());
                    EventPlugin.RegHandler(EventCall, new Runnable() {
                        @Override
                        public void run() {

                            int token = EventPlugin.NewCallToken();
                            EventPlugin.TrigEvent("Dist_Twitter_LoginFailed", token);


                        }
                    });


                }
            }
        }));


        //退出
        EventPlugin.RegHandler("SDK_Twitter_Logout", RunOnUIThread(new Runnable() {
            public void run() {
                // Logout only clears the active session when there is one and triggers no event in
                // either case.
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                if (session != null) {
                    Log.d(TAG, "Clear session");
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }


            }
        }));


        //分享
        EventPlugin.RegHandler("SDK_Twitter_Share", new Runnable() {
            public void run() {

                Log.d(TAG, "SDK_Twitter_Share");

                // Arguments are read from call 0: slot 0 is the image file path and slot 1 is the
                // status text, each fetched by GetParam followed by GetValStr.
                EventPlugin.GetParam(0,0);
                String imagePath = EventPlugin.GetValStr();

                EventPlugin.GetParam(0,1);
                String des = EventPlugin.GetValStr();




                Log.d(TAG, "SDK_Twitter_Share fileName:" + imagePath + " desc:" + des);

                try {
                    TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                    // Authorization is started again when there is no session or its token has
                    // expired; the null check comes first so isExpired is never called on a
                    // missing session.
                    if(session == null ||  session.getAuthToken().isExpired())
                    {
                        if (twitterAuthClient == null)
                            twitterAuthClient = new TwitterAuthClient();

                        twitterAuthClient.authorize(mainActivity, new Callback<TwitterSession>() {
                            @Override
                            public void success(Result<TwitterSession> result) {
                                Log.d(TAG, "share login success-------------------");


                                // The share goes ahead with the session that authorization just
                                // returned, not a fresh lookup.
                                doTwitterShare(imagePath, des, result.data);


                            }

                            @Override
                            public void failure(TwitterException exception) {
                                Log.d(TAG, "share login failed-------------------");
                                EventPlugin.RegHandler(EventCall, new Runnable() {
                                    @Override
                                    public void run() {
                                        int token = EventPlugin.NewCallToken();
                                        EventPlugin.SetParamCount(token, 1);


                                        // Share failures carry one parameter, a message at slot 0,
                                        // which tells a failed sign-in apart from a failed share
                                        // attempt.
                                        EventPlugin.SetValStr("twitter login failed!");
                                        EventPlugin.SetParam(token, 0);

                                        EventPlugin.TrigEvent("Twitter_ShareCallback_Failed", token);


                                    }
                                });

                            }
                        });
                    }else{
                        doTwitterShare(imagePath,des,session);
                    }

                } catch (Exception e) {

                    // An exception from the session lookup or from starting authorization is
                    // reported with the same event as a failed sign-in but with a different
                    // message.
                    EventPlugin.RegHandler(EventCall, new Runnable() {
                        @Override
                        public void run() {
                            int token = EventPlugin.NewCallToken();
                            EventPlugin.SetParamCount(token, 1);

                            EventPlugin.SetValStr("twitter share failed!");
                            EventPlugin.SetParam(token, 0);

                            EventPlugin.TrigEvent("Twitter_ShareCallback_Failed", token);


                        }
                    });
                }
            }
        });

    }


    /**
     * Must be called from the host activity's own onActivityResult; only request code 140 is
     * forwarded, and only once an auth client exists, so other results are ignored here.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 140) {
            if (twitterAuthClient != null)
                twitterAuthClient.onActivityResult(requestCode,
                        resultCode, data);
        }

    }


    /**
     * Passes the session's OAuth token and secret to twitterImagePost, whose callback runs on the
     * UI thread and maps success to TwitterShareCallback and anything else to
     * Twitter_ShareCallback_Failed, both without parameters.
     */
    public static void doTwitterShare(String fileName, String desc, TwitterSession session) {
        Log.d(TAG, "doTwitterShare-------------------");

        String token = session.getAuthToken().token;
        String tokenSecret = session.getAuthToken().secret;
        twitterImagePost.postToTwitterWithImage(mainActivity.getApplicationContext(), mainActivity,
                fileName, desc, token, tokenSecret, new twitterImagePost.TwitterCallback() {
                    @Override
                    public void onFinished(Boolean success) {

                        // This int token is the event call token and shadows the OAuth token
                        // string of the enclosing method.
                        final int token = EventPlugin.NewCallToken();

                        if (success) {
                            Log.d(TAG, "doTwitterShare------------------- TwitterShareCallback");
                            EventPlugin.TrigEvent("TwitterShareCallback", token);
                        } else {
                            EventPlugin.TrigEvent("Twitter_ShareCallback_Failed", token);
                        }
                    }
                });


    }


    public static void getTwitterUserInfo(long userId) {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        TwitterApiClient twitterApiClient =  new TwitterApiClient(session);
        twitterApiClient.getAccountService().verifyCredentials(false, false, true).equals(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                User user = userResult.data;



                // Removing "_normal" turns the size-suffixed profile image URL into the plain one,
                // for example "abc_normal.jpg" becomes "abc.jpg".
                String uri = user.profileImageUrl.replace("_normal", "");
                String nickName = user.name;


            }

            @Override
            public void failure(TwitterException e) {
                e.printStackTrace();
            }
        });


    }


    //托管到UI线程回调
    public static Runnable RunOnUIThread(final Runnable raw) {
        // mainActivity is read when the wrapper runs, not when it is created, so the wrapper can
        // be built before the activity is assigned as long as it is set before the handler fires.
        return new Runnable() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(raw);
            }
        };
    }






}
