package com.solsatra.android.iab;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * An item of the shop profile: its id, its values by key, and its billings by id. The first
 * billing is the default one.
 */
public class cItem
{
	private final JSONObject values;
	private final JSONObject billings;

	cItem(JSONObject values)
	{
		this.values = values;
		JSONObject found = values.optJSONObject(ProfileParser.BILLINGS);
		billings = found != null ? found : new JSONObject();
	}

	public String getId()
	{
		return values.optString(ProfileParser.ID, "");
	}

	public String getValue(String key)
	{
		return key == null ? null : values.optString(key, null);
	}

	public cBilling getBilling(String billingId)
	{
		JSONObject billing = billingId == null ? null : billings.optJSONObject(billingId);
		return billing != null ? new cBilling(billing) : null;
	}

	public cBilling getDefaultBilling()
	{
		Iterator<String> ids = billings.keys();
		return ids.hasNext() ? getBilling(ids.next()) : null;
	}
}
