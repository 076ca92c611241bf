package com.solsatra.GLSocialLib.GameAPI;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;

/**
 * The GameAPI (Google games) side of the social library. Each activity result routed here is
 * logged; only a result that is not OK is reported to the engine, which ends the request as not
 * completed.
 */
public class GameAPIAndroidGLSocialLib
{
	public static GameAPIAndroidGLSocialLib s_instance = null;

	private final Activity gameActivity;

	public GameAPIAndroidGLSocialLib(Activity activity, ViewGroup viewGroup)
	{
		this.gameActivity = activity;
		s_instance = this;
	}

	public Activity getGameActivity()
	{
		return gameActivity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("GameAPI activity result " + requestCode + ": " + resultCode);
		if (resultCode != Activity.RESULT_OK)
			nativeGameAPIDidNotComplete("Request " + requestCode + " ended with result " + resultCode);
	}

	public void onResume()
	{
		ConsoleAndroidGLSocialLib.Log_Verbose("GameAPI resumed");
	}

	// Implemented by the engine.
	public static native void nativeGameAPIDidNotComplete(String error);

	public static native void nativeGameAPICompleteWithData(String data, boolean fromCache, String requestId);
}
