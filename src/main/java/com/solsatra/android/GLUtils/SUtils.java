package com.solsatra.android.GLUtils;

import android.app.Activity;
import android.content.Context;

import com.solsatra.android.FrameworkApplication;
import com.solsatra.android.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SUtils
{
	/**
	 * Reads the value of key from a file of KEY=VALUE lines. Null when the file or the key is
	 * missing.
	 */
	public static String getOverriddenSetting(String path, String key)
	{
		try (BufferedReader reader = new BufferedReader(new FileReader(path)))
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				int equals = line.indexOf('=');
				if (equals > 0 && line.substring(0, equals).trim().equals(key))
					return line.substring(equals + 1).trim();
			}
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * The game's folder on external storage, or its internal files folder when there is none.
	 */
	public static String getSDFolder()
	{
		Context context = getApplicationContext();
		File folder = context.getExternalFilesDir(null);
		if (folder == null)
			folder = context.getFilesDir();
		return folder.getAbsolutePath();
	}

	public static Context getApplicationContext()
	{
		return FrameworkApplication.getContext();
	}

	public static Activity getActivity()
	{
		return MainActivity.getActivityContext();
	}
}
