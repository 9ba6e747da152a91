/*
 * Passes the activity to each plug-in through a static field, then runs their OnCreate and Init
 * steps. After that it forwards Android lifecycle callbacks, back presses, new intents and
 * activity results to the plug-ins that take them. Each override calls super first and then calls
 * the plug-ins in a fixed order. Not every plug-in hears every callback: only TapjoyPlugin hears
 * start, stop and new intents, and only SDKPlugin and SignInActivity hear destroy and back
 * presses.
 */
package com.ralrevia.luaext;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.capstone.bugly.BuglyPlugin;
import com.capstone.twitter.TwitterPlugin;
import com.google.samples.quickstart.signin.SignInActivity;
import com.ralrevia.adjust.AdjustPlugin;
import com.ralrevia.googleplay.GooglePlayBillingPlugin;
import com.ralrevia.sdk.SDKPlugin;
import com.ralrevia.tapjoy.TapjoyPlugin;

/**
 * The game's activity: hands itself to every plug-in, starts them and forwards its lifecycle.
 */
public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every plug-in's mainActivity is set before any OnCreate or Init runs, so setup code in
		// any plug-in already sees this activity. StartTest checks all seven fields.
		SDKPlugin.mainActivity = this;
		SignInActivity.mainActivity = this;
		TwitterPlugin.mainActivity = this;
		TapjoyPlugin.mainActivity = this;
		AdjustPlugin.mainActivity = this;
		BuglyPlugin.mainActivity = this;
		GooglePlayBillingPlugin.mainActivity = this;

		// Every OnCreate runs before the first Init. GooglePlayBillingPlugin gets no OnCreate
		// here, and BuglyPlugin gets no Init.
		SDKPlugin.OnCreate();
		SignInActivity.OnCreate();
		TwitterPlugin.OnCreate();
		TapjoyPlugin.OnCreate();
		AdjustPlugin.OnCreate();
		BuglyPlugin.OnCreate();

		SDKPlugin.Init();
		SignInActivity.Init();
		TwitterPlugin.Init();
		TapjoyPlugin.Init();
		AdjustPlugin.Init();
		GooglePlayBillingPlugin.Init();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		TapjoyPlugin.OnStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		TapjoyPlugin.OnStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SDKPlugin.OnResume();
		SignInActivity.OnResume();
		TapjoyPlugin.OnResume();
		AdjustPlugin.OnResume();
		GooglePlayBillingPlugin.OnResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SDKPlugin.OnPause();
		SignInActivity.OnPause();
		AdjustPlugin.OnPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SDKPlugin.OnDestroy();
		SignInActivity.OnDestroy();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		SDKPlugin.OnBackPressed();
		SignInActivity.OnBackPressed();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		TapjoyPlugin.OnNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results of activities started for a result come back here. The Google sign-in and
		// Twitter login tests send their answers through the shadow activity's receiveResult,
		// which lands in this method.
		SDKPlugin.OnActivityResult(requestCode, resultCode, data);
		SignInActivity.onActivityResult(requestCode, resultCode, data);
		TwitterPlugin.onActivityResult(requestCode, resultCode, data);
	}
}
