package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.util.Log;

/**
 * Pauses and resumes the engine for ActivityBridge; the pre and post hooks frame the plugins'
 * own hooks on both sides.
 */
public class AndroidUtils
{
	private static final String TAG = "AndroidUtils";
	private static Activity activity = null;

	public static void SetActivityRef(Activity act)
	{
		activity = act;
	}

	public static void onPreNativePause()
	{
		Log.d(TAG, "engine pausing");
	}

	public static void onPause()
	{
		JNIBridge.NativeOnPause();
	}

	public static void onPostNativePause()
	{
		Log.d(TAG, "engine paused");
	}

	public static void onPreNativeResume()
	{
		Log.d(TAG, "engine resuming");
	}

	public static void onResume()
	{
		JNIBridge.NativeOnResume();
	}

	public static void onPostNativeResume()
	{
		Log.d(TAG, "engine resumed");
	}
}
