/*
 * Routes activity results with known request codes to the two social library objects it creates
 * when the plugin starts, and resumes the game API object after native resume.
 */
package com.solsatra.GLSocialLib;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.Plugin;

import com.solsatra.GLSocialLib.GameAPI.GameAPIAndroidGLSocialLib;
import com.solsatra.GLSocialLib.facebook.FacebookAndroidGLSocialLib;

public class SocialPlugin implements Plugin
{
    private FacebookAndroidGLSocialLib facebookLib = null;
    private GameAPIAndroidGLSocialLib gameApiLib = null;

    /**
     * onPluginStart must run first; both library fields are null until then.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {

		// Four request codes go to facebookLib and four others to gameApiLib; each match returns
		// true, which stops PluginManager from offering the result to later plugins, while any
		// other code returns false.
		if (requestCode == 64206 ||
			requestCode == 64207 ||
			requestCode == 64210 ||
			requestCode == 64209)
		{
			facebookLib.onActivityResult( requestCode, resultCode, data);
			return true;
		}
		else if (requestCode == 9001)
		{
			gameApiLib.onActivityResult(requestCode, resultCode, data);
			return true;
		}
		else if (requestCode == 1001)
		{
			gameApiLib.onActivityResult(requestCode, resultCode, data);
			return true;
		}
		else if (requestCode == 1002)
		{
			gameApiLib.onActivityResult(requestCode, resultCode, data);
			return true;
		}
		else if (requestCode == 1004)
		{
			gameApiLib.onActivityResult(requestCode, resultCode, data);
			return true;
		}

        return false;
    }

    public void onPluginStart(Activity activity, ViewGroup viewGroup) {
	facebookLib = new FacebookAndroidGLSocialLib(activity, activity, viewGroup);
	gameApiLib = new GameAPIAndroidGLSocialLib(activity, viewGroup);
    }

    public void onPreNativePause() { }
    public void onPostNativePause() { }

    public void onPreNativeResume() { }
    public void onPostNativeResume() {
	gameApiLib.onResume();
    }
}
