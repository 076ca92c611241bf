package com.solsatra.android.iab.common;

/**
 * Reader of the project's hidden default values. This build holds no way to read them: decrypt
 * gives null, and callers keep their own fallback.
 */
public class DefReader
{
	private static DefReader instance;

	public static DefReader getInstance()
	{
		if (instance == null)
			instance = new DefReader();
		return instance;
	}

	public String decrypt(String data, String key)
	{
		return null;
	}
}
