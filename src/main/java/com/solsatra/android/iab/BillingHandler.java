package com.solsatra.android.iab;

import android.content.Intent;

import com.solsatra.android.iab.common.ClientShopInfo;

/**
 * A billing platform as InAppBilling drives it. The engine's verbs reach the platform's
 * operations: requestPurchase shows a dialog, purchase buys, consume consumes, subscribe queries
 * a subscription, showReceiptActivity restores the purchases, checkReceiptActivity lists the owned
 * subscriptions, checkBillingSupported, checkTransaction and each resume check the pending
 * purchases.
 */
public abstract class BillingHandler
{
	protected ClientShopInfo serverInfo;

	public BillingHandler(ClientShopInfo serverInfo)
	{
		this.serverInfo = serverInfo;
	}

	public abstract void showDialog(int type, String sku);

	public abstract void requestItemDetails(String skuLists);

	public abstract void querySubscription(String sku);

	public abstract boolean buyItem(String sku);

	public abstract void checkPendingPurchases();

	public abstract void consumeItem(String receipt);

	public abstract void queryOwnedSubscriptions();

	public abstract boolean restorePurchases();

	/** Play billing has no user id of its own. */
	public String getUserId()
	{
		return null;
	}

	public void requestPurchase(int type, String sku)
	{
		showDialog(type, sku);
	}

	public boolean purchase(String sku)
	{
		return buyItem(sku);
	}

	public void checkBillingSupported()
	{
		checkPendingPurchases();
	}

	public void checkTransaction(String token)
	{
		checkPendingPurchases();
	}

	public void showReceiptActivity()
	{
		restorePurchases();
	}

	public void consume(String receipt)
	{
		consumeItem(receipt);
	}

	public void subscribe(String sku)
	{
		querySubscription(sku);
	}

	public void checkReceiptActivity()
	{
		queryOwnedSubscriptions();
	}

	/** Play billing answers through PurchasesUpdatedListener, not through activity results. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void onPreNativePause()
	{
	}

	public void onPostNativePause()
	{
	}

	public void onPreNativeResume()
	{
	}

	public void onPostNativeResume()
	{
		checkPendingPurchases();
	}
}
