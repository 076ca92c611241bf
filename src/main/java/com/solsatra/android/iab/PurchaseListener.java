package com.solsatra.android.iab;

import android.os.Bundle;

/**
 * Receives the result of a billing request as a Bundle ("a4" the result code, "a7" and "a8" the
 * purchase data and its signature, ...).
 */
public interface PurchaseListener
{
	void onResult(Bundle result);
}
