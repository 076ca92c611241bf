package com.solsatra.android.iab;

import org.json.JSONObject;

/**
 * One way to pay for an item (its store sku, price, ...): a set of values by key.
 */
public class cBilling
{
	private final JSONObject values;

	cBilling(JSONObject values)
	{
		this.values = values;
	}

	public String getValue(String key)
	{
		return key == null ? null : values.optString(key, null);
	}
}
