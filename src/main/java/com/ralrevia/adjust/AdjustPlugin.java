/*
 * Forwards revenue and callback-parameter events from scripts to the Adjust SDK. OnCreate
 * configures Adjust for the production environment with logging suppressed, and OnResume and
 * OnPause pass the activity lifecycle on to Adjust. Init registers two EventPlugin handlers; each
 * reads its arguments from call 0 on the invoking thread, then submits the tracking call on
 * mainActivity's UI thread, so mainActivity must be set before any of these run.
 */
package com.ralrevia.adjust;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.ralrevia.luaext.EventPlugin;

public class AdjustPlugin
{
    public static Activity mainActivity;

    public static void OnCreate()
    {
        System.out.println("AdjustPlugin OnCreate!!");

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(mainActivity, appToken, environment);

        // set this to suppress by default
        config.setLogLevel(LogLevel.SUPRESS);

        Adjust.onCreate(config);
    }

    /**
     * Adjust relies on these calls to track sessions, so the host activity has to call OnResume
     * and OnPause from its own lifecycle methods.
     */
    public static void OnResume()
    {
        Adjust.onResume();
    }
    public static void OnPause()
    {
        Adjust.onPause();
    }

    public static void Init()
    {
        EventPlugin.RegHandler("Adjust_TrackEvent_Revenue",new Runnable()
        {
            public void run()
            {
                // Fetch the lua parameters.
                EventPlugin.GetParam(0, 0);
                final String orderId = EventPlugin.GetValStr();

                EventPlugin.GetParam(0, 1);
                final String currencyCode = EventPlugin.GetValStr();

                EventPlugin.GetParam(0, 2);
                // Slot layout is 0 order id, 1 currency code, 2 price, 3 event token; only the
                // price is read as a number.
                final double price = EventPlugin.GetValNum();

                EventPlugin.GetParam(0, 3);
                final String adjustEventKey = EventPlugin.GetValStr();

                // The arguments were copied into final locals first because the posted runnable
                // runs later and can only capture final or effectively final values.
                mainActivity.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                AdjustEvent event = new AdjustEvent(adjustEventKey);
                                event.setRevenue(price, currencyCode);
                                event.setOrderId(orderId);
                                Adjust.trackEvent(event);
                            }
                        }
                );
            }
        });

        EventPlugin.RegHandler("Adjust_TrackEvent_Callback",new Runnable()
        {
            public void run()
            {
                // Fetch the lua parameters.
                EventPlugin.GetParam(0, 0);
                String adjustEventKey = EventPlugin.GetValStr();

                EventPlugin.GetParam(0, 1);
                // The pair count arrives as a number and is truncated by the cast, so 2.9 becomes
                // 2.
                int paramCount = (int)EventPlugin.GetValNum();

                final AdjustEvent adjustEvent = new AdjustEvent(adjustEventKey);
                // Pairs start at slot 2: pair i reads its key from slot 2i and its value from slot
                // 2i+1, so a count of 2 reads slots 2 to 5, and a count of zero or less adds no
                // parameters.
                for(int iIndex = 1; iIndex <= paramCount; iIndex++)
                {
                    EventPlugin.GetParam(0, iIndex*2);
                    String paramKey = EventPlugin.GetValStr();
                    EventPlugin.GetParam(0, iIndex*2+1);
                    String paramValue = EventPlugin.GetValStr();
                    adjustEvent.addCallbackParameter(paramKey, paramValue);
                }

                mainActivity.runOnUiThread(
                        new Runnable() {
                            public void run() {
                                Adjust.trackEvent(adjustEvent);
                            }
                        }
                );
            }
        });
    }

    //托管到主UI线程
    public static Runnable RunOnUIThread(final Runnable raw)
    {
        // Returns a wrapper that posts raw to mainActivity's UI thread when run, reading
        // mainActivity at that moment rather than at wrap time.
        return new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.runOnUiThread(raw);
            }
        };
    }
}
