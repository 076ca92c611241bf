package com.solsatra.android.iab.utils;

import android.content.Context;

/**
 * The context billing works in, and its stored preferences.
 */
public class SUtils
{
	private static Context context;

	public static void setContext(Context c)
	{
		context = c;
	}

	public static Context getContext()
	{
		return context;
	}

	/** The string stored under key in the preferences file name; null when there is none. */
	public static String getPreferenceString(String key, String name)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}
}
