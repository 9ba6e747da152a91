/*
 * Starts Bugly crash reporting with a fixed app id and debug mode off, using mainActivity as the
 * context, so mainActivity must be set before OnCreate runs.
 */
package com.capstone.bugly;

import android.app.Activity;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyPlugin
{
	public static Activity mainActivity;


	private static String TAG = "Bugly";

	private static String APPID = "YOUR_BUGLY_APP_ID";

	public static void OnCreate()
	{
		Log.d(TAG,"Bugly Oncreate");
		CrashReport.initCrashReport(mainActivity, APPID, false);
	}
}
