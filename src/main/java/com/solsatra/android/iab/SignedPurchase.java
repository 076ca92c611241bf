package com.solsatra.android.iab;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * A store purchase with the signature it came with.
 */
public class SignedPurchase extends Purchase
{
	public SignedPurchase(String originalJson, String signature) throws JSONException
	{
		super(originalJson, signature);
	}
}
