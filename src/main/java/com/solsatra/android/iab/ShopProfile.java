/*
 * Holds the items ProfileParser reads, keyed by client id in insertion order; adding an existing
 * id replaces its item, and unknown ids give null.
 */
package com.solsatra.android.iab;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The shop's items by client id.
 */
public class ShopProfile
{
	private final Map<String, cItem> items = new LinkedHashMap<String, cItem>();

	void addItem(String clientId, cItem item)
	{
		items.put(clientId, item);
	}

	public int getItemCount()
	{
		return items.size();
	}

	public cItem getItem(String clientId)
	{
		return items.get(clientId);
	}
}
