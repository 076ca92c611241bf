package com.solsatra.android.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Sends the type of the active connection (ConnectivityManager.TYPE_*) to the engine on each
 * connectivity change; -1 when there is no connection.
 */
public class UtilsNetworkStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		JNIBridge.SetConnectionType(info != null && info.isConnected() ? info.getType() : -1);
	}
}
