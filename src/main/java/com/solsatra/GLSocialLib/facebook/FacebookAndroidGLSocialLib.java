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
	private final CallbackManager callbackManager;

	public FacebookAndroidGLSocialLib(Activity gameActivity, Activity hostActivity, ViewGroup viewGroup)
	{
		callbackManager = CallbackManager.Factory.create();
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return callbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
