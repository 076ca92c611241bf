/*
 * Plugin lifecycle hook whose only work is handing the main activity to CrashlyticsUtils at start.
 * CrashlyticsUtils uses it as the listener scope for checkForUnsentReports. The pause, resume and
 * activity-result callbacks do nothing.
 */
package com.solsatra.android.phantom.frameworks.Firebase.Crashlytics;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.Plugin;

public class CrashlyticsPlugin implements Plugin {
	private static Activity m_MainActivityRef;

	@Override
	public void onPluginStart(Activity mainActivity, ViewGroup mainViewGroup) {
		m_MainActivityRef = mainActivity;

		CrashlyticsUtils.Init(mainActivity);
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
