/*
 * Keeps the application Context in a static field so code without an Activity can reach it.
 * onCreate fills the field when this class runs as the Application; otherwise getContext(Activity)
 * fills it lazily, and getContext() throws ContextException while it is still null.
 */
package com.solsatra.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FrameworkApplication extends Application {

	private static Context appContext;

	public static Context getContext() {
		if (appContext == null) {
			throw new ContextException("getContext() FrameworkApplication.context == null");
		}
		return appContext;
	}
	
	/**
	 * Reads from act only while the field is null; after that the stored context is returned and
	 * act is ignored.
	 */
	public static Context getContext(Activity act) {
		if (appContext == null) {
			Log.i("context", "FrameworkApplication.context is null, retrieve it from Activity");
			appContext = act.getApplicationContext();
			if (appContext == null) {
		        throw new ContextException("getContext(Activity) FrameworkApplication.context == null");
		    }
		}
		return appContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		Log.i("context", "init context");
	}
	
	/**
	 * Unchecked, so callers need not declare it, and each instance logs its message when it is
	 * built.
	 */
	static class ContextException extends RuntimeException {
		public ContextException(String message) {
			super(message);
			Log.i("context", "GLException(message) " + message);
		}
	}
}
