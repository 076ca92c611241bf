/*
 * Static bridge between native code and Firebase Analytics. Init stores the activity that every
 * other call passes to FirebaseAnalytics.getInstance, so Init has to run first. logEvent flattens
 * a string array of typed key and value pairs into a Bundle through CreateBundle. getAppInstanceId
 * is asynchronous: a listener carrying the caller's id string later reports the result through the
 * native OnGetAppInstanceIDCompleted.
 */
package com.solsatra.android.phantom.frameworks.Firebase.Analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsUtils
{
	private static Activity m_MainActivityRef = null;
	/**
	 * Loads the native library behind OnGetAppInstanceIDCompleted when the class is first used.
	 */
	static
	{
		System.loadLibrary("NativeFirebaseAnalytics");
	}

	public static void Init(Activity activity)
	{
		m_MainActivityRef = activity;
	}

	private static FirebaseAnalytics analyticsInstance = null;

	// Pairs are key, then a value prefixed with its type: S (string), L (long) or D (double)
	private static Bundle CreateBundle(String[] keyValuePairs)
	{
		int length = 0;
		Bundle bundle = new Bundle();
		if (keyValuePairs != null)
		{
			length = keyValuePairs.length;
			// Each pass consumes two entries, so {"score", "L42", "name", "Sbob"} gives a long 42
			// under score and a string bob under name; the array must hold an even number of
			// entries.
			for (int i = 0; i < length; i++)
			{
				String key = keyValuePairs[i++];
				String value = keyValuePairs[i];

				String valueType = String.valueOf(value.charAt(0));
				// Strips only the leading type letter; a value whose letter is not S, L or D adds
				// nothing to the bundle.
				String convertedValue = value.replaceFirst(valueType, "");

				if (valueType.equals("S"))
				{
					bundle.putString(key, convertedValue);
				}
				else if (valueType.equals("L"))
				{
					// Long.parseLong throws NumberFormatException if the text after L is not a
					// whole number.
					bundle.putLong(key, Long.parseLong(convertedValue));
				}
				else if (valueType.equals("D"))
				{
					bundle.putDouble(key, Double.parseDouble(convertedValue));
				}
			}
		}
		return bundle;
	}

	public static void getAppInstanceId(final String taskGUIDString)
	{
		// The listener keeps the caller's id so native code can match the reply to its request.
		FirebaseAnalytics.getInstance(m_MainActivityRef).getAppInstanceId().addOnCompleteListener(m_MainActivityRef, new OnGetAppInstanceIdCompleteListener(taskGUIDString));
	}

	public static void logEvent(String event_name, String[] keyValuePairs)
	{
		Bundle bundle = CreateBundle(keyValuePairs);
		FirebaseAnalytics.getInstance(m_MainActivityRef).logEvent(event_name, bundle);
	}

	public static void setAnalyticsCollectionEnabled(boolean enabled)
	{
		FirebaseAnalytics.getInstance(m_MainActivityRef).setAnalyticsCollectionEnabled(enabled);
	}

	public static void setSessionTimeoutDuration(long milliseconds)
	{
		FirebaseAnalytics.getInstance(m_MainActivityRef).setSessionTimeoutDuration(milliseconds);
	}

	public static void setUserId(String id)
	{
		FirebaseAnalytics.getInstance(m_MainActivityRef).setUserId(id);
	}

	public static void setUserProperty(String propertyName, String value)
	{
		FirebaseAnalytics.getInstance(m_MainActivityRef).setUserProperty(propertyName, value);
	}

	public static void resetAnalyticsData()
	{
		FirebaseAnalytics.getInstance(m_MainActivityRef).resetAnalyticsData();
	}

	public native static void OnGetAppInstanceIDCompleted(String taskGUIDString, String instanceID);
}
