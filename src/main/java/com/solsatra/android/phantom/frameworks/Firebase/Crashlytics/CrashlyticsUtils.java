/*
 * Static bridge between native code and FirebaseCrashlytics, where each method fetches the shared
 * instance and forwards one call. The one asynchronous call, checkForUnsentReports, registers an
 * OnCheckForUnsentReportCompletedListener bound to the activity from Init. That listener answers
 * through the native onCheckForUnsentReportCompleted, carrying the caller's task id string. Init
 * must therefore precede checkForUnsentReports.
 */
package com.solsatra.android.phantom.frameworks.Firebase.Crashlytics;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashlyticsUtils {
	private static Activity m_activity;
	
	static {
		// Loaded when the class is first initialized, so the native
		// onCheckForUnsentReportCompleted declared below can be bound before any callback runs.
		System.loadLibrary("NativeFirebaseCrashlytics");
	}

	public static void Init(Activity activity) {
		m_activity = activity;
	}

	/**
	 * taskGuidString is passed unchanged into the listener so the native side can match the answer
	 * to its request.
	 */
	public static void checkForUnsentReports(final String taskGuidString) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		Task<Boolean> task =  firebaseCrashlytics.checkForUnsentReports();
		// Binding the listener to the activity removes it when the activity stops, so a check that
		// finishes after that never reaches native code.
		task.addOnCompleteListener(m_activity, new OnCheckForUnsentReportCompletedListener(taskGuidString));
	}

	/**
	 * After checkForUnsentReports answers true, either this or sendUnsentReports decides what
	 * happens to the pending reports.
	 */
	public static void deleteUnsentReports() {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.deleteUnsentReports();
	}
	
	public static boolean didCrashOnPreviousExecution() {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		return firebaseCrashlytics.didCrashOnPreviousExecution();
	}
	
	public static void log(String message) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.log(message);
	}
	
	/**
	 * Called from the completion listener on the main thread, with true only when the check
	 * succeeded and found reports.
	 */
	public native static void onCheckForUnsentReportCompleted(final String taskGuidString, final boolean status);
	
	
	public static void recordException(Throwable throwable) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.recordException(throwable);
	}
	
	public static void sendUnsentReports() {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.sendUnsentReports();
	}
	
	public static void setCrashlyticsCollectionEnabled(boolean status) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCrashlyticsCollectionEnabled(status);
	}
	
	/**
	 * The six setCustomKey overloads let native code pick the value type, and each one forwards to
	 * the matching FirebaseCrashlytics setter.
	 */
	public static void setCustomKey(String key, final double value) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCustomKey(key, value);
	}
	
	public static void setCustomKey(String key, final float value) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCustomKey(key, value);
	}
	
	public static void setCustomKey(String key, final int value) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCustomKey(key, value);
	}
	
	public static void setCustomKey(String key, final long value) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCustomKey(key, value);
	}
	
	public static void setCustomKey(String key, final String value) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCustomKey(key, value);
	}
	
	public static void setCustomKey(String key, final boolean value) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setCustomKey(key, value);
	}
	
	public static void setUserId(String userId) {
		FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
		firebaseCrashlytics.setUserId(userId);
	}
}
