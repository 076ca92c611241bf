/*
 * Static bridge from native code to FirebaseApp and FirebaseOptions, where each method forwards
 * one call. Init stores the activity that fromResource, getApps and the initializeApp overloads
 * pass to Firebase as the context. The getters that take an app or options object hand it straight
 * to Firebase. getApps and both getInstance overloads swallow any exception and return null
 * instead.
 */
package com.solsatra.android.phantom.frameworks.Firebase.App;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

public class AppUtils {
	private static Activity m_activity;

	static {
		System.loadLibrary("NativeFirebaseApp");
	}

	/**
	 * Must run before fromResource, getApps or initializeApp, because until then the stored
	 * activity is null.
	 */
	public static void Init(Activity activity) {
		m_activity = activity;
	}

	public static FirebaseOptions fromResource() {
		return FirebaseOptions.fromResource(m_activity);
	}

	public static String getApiKey(FirebaseOptions firebaseOptions) {
		return firebaseOptions.getApiKey();
	}

	public static Context getApplicationContext(FirebaseApp firebaseApp) {
		return firebaseApp.getApplicationContext();
	}

	public static String getApplicationId(FirebaseOptions firebaseOptions) {
		return firebaseOptions.getApplicationId();
	}

	public static FirebaseApp[] getApps() {
		try {
			// Copies the list into an array in list order. An empty list gives a zero-length
			// array, while an exception gives null.
			return FirebaseApp.getApps(m_activity).toArray(new FirebaseApp[0]);
		} catch (Exception e) {
		}

		return null;
	}

	public static String getDatabaseUrl(FirebaseOptions firebaseOptions) {
		return firebaseOptions.getDatabaseUrl();
	}

	public static String getGcmSenderId(FirebaseOptions firebaseOptions) {
		return firebaseOptions.getGcmSenderId();
	}

	public static FirebaseApp getInstance() {
		try {
			// Firebase throws when no default app has been initialized, and the catch turns that
			// into a null result.
			return FirebaseApp.getInstance();
		} catch (Exception e) {
		}
		return null;
	}

	public static FirebaseApp getInstance(String name) {
		try {
			return FirebaseApp.getInstance(name);
		} catch (Exception e) {
		}

		return null;
	}

	public static String getName(FirebaseApp firebaseApp) {
		return firebaseApp.getName();
	}

	public static FirebaseOptions getOptions(FirebaseApp fireBaseApp) {
		return fireBaseApp.getOptions();
	}

	public static String getProjectId(FirebaseOptions firebaseOptions) {
		return firebaseOptions.getProjectId();
	}

	public static String getStorageBucket(FirebaseOptions firebaseOptions) {
		return firebaseOptions.getStorageBucket();
	}

	public static FirebaseApp initializeApp() {
		return FirebaseApp.initializeApp(m_activity);
	}

	public static FirebaseApp initializeApp(FirebaseOptions options) {
		return FirebaseApp.initializeApp(m_activity, options);
	}

	public static FirebaseApp initializeApp(FirebaseOptions options, String name) {
		return FirebaseApp.initializeApp(m_activity, options, name);
	}

	public static void setAutomaticResourceManagementEnabled(FirebaseApp app, boolean enabled) {
		app.setAutomaticResourceManagementEnabled(enabled);
	}
}
