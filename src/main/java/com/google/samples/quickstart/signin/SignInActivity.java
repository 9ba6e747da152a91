/*
 * Bridges Google Sign-In, the advertising ID and a store-page shortcut to a script layer reached
 * through EventPlugin, mostly through static members. mainActivity must be assigned before
 * OnCreate, which builds the sign-in client used by signIn and signOut. It must also be assigned
 * before Init registers the named handlers the script side calls. A login request starts the
 * sign-in activity; the host's onActivityResult then passes the result to handleSignInResult,
 * which reports either success with the account id and the string "google", or failure. Sign-out
 * and advertising-ID requests answer by handing EventPlugin a runnable under the EventCall name.
 */
package com.google.samples.quickstart.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralrevia.luaext.EventPlugin;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

public class SignInActivity {

    public static Activity mainActivity;    // 主Activity类，被调用前初始化
    public static String userID;
    /**
     * 0 means a sign-out may be started; 1 means one was already started. A new login resets it
     * to 0.
     */
    private static int signOutStarted;

    public static String strSDKReady = "ready";
    public static String strSDKUnReady = "unready";

    private static final String TAG = "SignInActivity";
    /**
     * Request code sent with the sign-in intent; onActivityResult treats only results carrying
     * this same value as sign-in results.
     */
    private static final int RC_SIGN_IN = 9001;
    private static int trigSDKReadyStartCount;

    private static boolean sdkReadyToStart;

    private static GoogleSignInClient mGoogleSignInClient;

    private static TextView mStatusTextView;


    public static void OnBackPressed() {

    }

    public static void OnDestroy() {
    }

    public static void OnPause() {
    }
    public static void OnResume() {
    }
    /**
     * Must run after mainActivity is set and before any login or logout request, because signIn
     * and signOut use mGoogleSignInClient without a null check.
     */
    public static void OnCreate() {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mainActivity, gso);
    }

    /**
     * Meant to be forwarded from the host activity's own onActivityResult; results with any other
     * request code are ignored here, so other features can share that callback.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    /**
     * The returned wrapper does not run raw itself: when it runs on any thread, it hands raw to
     * runOnUiThread, which runs it at once if already on the UI thread and otherwise posts it
     * there.
     */
    public static Runnable RunOnUIThread(final Runnable raw) {
        return new Runnable() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(raw);
            }
        };
    }

    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the task failed, sending control to the catch
            // block instead of the success report.
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("SDK", "-------------------handleSignInResult account-------------------"+account);

            // Signed in successfully, report the account id to the script side.
            EventPlugin.RegHandler(EventCall, new Runnable() {
                @Override
                public void run() {
                    // Two parameters go on the new token: index 0 holds the account id and index 1
                    // the provider name, each set with SetValStr right before the SetParam that
                    // places it, the same value-then-index pairing used throughout this file.
                    int nT = EventPlugin.NewCallToken();
                    EventPlugin.SetParamCount (nT,2);
                    EventPlugin.SetValStr(account.getId());
                    EventPlugin.SetParam(nT, 0);
                    EventPlugin.SetValStr("google");
                    EventPlugin.SetParam(nT, 1);
                    EventPlugin.TrigEvent("Dist_LoginSuccess", nT);
                }
            });
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            EventPlugin.RegHandler(EventCall, new Runnable() {
                @Override
                public void run() {
                    int nT = EventPlugin.NewCallToken();
                    // Failure carries no parameters; the status code is only logged above.
                    EventPlugin.TrigEvent("Dist_LoginFailed", nT);
                }
            });
        }
    }

    private static String EventCall = "Call!";
    private static void signIn() {

        // The outcome of this activity arrives later through onActivityResult with RC_SIGN_IN, not
        // as a return value here.
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mainActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private static void signOut() {
        // The logout event is reported whenever the sign-out task completes, whether it succeeded
        // or failed, because the listener never inspects task.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mainActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        EventPlugin.RegHandler(EventCall, new Runnable() {
                            @Override
                            public void run() {
                                int nT = EventPlugin.NewCallToken();
                                EventPlugin.TrigEvent("Dist_Logout", nT);
                            }
                        });
                    }
                });
    }

    private void revokeAccess() {
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(mainActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }


    public static void Init()
    {
        Log.d("SDK", "\n-------------------init-------------------\n");
        // Wrapped with RunOnUIThread so the sign-in intent is started from the UI thread.
        // Resetting signOutStarted after starting sign-in lets the next SDK_Logout request sign
        // out again.
        EventPlugin.RegHandler("SDK_Google_Login", RunOnUIThread(new Runnable() {
            @Override public void run() {
                System.out.println("SDK_LOGININ--------------");

                 signIn();

                 signOutStarted = 0;

            }
        }));
        EventPlugin.RegHandler("SDK_Logout", new Runnable() {
            @Override public void run() {
                System.out.println("SDK_Logout....");

                // Only the first logout after a login calls signOut; repeated requests skip it but
                // still get the boolean reply below, until SDK_Google_Login sets the flag back to
                // 0.
                if (signOutStarted == 0) {
                    signOutStarted = 1;

                    mainActivity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            signOut();
                        }
                    });
                }
                EventPlugin.RegHandler(EventCall, new Runnable() {
                    @Override
                    public void run() {
                        // Replies with a single boolean true at parameter 0, whether or not
                        // signOut was started by this call.
                        EventPlugin.SetParamCount (1,1);
                        EventPlugin.SetValBool(true);
                        EventPlugin.SetParam(1, 0);
                    }
                });
            }
        });

        // Opens the store page for this app's own package name.
        EventPlugin.RegHandler("SDK_GuideEvaluate", RunOnUIThread(new Runnable() {
            @Override public void run() {
                launchAppDetail(mainActivity.getPackageName());
            }
        }));

        // Unlike the login and evaluate handlers, this one is not wrapped with RunOnUIThread, so
        // the lookup runs on whatever thread EventPlugin runs it on. Each of the three caught
        // failures leaves adInfo null, and the reply then carries a null string rather than an
        // error.
        EventPlugin.RegHandler("SDK_AdvertisingId", new Runnable() {
            @Override public void run() {
                String adid = null;

                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mainActivity.getApplicationContext());
                } catch (IOException e) {
                    // Unrecoverable error connecting to Google Play services (e.g.,
                    // the old version of the service doesn't support getting AdvertisingId).
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    // Google Play services is not available entirely.
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    // Encountered a recoverable error connecting to Google Play services.
                    e.printStackTrace();
                }

                if (adInfo != null) {
                    adid = adInfo.getId();
                }

                // Copied into a final local so the anonymous runnable below can capture it.
                final String ADID = adid;
                EventPlugin.RegHandler(EventCall, new Runnable() {
                    @Override
                    public void run() {
                        EventPlugin.SetParamCount (1,1);
                        EventPlugin.SetValStr(ADID);
                        EventPlugin.SetParam(1, 0);
                    }
                });
            }
        });

    }

    public static void launchAppDetail(String packageName) {
        try
        {
            Uri uri = Uri.parse("market://details?id=" + packageName);//packageName为包的名字
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");//这里对应的是谷歌商店，打开其他商店的话改成对应商店名称就可以了
            // NEW_TASK starts the store screen in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
