package com.solsatra.android.iab;

/**
 * GMPHelper's name for PurchaseListener: the same callback.
 */
public interface BillingCallback extends PurchaseListener
{
}
