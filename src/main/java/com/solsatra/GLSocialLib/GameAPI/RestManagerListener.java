package com.solsatra.GLSocialLib.GameAPI;

/**
 * Receives the outcome of a RestManager query: the answer's body, or what went wrong.
 */
public interface RestManagerListener
{
	void onRestError(String msg);

	void onRestResponse(String response);
}
