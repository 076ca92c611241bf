/*
 * On every native resume, resets and then re-initialises the advertising ID state held by Device.
 * The other lifecycle hooks do nothing, and activity results are always returned as not handled
 * (false).
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.android.GLUtils.Device;
import app.plugin.Plugin;

public class GoogleAdIdPlugin implements Plugin
{
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup) {  }

    @Override
    public void onPostNativePause() {  }
    @Override
    public void onPostNativeResume() {  }
    @Override
    public void onPreNativePause() {  }

    @Override
    public void onPreNativeResume() {
        Device.resetGoogleAdIdStatus();
        Device.initGoogleAdId(); }
}
