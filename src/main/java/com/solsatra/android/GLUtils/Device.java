package com.solsatra.android.GLUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, fetched off the UI thread from Google Play services. The status
 * tells where the last fetch stands; a failure is kept as FAILED with its reason.
 */
public class Device
{
	public static final int AD_ID_NOT_STARTED = 0;
	public static final int AD_ID_IN_PROGRESS = 1;
	public static final int AD_ID_DONE = 2;
	public static final int AD_ID_FAILED = 3;

	public static volatile int googleAdIdStatus = AD_ID_NOT_STARTED;
	public static volatile String googleAdId = null;
	public static volatile boolean limitAdTracking = false;
	public static volatile String googleAdIdError = null;

	public static void resetGoogleAdIdStatus()
	{
		googleAdIdStatus = AD_ID_NOT_STARTED;
		googleAdIdError = null;
	}

	public static synchronized void initGoogleAdId()
	{
		if (googleAdIdStatus != AD_ID_NOT_STARTED)
			return;
		googleAdIdStatus = AD_ID_IN_PROGRESS;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(SUtils.getApplicationContext());
					googleAdId = info.getId();
					limitAdTracking = info.isLimitAdTrackingEnabled();
					googleAdIdStatus = AD_ID_DONE;
				}
				catch (Exception e)
				{
					googleAdIdError = e.toString();
					googleAdIdStatus = AD_ID_FAILED;
				}
			}
		}, "GoogleAdId").start();
	}
}
