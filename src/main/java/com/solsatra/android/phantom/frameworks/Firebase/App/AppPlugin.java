/*
 * Plugin lifecycle hook that stores the main activity at start and hands it to AppUtils, which
 * needs it before its Firebase calls that take a context. The pause, resume and activity-result
 * callbacks do nothing.
 */
package com.solsatra.android.phantom.frameworks.Firebase.App;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.Plugin;

public class AppPlugin implements Plugin {
	private static Activity m_MainActivityRef;

	@Override
	public void onPluginStart(Activity mainActivity, ViewGroup mainViewGroup) {
		m_MainActivityRef = mainActivity;

		AppUtils.Init(mainActivity);
	}

	@Override
	public void onPreNativePause() {
	}

	@Override
	public void onPostNativePause() {
	}

	@Override
	public void onPreNativeResume() {
	}

	@Override
	public void onPostNativeResume() {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
