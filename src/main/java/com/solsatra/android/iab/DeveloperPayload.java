package com.solsatra.android.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game attaches to a purchase: the item's sku and its recoverable and auto-renewing
 * flags, as JSON. Text that is not such JSON gives empty fields.
 */
public class DeveloperPayload
{
	private static final String SKU = "sku";
	private static final String RECOVERABLE = "recoverable";
	private static final String AUTO_RENEWING = "autoRenewing";

	private final String sku;
	private final String recoverableFlag;
	private final String autoRenewingFlag;

	public DeveloperPayload(String sku, String recoverableFlag, String autoRenewingFlag)
	{
		this.sku = sku;
		this.recoverableFlag = recoverableFlag;
		this.autoRenewingFlag = autoRenewingFlag;
	}

	public DeveloperPayload(String text)
	{
		JSONObject json;
		try
		{
			json = new JSONObject(text);
		}
		catch (JSONException e)
		{
			json = new JSONObject();
		}
		sku = json.optString(SKU, null);
		recoverableFlag = json.optString(RECOVERABLE, null);
		autoRenewingFlag = json.optString(AUTO_RENEWING, null);
	}

	public String getSku()
	{
		return sku;
	}

	public String getRecoverableFlag()
	{
		return recoverableFlag;
	}

	@Override
	public String toString()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put(SKU, sku);
			json.put(RECOVERABLE, recoverableFlag);
			json.put(AUTO_RENEWING, autoRenewingFlag);
		}
		catch (JSONException e)
		{
		}
		return json.toString();
	}
}
