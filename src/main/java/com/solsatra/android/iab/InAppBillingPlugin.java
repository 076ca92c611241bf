/*
 * Connects the host's plugin lifecycle to billing. onPluginStart stores the activity, which
 * InAppBilling uses for reflection and UI-thread work, and calls init. The result, resume and
 * pause callbacks forward to the billing helper only once it exists.
 */
package com.solsatra.android.iab;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class InAppBillingPlugin implements app.plugin.Plugin{
	
	/**
	 * Null until onPluginStart runs; getActivityContext returns it as is.
	 */
	private static Activity activity;
	
	public static Activity getActivityContext() {
		return activity;
	}
	
	@Override
	public boolean onActivityResult(int request, int response, Intent data) {
		// Returns false when no helper exists; otherwise returns the helper's own result.
		BillingHandler billingHandler = InAppBilling.getInstance().getHelper();
		
		if (billingHandler != null){
			return billingHandler.onActivityResult(request, response, data);			
		}
		return false;
	}
	
	@Override
	public void onPluginStart(Activity theActivity, ViewGroup viewgroup) {
		activity = theActivity;
		InAppBilling.init(theActivity);
	}
	
	@Override
	public void onPreNativeResume() {
		// Each lifecycle call is skipped while no helper has been created.
		BillingHandler billingHandler = InAppBilling.getInstance().getHelper();		
		if(billingHandler != null) {
			billingHandler.onPreNativeResume();
		}		
	}

	@Override
	public void onPostNativeResume() {
		BillingHandler billingHandler = InAppBilling.getInstance().getHelper();
		if(billingHandler != null) {
			billingHandler.onPostNativeResume();
		}
	}
	
	@Override
	public void onPreNativePause() {
		BillingHandler billingHandler = InAppBilling.getInstance().getHelper();
		if(billingHandler != null) {
			billingHandler.onPreNativePause();
		}		
	}
	
	@Override
	public void onPostNativePause() {
		BillingHandler billingHandler = InAppBilling.getInstance().getHelper();
		if(billingHandler != null) {
			billingHandler.onPostNativePause();
		}
	}
}
