package com.solsatra.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Detection of the game's own installation, set up at start: keeps the application context and
 * the package that installed the game (null when installed by hand).
 */
public class AppDetection
{
	private static Context context = null;
	public static String installerPackage = null;

	public static void init(Activity activity)
	{
		context = activity.getApplicationContext();
		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				installerPackage = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
			else
				installerPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		}
		catch (Exception e)
		{
			installerPackage = null;
		}
	}
}
