package com.solsatra.android.iab;

import android.text.TextUtils;

import com.solsatra.android.iab.common.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signature (SHA1withRSA) against the game's public key, InAppBilling.gk().
 */
public class PurchaseVerifier
{
	/**
	 * The purchase when its data is signed with the game's key; null when the signature is
	 * missing or wrong, or the data is not a purchase.
	 */
	public static SignedPurchase vp(String originalJson, String signature)
	{
		if (TextUtils.isEmpty(originalJson) || TextUtils.isEmpty(signature))
			return null;
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(InAppBilling.gk())));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(originalJson.getBytes("UTF-8"));
			if (!verifier.verify(Base64.decode(signature)))
				return null;
			return new SignedPurchase(originalJson, signature);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
