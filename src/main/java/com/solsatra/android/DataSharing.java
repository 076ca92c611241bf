package com.solsatra.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Data the game keeps across runs, in the application's "DataSharing" preferences. MainActivity
 * opens them once at start.
 */
public class DataSharing
{
	private static SharedPreferences preferences = null;

	public static void init()
	{
		if (preferences == null)
			preferences = FrameworkApplication.getContext().getSharedPreferences("DataSharing", Context.MODE_PRIVATE);
	}
}
