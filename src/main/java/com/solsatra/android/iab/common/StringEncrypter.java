package com.solsatra.android.iab.common;

import com.solsatra.android.iab.utils.SUtils;

/**
 * The project's hidden strings and stored settings. This build holds no way to read them: a
 * string resource is given as it is, and decrypt gives null, so stored settings count as not
 * configured.
 */
public class StringEncrypter
{
	public StringEncrypter(String key, String salt)
	{
	}

	public static String getString(int id)
	{
		return SUtils.getContext().getString(id);
	}

	public String decrypt(String data)
	{
		return null;
	}
}
