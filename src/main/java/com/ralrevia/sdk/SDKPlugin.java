package com.ralrevia.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * SDK平台工程的入口，保存主Activity并提供生命周期回调
 * */
public class SDKPlugin {
    /**
     * Must be assigned before ImSDK.InitSDK or RunOnUIThread wrappers are used.
     */
    public static Activity mainActivity;

    /**
     * Returns a wrapper that posts raw to the UI thread only when run() is called. mainActivity is
     * read at that moment, not when the wrapper is created.
     */
    public static Runnable RunOnUIThread(final Runnable raw) {
        return new Runnable() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(raw);
            }
        };
    }

    public static void Init() {

    }

    public static void OnCreate() {

    }

    public static void OnResume() {

    }

    public static void OnPause() {

    }

    public static void OnDestroy() {

    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void OnBackPressed() {

    }
}
