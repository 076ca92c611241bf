package com.solsatra.android.PackageUtils.GooglePlay;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.solsatra.android.PackageUtils.GooglePlayGamesPlugin;
import com.solsatra.android.PackageUtils.JNIBridge;

/**
 * Google Play Games for the engine: on each resume it tells the engine whether the Google sign-in
 * library holds a signed-in player.
 */
public class GooglePlayGames
{
	// Nothing in this program starts a Play Games screen, so no activity result is claimed here.
	public static boolean OnActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public static void OnResume()
	{
		JNIBridge.NativePlayGamesOnSignStateChanged(GoogleSignIn.getLastSignedInAccount(GooglePlayGamesPlugin.getActivityRef()) != null);
	}
}
