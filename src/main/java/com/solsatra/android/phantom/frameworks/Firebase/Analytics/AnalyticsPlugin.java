/*
 * Hooks Firebase Analytics into the host's plugin lifecycle: on start it hands the activity to
 * AnalyticsUtils, and it ignores activity results and every pause or resume event.
 */
package com.solsatra.android.phantom.frameworks.Firebase.Analytics;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.Plugin;

public class AnalyticsPlugin implements Plugin
{
	private static Activity m_MainActivityRef;

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public void onPluginStart(Activity activity, ViewGroup layout)
	{
		m_MainActivityRef = activity;
		// Must run before any AnalyticsUtils call, since each of those resolves Firebase through
		// this stored activity.
		AnalyticsUtils.Init(activity);
	}

	@Override
	public void onPostNativePause()
	{

	}

	@Override
	public void onPostNativeResume()
	{

	}

	@Override
	public void onPreNativePause()
	{

	}

	@Override
	public void onPreNativeResume()
	{

	}

}
