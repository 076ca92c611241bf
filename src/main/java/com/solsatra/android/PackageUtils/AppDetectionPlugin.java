/*
 * Starts app detection when the plugin host starts by passing the activity to AppDetection.init.
 * Every other lifecycle callback does nothing, and onActivityResult returns false for every
 * result.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.AppDetection;

public class AppDetectionPlugin implements app.plugin.Plugin {
	
    @Override
    public void onPluginStart (Activity activity, ViewGroup framelayout) {
        AppDetection.init(activity);
    }

    @Override
    public void onPreNativePause () {
    }

    @Override
    public void onPostNativePause () {
    }

    @Override
    public void onPreNativeResume () {
    }

    @Override
    public void onPostNativeResume () {
    }

    @Override
    public boolean onActivityResult (int requestCode, int resultCode, Intent data)
    {
        return false;
    }
}
