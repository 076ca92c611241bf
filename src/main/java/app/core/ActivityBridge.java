/*
 * Forwards activity lifecycle events and activity results to the plugin manager, wrapping each
 * pause and resume between AndroidUtils hooks. start must run first; until then the manager holds
 * no plugins, so every dispatch reaches nothing.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.PluginManager;

import com.solsatra.android.PackageUtils.AndroidUtils;

public class ActivityBridge
{
	private PluginManager pluginManager;

	public ActivityBridge()
	{
		pluginManager = new PluginManager();
	}

	/**
	 * Plugins hear the pause both before and after AndroidUtils.onPause, nested inside the outer
	 * pre and post hooks.
	 */
	public void pause()
	{
		AndroidUtils.onPreNativePause();
		pluginManager.dispatchPreNativePause();

		AndroidUtils.onPause();

		pluginManager.dispatchPostNativePause();
		AndroidUtils.onPostNativePause();
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		pluginManager.dispatchActivityResult(requestCode, resultCode, data);
	}

	public void start(Activity activity, ViewGroup viewGroup)
	{
		AndroidUtils.SetActivityRef(activity);
		pluginManager.initPlugins(activity, viewGroup);
	}

	public void resume()
	{
		AndroidUtils.onPreNativeResume();
		pluginManager.dispatchPreNativeResume();

		AndroidUtils.onResume();

		pluginManager.dispatchPostNativeResume();
		AndroidUtils.onPostNativeResume();
	}
}
