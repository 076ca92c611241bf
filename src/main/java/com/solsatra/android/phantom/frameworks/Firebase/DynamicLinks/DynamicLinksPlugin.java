/*
 * Plugin lifecycle hook that hands the main activity to DynamicLinksUtils at start. After each
 * native resume it passes the activity's pendingIntent to DynamicLinksUtils.ProcessDynamicLinks.
 * The other callbacks do nothing.
 */
package com.solsatra.android.phantom.frameworks.Firebase.DynamicLinks;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.Plugin;

import com.solsatra.android.MainActivity;

public class DynamicLinksPlugin implements Plugin {
	private static Activity m_MainActivityRef;

	@Override
	public void onPluginStart(Activity mainActivity, ViewGroup mainViewGroup) {
		m_MainActivityRef = mainActivity;

		DynamicLinksUtils.Init(mainActivity);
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
		// The cast requires the host activity to be a MainActivity. An Intent object that was
		// already handled is skipped inside ProcessDynamicLinks, so repeated resumes do not
		// deliver it again.
		MainActivity mainActivity = (MainActivity) m_MainActivityRef;
		DynamicLinksUtils.ProcessDynamicLinks(mainActivity.pendingIntent);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
