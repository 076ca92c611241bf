package com.solsatra.android.GoogleFirebase;

import android.app.Activity;

import com.google.firebase.FirebaseApp;

public class GoogleFirebaseUtils
{
	/**
	 * Initialises the default Firebase app from the settings in the app's resources. A second call
	 * keeps the app already made.
	 */
	public static void Init(Activity activity)
	{
		if (FirebaseApp.getApps(activity).isEmpty())
			FirebaseApp.initializeApp(activity);
	}
}
