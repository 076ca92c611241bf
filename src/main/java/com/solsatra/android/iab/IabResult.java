package com.solsatra.android.iab;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

/**
 * A billing result code (BillingResponseCode, or one of the negative local codes) and its message.
 */
public class IabResult
{
	public final int responseCode;
	public final String message;

	public IabResult(int responseCode, String message)
	{
		this.responseCode = responseCode;
		this.message = message;
	}

	public boolean isSuccess()
	{
		return responseCode == BillingResponseCode.OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	public boolean isAlreadyOwned()
	{
		return responseCode == BillingResponseCode.ITEM_ALREADY_OWNED;
	}
}
