package com.solsatra.android.PackageUtils.GooglePlay;

import android.content.Intent;

import com.solsatra.android.PackageUtils.JNIBridge;

/**
 * Google Play Games for the engine. Play Games sign-in is a service this build does not have:
 * the player stays signed out and no Play Games screen is started, so no activity result is
 * claimed here.
 */
public class GooglePlayGames
{
	public static boolean OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public static void OnResume()
	{
		JNIBridge.NativePlayGamesOnSignStateChanged(false);
	}
}
