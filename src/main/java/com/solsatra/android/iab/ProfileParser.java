package com.solsatra.android.iab;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads the shop profile the engine gives: a JSON object of items by client id, each holding its
 * "id", its values and its "billing" object of billings by id, e.g.
 * {"gems_small": {"id": "b1", "name": "Gems", "billing": {"b1": {"sku": "com.game.gems"}}}}.
 * An empty or unreadable profile, or an entry that is not an object, gives no items.
 */
public class ProfileParser
{
	static final String ID = "id";
	static final String BILLINGS = "billing";

	private final String data;

	public ProfileParser(String data)
	{
		this.data = data;
	}

	public ShopProfile parse()
	{
		ShopProfile profile = new ShopProfile();
		if (data == null)
			return profile;
		try
		{
			JSONObject json = new JSONObject(data);
			Iterator<String> clientIds = json.keys();
			while (clientIds.hasNext())
			{
				String clientId = clientIds.next();
				JSONObject item = json.optJSONObject(clientId);
				if (item != null)
					profile.addItem(clientId, new cItem(item));
			}
		}
		catch (JSONException e)
		{
		}
		return profile;
	}
}
