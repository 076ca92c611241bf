package com.solsatra.android.iab.common;

/**
 * The shop as the game's client sees it: items by client id, each with its values, flags and
 * billings, and one selected item. Subclasses load the profile and answer the lookups.
 */
public abstract class ClientShopInfo
{
	public abstract boolean loadProfile();

	public abstract String getItemValue(String clientId, String key);

	public abstract String getDefaultBillingValue(String clientId, String key);

	public abstract boolean selectItem(String clientId);

	public abstract String getSelectedBillingValue();

	public boolean refresh()
	{
		return loadProfile();
	}

	public boolean select(String clientId)
	{
		return selectItem(clientId);
	}

	/** The store sku of the selected item's billing. */
	public String getSelectedSku()
	{
		return getSelectedBillingValue();
	}

	/** The item's own value for key, else its default billing's. */
	public String getValue(String clientId, String key)
	{
		String value = getItemValue(clientId, key);
		return value != null ? value : getDefaultBillingValue(clientId, key);
	}

	/** A flag of the item ("0" or "1"); null when the item or flag is unknown. */
	public String getFlag(String clientId, String key)
	{
		return getItemValue(clientId, key);
	}
}
