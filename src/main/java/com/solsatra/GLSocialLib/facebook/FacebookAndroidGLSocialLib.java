package com.solsatra.GLSocialLib.facebook;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.CallbackManager;

/**
 * The Facebook side of the social library: activity results of Facebook's screens go to the
 * Facebook SDK's callback manager.
 */
public class FacebookAndroidGLSocialLib
{
	private final Activity gameActivity;
	private final Activity hostActivity;
	private final ViewGroup viewGroup;
	private final CallbackManager callbackManager;

	public FacebookAndroidGLSocialLib(Activity gameActivity, Activity hostActivity, ViewGroup viewGroup)
	{
		this.gameActivity = gameActivity;
		this.hostActivity = hostActivity;
		this.viewGroup = viewGroup;
		callbackManager = CallbackManager.Factory.create();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
