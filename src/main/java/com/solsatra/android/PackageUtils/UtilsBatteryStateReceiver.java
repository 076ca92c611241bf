/*
 * Listens for two broadcasts through getIntentFilter. A low-battery broadcast goes straight to
 * JNIBridge.NotifyLowBattery. Any other broadcast has its status, plug and level extras turned
 * into one JNIBridge.SetBatteryInfo call.
 */
package com.solsatra.android.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Sends the charging state and the battery level in percent to the engine, and tells it when the
 * battery runs low.
 */
public class UtilsBatteryStateReceiver extends BroadcastReceiver
{
	public static IntentFilter getIntentFilter()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction()))
		{
			JNIBridge.NotifyLowBattery();
			return;
		}
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		// A missing scale counts as 100, so a bare level is taken as already a percentage.
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		// Integer percent, truncated: level 80 of 100 gives 80, level 2 of 3 gives 66. A missing
		// level or a scale of 0 gives -1, and a full battery counts as charging.
		JNIBridge.SetBatteryInfo(charging, plugged == BatteryManager.BATTERY_PLUGGED_AC,
				plugged == BatteryManager.BATTERY_PLUGGED_USB, scale > 0 && level >= 0 ? level * 100 / scale : -1);
	}
}
