/*
 * Wraps a Play Billing Library client in a singleton that connects, fetches SKU details, launches
 * purchases, consumes or acknowledges them, and lists owned purchases and history. Results go to a
 * PurchaseListener as a Bundle whose "a4" key holds a status code. Each public entry point packs
 * its arguments into a Bundle and starts an IABAsyncTask inner class. A task that finds the client
 * disconnected sleeps, then calls connect with itself as the follow-up, and runs again when
 * ConnectTask's setup callback fires. The connected flag, the static SKU details cache and
 * pendingListener are shared: a SKU must be cached by querySkuDetails before launchPurchaseFlow
 * can build its flow.
 */
package com.solsatra.android.iab;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GMPUtils 
{
	private BillingClient billingClient;
	
	public final String billingName = "InAppBilling";
	
	/**
	 * Set true only in ConnectTask's successful setup callback and false on service disconnect;
	 * every task checks it before touching billingClient.
	 */
	boolean connected = false;
	
	/**
	 * Static, keyed by SKU id and filled by SkuDetailsTask; entries are never removed, so later
	 * queries add to or replace earlier ones, and PurchaseFlowTask reads from it.
	 */
	private static HashMap<String, SkuDetails> skuDetailsCache = new HashMap<String, SkuDetails>();
	
	/**
	 * Assigned by the constructor as well as by getInstance, so constructing directly also
	 * replaces the shared instance.
	 */
	private static GMPUtils instance = null;
	
	/**
	 * Starts as the plugin's activity context; launchPurchaseFlow and setContext replace it, and
	 * connect and the chained tasks start with whatever it holds at that moment.
	 */
	Context context;

	/**
	 * Retries allowed by the tasks that keep a counter: runs with a count of 0, 1 and 2 reconnect,
	 * so at 5 seconds a wait there are at most three waits (about 15 seconds) before giving up.
	 */
	private final int retryLimit = 3;
	
	/**
	 * Lazily creates the singleton on first call; there is no locking, so two threads calling at
	 * once could each construct one.
	 */
	public static GMPUtils getInstance()
	{
		if (instance == null)
		{
			instance = new GMPUtils();
		}
		return instance;
	}
	
	/**
	 * Builds the client with pending purchases enabled and GMPHelper as the purchases listener;
	 * the context must be available from InAppBillingPlugin before the first instance is made.
	 */
	public GMPUtils()
	{
		instance = this;
		context = InAppBillingPlugin.getActivityContext();
		billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(GMPHelper.getInstance())
                .build();
	}
	
	/**
	 * Resolves a string by id through InAppBilling.sendCommand with command 0; the resulting keys
	 * are used below as Bundle keys and method names.
	 */
	private static String GET_STR_CONST(int id)
	{
		return InAppBilling.sendCommand(0, id);
	}
	
	/**
	 * Same lookup with command 5; its result is passed to Class.forName, so it must be a fully
	 * qualified class name.
	 */
	private static String GET_FQCN(int id)
	{
		return InAppBilling.sendCommand(5, id);
	}

	public String getErrorMessage(int BillingResult)
	{
		String errorMessage = "";
		return errorMessage;
	}
	
	public void queryPurchases(Activity activity, PurchaseListener listener)
	{
		this.queryPurchases(activity, listener, BillingClient.SkuType.INAPP);
	}
	
	/**
	 * The SKU type travels under "b3"; PurchasesQueryTask reads it back before clearing the
	 * Bundle.
	 */
	public void queryPurchases(Activity activity, PurchaseListener listener, String skuType)
	{
		Bundle data = new Bundle();
		data.putString("b3", skuType);
		PurchasesQueryTask purchasesQueryTask = new PurchasesQueryTask(listener, data);
		purchasesQueryTask.start(activity);
	}
	
	/**
	 * Does nothing, and calls no listener, when the purchase token is empty; otherwise ConsumeTask
	 * rebuilds the purchase from the JSON ("a7") and signature ("a8").
	 */
	public void consumePurchase(Activity activity, SignedPurchase signedPurchase, PurchaseListener listener)
	{
		if (!TextUtils.isEmpty(signedPurchase.getPurchaseToken()))
		{
			Bundle data = new Bundle();
			data.putString("a7", signedPurchase.getOriginalJson());
			data.putString("a8", signedPurchase.getSignature());
			
			ConsumeTask consumeTask = new ConsumeTask(listener, data);
			consumeTask.start(activity);
		}
	}
	
	/**
	 * Storing the activity in context means later connects and chained tasks start with this
	 * activity.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener, String payload)
	{
		Bundle data = new Bundle();
		data.putString("a1", sku);
		data.putString("a6", payload);
		this.context = activity;
		PurchaseFlowTask purchaseFlowTask = new PurchaseFlowTask(listener, data);
		purchaseFlowTask.start(activity);
	}
	
	/**
	 * Set only after launchBillingFlow returns OK, and never cleared, so later purchase updates go
	 * to the most recent flow's listener.
	 */
	PurchaseListener pendingListener;
	
	public void setContext (Context c)
	{
	    this.context = c;
	}
	
	/**
	 * A single Bundle is reused for every purchase in the list, so each callback also sees keys
	 * left by earlier iterations unless they are overwritten.
	 */
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) 
	{
		Bundle data = new Bundle();
		
        // Checked before the response code, so a null list reports -1010 whatever the response
        // code was.
        if (!connected || purchases == null)
        {
        	// send service-disconnected
        	data.putInt("a4", -1010);
    		if (pendingListener != null)
    		{
    			pendingListener.onResult(data);
    		}
        	return;
        }
        
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
	        	for (Purchase purchase : purchases) 
				{
	        		// Only purchased items are verified and reported with their JSON and
	        		// signature; the other states report a status code alone.
	        		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
	        		{
		        		String originalJson = purchase.getOriginalJson();
		        		String signature = purchase.getSignature();
		        		
						// PurchaseVerifier.vp returns null when verification fails, and the loop
						// then moves to the next purchase after reporting -1003.
						Purchase signedPurchase = PurchaseVerifier.vp(originalJson, signature);
						
						if (signedPurchase == null)
						{
							data.putInt("a4", -1003);
							if (pendingListener != null)
				    		{
				    			pendingListener.onResult(data);
				    		}
							continue;
						}
				
						if (pendingListener != null)
			    		{
							data.putInt("a4", 0);
							data.putString("a7", originalJson);
							data.putString("a8", signature);
			    			pendingListener.onResult(data);
			    		}
	        		}
	        		else
	        		{
	        			if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING)
	        			{
	        				// purchase pending
	        				data.putInt("a4", -1013);
	        				if (pendingListener != null)
	        				{
	        					pendingListener.onResult(data);
	        				}
	        			}
	    				else
	    				{
	    					// purchase failed
	    					data.putInt("a4", -1006);
	    					if (pendingListener != null)
	    					{
	    						pendingListener.onResult(data);
	    					}
	    				}
	        		}
				}
        	} 
        	else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
        		// Handle an error caused by a user cancelling the purchase flow.
        		data.putInt("a4", -1005);
        		if (pendingListener != null)
        		{
        			pendingListener.onResult(data);
        		}
        	} 
        	else {
        		// Any other response code is passed through unchanged, so listeners see both the
        		// negative codes above and the library's own codes.
        		data.putInt("a4", billingResult.getResponseCode());
        		if (pendingListener != null)
        		{
        			pendingListener.onResult(data);
        		}
        	}
    }
	
	/**
	 * Starts a connection attempt with no follow-up task; the listener receives "a4" with the
	 * setup result, or an empty Bundle if already connected.
	 */
	public void connect(PurchaseListener listener)
	{
		Bundle data = new Bundle();
		ConnectTask connectTask = new ConnectTask(listener, data);
		connectTask.start(this.context);
	}	
	
	/**
	 * The callback task is started after setup finishes whether or not setup succeeded, which is
	 * how the tasks below rerun themselves.
	 */
	public void connect(PurchaseListener listener, IABAsyncTask callback)
	{
		Bundle data = new Bundle();
		ConnectTask connectTask = new ConnectTask(listener, data, callback);
		connectTask.start(this.context);
	}
	
	public boolean isConnected()
	{
		return connected;
	}
	
	public void queryHistory(Activity activity, PurchaseListener listener)
	{
		this.queryHistory(activity, listener, BillingClient.SkuType.INAPP);
	}
	
	public void queryHistory(Activity activity, PurchaseListener listener, String skuType)
	{
		Bundle data = new Bundle();
		data.putString("b3", skuType);
		
		PurchaseHistoryTask purchaseHistoryTask = new PurchaseHistoryTask(listener, data);
		purchaseHistoryTask.start(activity);		
	}
	
	/**
	 * Launches the billing flow for the SKU in "a1"; the result of the flow arrives later through
	 * onPurchasesUpdated via pendingListener.
	 */
	class PurchaseFlowTask extends IABAsyncTask {
		PurchaseListener listener;
		
		public PurchaseFlowTask(PurchaseListener listener, Bundle data)
		{
			super(data);
			this.listener = listener;
		}
		
		
		@Override
		protected synchronized Integer execute(Bundle input) {
			
			String sku = input.getString("a1");
			String payload = input.getString("a6");
			
			if (!GMPUtils.this.connected)
			{
				// The retry count is read from the input Bundle under a key resolved by
				// GET_STR_CONST, defaulting to 0 on the first run.
				int retry = input.getInt(GET_STR_CONST(131), 0);
				
				if (retry < retryLimit)
				{
					GMPUtils utils = GMPUtils.getInstance();
				
					try {
						// Blocks whatever thread runs execute for 5 seconds before reconnecting;
						// an interrupt is swallowed and the retry goes ahead at once.
						Thread.sleep(5000); // 5 second sleep
					} catch (Exception e)
					{
						
					}
					
					// The incremented count is written to args before this task is handed to
					// connect as its follow-up, so the next run can compare it with retryLimit.
					args.putInt(GET_STR_CONST(131), retry + 1);
					utils.connect(null, this);
				}
				else
				{
					// After the retry limit a listener gets -1010; without one, a status Bundle is
					// built and sent to a static method found by reflection instead.
					Bundle data = new Bundle();
					if (listener != null)
					{
						data.putInt("a4", -1010);
						listener.onResult(data);
					}
					else
					{
						data.putInt(GET_STR_CONST(14), 2);
						byte[] result = (new String()).getBytes();
	
						data.putByteArray(GET_STR_CONST(19), InAppBilling.sku == null ? result : InAppBilling.sku.getBytes());
						data.putByteArray(GET_STR_CONST(29), InAppBilling.sku == null ? result : InAppBilling.sku.getBytes());
	
						data.putByteArray(GET_STR_CONST(36), InAppBilling.signatureData == null ? result : InAppBilling.signatureData.getBytes());
						data.putByteArray(GET_STR_CONST(30), InAppBilling.signature == null ? result : InAppBilling.signature.getBytes());
						
						String errorMessage = getErrorMessage(-1010);
						input.putByteArray(GET_STR_CONST(72), errorMessage != null ? errorMessage.getBytes() : null);
						input.putInt(GET_STR_CONST(71), -1010);
						
						data.putInt(GET_STR_CONST(16), 1);
						data.putInt(GET_STR_CONST(15), -3);
						
						// The reflective call takes the Bundle as its only argument on a static
						// method; any lookup or invocation failure is swallowed, so nothing is
						// reported.
						try 
						{
							Class<?> targetClass = Class.forName(GET_FQCN(152));
							targetClass.getMethod(GET_STR_CONST(166), Bundle.class).invoke(null, data);
						}
						catch (Exception e) {}
					}
				}
				
				return new Integer(0);
			}
			
			// Clears the input so that on failure the listener receives only the response code.
			input.clear();
			GMPHelper.getInstance().isSubscriptionActive(sku);
			// setSkuDetails takes the cached entry for this SKU, so the SKU must already have been
			// fetched by querySkuDetails.
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
              .setSkuDetails(skuDetailsCache.get(sku))
              .build();

			// Launched with the plugin's activity context rather than the activity passed to
			// launchPurchaseFlow.
			BillingResult response = GMPUtils.this.billingClient.launchBillingFlow(InAppBillingPlugin.getActivityContext(), flowParams);
		
			if (response.getResponseCode() != BillingResponseCode.OK)
			{
				input.putInt("a4", response.getResponseCode());
				if (listener != null)
				{
					listener.onResult(input);
				}
				return new Integer(0);
			}
			
			pendingListener = listener;
			
			return new Integer(0);
		}
		
	}
	
	/**
	 * Consumes or acknowledges a purchase rebuilt from JSON and signature, retrying the connection
	 * like PurchaseFlowTask; after the retry limit it returns silently without calling the
	 * listener.
	 */
	class ConsumeTask extends IABAsyncTask {
		PurchaseListener listener;
		
		public ConsumeTask(PurchaseListener listener, Bundle data)
		{
			super(data);
			this.listener = listener;
		}
		
		
		@Override
		protected synchronized Integer execute(Bundle input) {
			
			if (!GMPUtils.this.connected)
			{
				int retry = input.getInt(GET_STR_CONST(131), 0);
				
				if (retry < retryLimit)
				{
					GMPUtils utils = GMPUtils.getInstance();
				
					try {
						Thread.sleep(5000); // 5 second sleep
					} catch (Exception e)
					{
						
					}
					
					args.putInt(GET_STR_CONST(131), retry + 1);
					
					utils.connect(null, this);
				}
				
				return new Integer(0);
			}
			
			String item = input.getString("a7");
			String signature = input.getString("a8");
			// Kept so the anonymous callbacks below can pass this task to connect for a rerun.
			ConsumeTask task = this;
			Purchase purchase;
			
			try
			{
				// A parse failure of the JSON or signature reports -1010 and stops, with nothing
				// sent to the billing client.
				purchase = new SignedPurchase(item, signature);
			}
			catch (Exception e)
			{
				input.clear();
				input.putInt("a4", -1010);
				if (listener != null)
				{
					listener.onResult(input);
				}
				return new Integer(0);
			}
			
			// Only the first SKU of the purchase decides between consuming and acknowledging.
			String sku = purchase.getSkus().get(0);
			
			// consume when the helper flags the sku and a token exists, otherwise acknowledge
		    if (!(GMPHelper.getInstance().isUnacknowledged(sku) || GMPHelper.getInstance().isUnknownState(sku)) || TextUtils.isEmpty(purchase.getPurchaseToken())) {
			      // Purchases already acknowledged are left alone, and no listener call is made on
			      // the acknowledge path.
			      if (!purchase.isAcknowledged()) {
			              AcknowledgePurchaseParams acknowledgePurchaseParams =
			                  AcknowledgePurchaseParams.newBuilder()
			                      .setPurchaseToken(purchase.getPurchaseToken())
			                      .build();
			              
			              AcknowledgePurchaseResponseListener purchaseAck = new AcknowledgePurchaseResponseListener()
								{
									@Override
									public void onAcknowledgePurchaseResponse(
											BillingResult responseCode) 
											{
										// Returns on OK or while still connected; otherwise it
										// waits and reconnects, rerunning this task until the
										// counter reaches retryLimit.
										if(responseCode.getResponseCode() == BillingResponseCode.OK || GMPUtils.this.connected)
										{
											return;
										}
		
										int retry = input.getInt(GET_STR_CONST(131), 0);
		
										if (retry < retryLimit)
										{
											GMPUtils utils = GMPUtils.getInstance();
		
											try {
												Thread.sleep(5000); // 5 second sleep
											} catch (Exception e)
											{
		
											}
		
											ConsumeTask.this.args.putInt(GET_STR_CONST(131), retry + 1);
											
											utils.connect(null, task);
										}
										
									}
								};
			              
			              billingClient.acknowledgePurchase(acknowledgePurchaseParams, purchaseAck);

			      }
		    }
		    else
		    {
		    	// Consumption runs only when the helper flags the SKU and the token is non-empty;
		    	// success calls no listener.
		    	ConsumeParams consumeParams =
		                ConsumeParams.newBuilder()
		                    .setPurchaseToken(purchase.getPurchaseToken())
		                    .build();

		            ConsumeResponseListener consumeListener =
		                (billingResult, puchaseToken) -> {
		        		if(billingResult.getResponseCode() == BillingResponseCode.OK || GMPUtils.this.connected)
		        		{
		        			return;
		        		}

		        		int retry = input.getInt(GET_STR_CONST(131), 0);

		        		if (retry < retryLimit)
		        		{
		        			GMPUtils utils = GMPUtils.getInstance();

		        			try {
		        				Thread.sleep(5000); // 5 second sleep
		        			} catch (Exception e)
		        			{

		        			}

		        			args.putInt(GET_STR_CONST(131), retry + 1);
		        			utils.connect(null, task);
		        		}
		                };
		                billingClient.consumeAsync(consumeParams, consumeListener);
		    }
			return new Integer(0);
		}
		
	}
	
	/**
	 * Starts the billing client connection, reports the setup code under "a4" and then starts any
	 * follow-up task, which lets other tasks retry after reconnecting.
	 */
	class ConnectTask extends IABAsyncTask {
		PurchaseListener listener;
		IABAsyncTask fallbackTask = null;
		public ConnectTask(PurchaseListener listener, Bundle data)
		{
			super(data);
			this.listener = listener;
		}
		
		public ConnectTask(PurchaseListener listener, Bundle data, IABAsyncTask fallbackTask)
		{
			super(data);
			this.listener = listener;
			this.fallbackTask = fallbackTask;
		}
		
		@Override
		protected synchronized Integer execute(Bundle data) {
			// Clears the Bundle so the listener sees only the setup result, or nothing at all when
			// already connected.
			data.clear();
			
			// Skips startConnection when already connected but still notifies and runs the
			// follow-up, so callers behave the same either way.
			if (GMPUtils.this.connected) 
			{
				// no need to call startServiceConnection
				if (listener != null)
				{
					listener.onResult(data);
				}
				if (fallbackTask != null)
				{
					fallbackTask.start(context);
				}
				return new Integer(0);
			}

			BillingClientStateListener stateListener = new BillingClientStateListener() {
	            @Override
	            public void onBillingSetupFinished(BillingResult billingResult) {
	            	// Only an OK result flips connected; any other code is reported as-is, and the
	            	// follow-up still starts and will find the client disconnected.
	            	if (billingResult.getResponseCode() ==  BillingResponseCode.OK) {
	            		data.putInt("a4", billingResult.getResponseCode());
	            		GMPUtils.this.connected = true;
	            		// The BillingClient is ready. You can query purchases here.
	            		int subSupported = GMPUtils.this.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode();
	            	}
	            	
	            	else {
	            		data.putInt("a4", billingResult.getResponseCode());
	            	}
	            	
	            	if (listener != null)
	    			{
	    				listener.onResult(data);
	    			}
	    			if (fallbackTask != null)
	    			{
	    				fallbackTask.start(context);
	    			}
	            }
	            @Override
	            public void onBillingServiceDisconnected() {
	            	// Clearing the flag makes the next task run reconnect through connect;
	            	// platformState is set to 2 alongside it.
	            	GMPUtils.this.connected = false;
	            	InAppBilling.platformState = 2;
	                // Try to restart the connection on the next request to
	                // Google Play by calling the startConnection() method.
	            }
	        };

	        // Asynchronous: execute returns at once and the state listener above fires later.
	        GMPUtils.this.billingClient.startConnection(stateListener);
			
	        
	        return new Integer(0);
		}
		
	}
	
	/**
	 * Lists owned purchases of the type in "b3" and reports each verified one separately to the
	 * listener.
	 */
	class PurchasesQueryTask extends IABAsyncTask {
		PurchaseListener listener;
		
		public PurchasesQueryTask(PurchaseListener listener, Bundle data)
		{
			super(data);
			this.listener = listener;
		}
		
		@Override	
		protected synchronized Integer execute(Bundle data) {
			
			// There is no retry counter here, so while setup keeps failing the task keeps sleeping
			// and reconnecting.
			if (!GMPUtils.this.connected)
			{
				GMPUtils utils = GMPUtils.getInstance();
			
				try {
					Thread.sleep(5000); // 5 second sleep
				} catch (Exception e)
				{
					
				}
			
				utils.connect(null, this); // retry
				
				return new Integer(0);
			}
			
			String skuType = data.getString("b3");
			data.clear();
			
			// Synchronous query, so the results are handled in this same run of execute.
			Purchase.PurchasesResult result = GMPUtils.this.billingClient.queryPurchases(skuType);
			
			if (result.getResponseCode() != BillingResponseCode.OK) 
			{
				data.putInt("a4", -1003);
				if (listener != null)
				{
					listener.onResult(data);
				}
				return new Integer(0);
			}
			
			// Total counts all returned purchases, but index counts only verified ones: with three
			// purchases where the second fails, the callbacks carry b4=1/b5=3, then -1003, then
			// b4=2/b5=3.
			int total = result.getPurchasesList().size();
			
			int index = 0;
			// loop thru all
			for (Purchase purchase : result.getPurchasesList())
			{			
				String originalJson = purchase.getOriginalJson();
				String signature = purchase.getSignature();
				
				Purchase signedPurchase = PurchaseVerifier.vp(originalJson, signature);
				
				// The failure callback reuses the Bundle, so it still carries "a7", "a8", "b4" and
				// "b5" from any earlier purchase.
				if (signedPurchase == null)
				{
					data.putInt("a4", -1003);
					if (listener != null)
					{
						listener.onResult(data);
					}
					continue;
				}
				
				index++;
				data.putInt("a4", 0);
				data.putString("a7", originalJson);
				data.putString("a8", signature);
				data.putInt("b4", index);
				data.putInt("b5", total);
				if (listener != null)
				{
					listener.onResult(data);
				}
				
			}
			return new Integer(0);
		}
	}
	
	/**
	 * Same reporting scheme as PurchasesQueryTask, but for purchase history records fetched
	 * asynchronously.
	 */
	class PurchaseHistoryTask extends IABAsyncTask {
		PurchaseListener listener;
		
		public PurchaseHistoryTask(PurchaseListener listener, Bundle data) {
			super(data);
			this.listener = listener;
		}
		
		@Override
		protected synchronized Integer execute(Bundle data) {
			
			// Like PurchasesQueryTask, it has no retry limit and reconnects for as long as it
			// finds the client disconnected.
			if (!GMPUtils.this.connected)
			{
				GMPUtils utils = GMPUtils.getInstance();
			
				try {
					Thread.sleep(5000); // 5 second sleep
				} catch (Exception e)
				{
					
				}
			
				utils.connect(null, this);				
				return new Integer(0);
			}
			
			String type = data.getString("b3");
			data.clear();
			
			// The callback captures the cleared Bundle and fills it per record, so the reporting
			// happens after execute has returned.
			PurchaseHistoryResponseListener historyListener = new PurchaseHistoryResponseListener() {
				@Override
				public void onPurchaseHistoryResponse(BillingResult billingResult,
						List<PurchaseHistoryRecord> purchasesResult) {
					
					// A null list with an OK code is treated like a failed query and reported as
					// -1003.
					if (billingResult.getResponseCode() == BillingResponseCode.OK && purchasesResult != null) {
						int total = purchasesResult.size();
						int index = 0;
						
						for (PurchaseHistoryRecord purchaseData : purchasesResult)
						{
							String originalJson = purchaseData.getOriginalJson();
							String signature = purchaseData.getSignature();
							
							Purchase purchase = PurchaseVerifier.vp(originalJson, signature);
							
							if (purchase == null)
							{
								data.putInt("a4", -1003);
								if (listener != null)
								{
									listener.onResult(data);
								}
								continue;
							}
							
							String sku = purchase.getSkus().get(0);
							
		    					index++;
		    					
								data.putInt("a4", 0);
								data.putString("a7", originalJson);
								data.putString("a8", signature);
								data.putInt("b4", index);
								data.putInt("b5", total);
							
							if (listener != null)
			    			{
								listener.onResult(data);
			    			}
						}
						
					}
					else
					{
						data.putInt("a4", -1003);
						if (listener != null)
						{
							listener.onResult(data);
						}
					}
					
				}};
				
			// Uses the SKU type read from "b3" before the Bundle was cleared.
			GMPUtils.this.billingClient.queryPurchaseHistoryAsync(type, historyListener);
			
			return new Integer(0);
		}
	}
	
	/**
	 * Fetches SKU details for the ids in "b1" of type "b3" and caches them; the optional follow-up
	 * task lets two queries be chained so only the last reports.
	 */
	class SkuDetailsTask extends IABAsyncTask {		
		PurchaseListener listener;
		IABAsyncTask fallbackTask = null;
		
		public SkuDetailsTask(PurchaseListener listener, Bundle data) {
			super(data);
			this.listener = listener;
		}
		
		public SkuDetailsTask(PurchaseListener listener, Bundle data, IABAsyncTask fallbackTask) {
			super(data);
			this.listener = listener;
			this.fallbackTask = fallbackTask;
		}
		
		@Override
		protected synchronized Integer execute(Bundle data) {
			
			if (!GMPUtils.this.connected)
			{
				// Retries with the same counter and limit as PurchaseFlowTask; at the limit it
				// reports -1010 to the listener, or if there is none starts the chained task.
				int retry = data.getInt(GET_STR_CONST(131), 0);
				
				if (retry < retryLimit)
				{
					GMPUtils utils = GMPUtils.getInstance();
				
					try {
						Thread.sleep(5000); // 5 second sleep
					} catch (Exception e)
					{
						
					}
					
					args.putInt(GET_STR_CONST(131), retry + 1);
					utils.connect(null, this);
				}
				else
				{
					data.clear();
					data.putInt("a4", -1010);
					
					if (listener != null)
					{
						listener.onResult(data);
					}
					else if (fallbackTask != null)
					{
						fallbackTask.start(context);
					}
				}
				return new Integer(0);
			}
			
			ArrayList<String> skus = data.getStringArrayList("b1");
			String skuType = data.getString("b3");

			// An empty or missing id list is reported as -1010 without a query, and the chained
			// task still runs when there is no listener.
			if (skus == null || skus.size() == 0) {
				// this is internal error
				data.clear();
				data.putInt("a4", -1010);
				
				if (listener != null)
				{
					listener.onResult(data);
				}
				else if (fallbackTask != null)
				{
					fallbackTask.start(context);
				}
				
				return new Integer(0);
			}
			
			SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
			params.setSkusList(skus).setType(skuType);
			
			SkuDetailsResponseListener skuListener = new SkuDetailsResponseListener() {
		            @Override
		            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
		            	
		                // On failure the listener gets the library's code; without a listener the
		                // chained task runs, so a chained query does not stall on the first
		                // failure.
		                if (billingResult.getResponseCode() != BillingResponseCode.OK) {
							data.clear();
							data.putInt("a4", billingResult.getResponseCode());
							
							if (listener != null)
							{
								listener.onResult(data);
							}
							else if (fallbackTask != null)
							{
								fallbackTask.start(context);
							}
		                }
		                else
		                {
		                	// insert into cache
		                	for (SkuDetails detail : skuDetailsList)
		                	{
		                		// Details are cached by their own SKU id, replacing any earlier
		                		// entry for that id.
		                		skuDetailsCache.put(detail.getSku(), detail);
		                	}
		                	
			                // Starts the chained task before reporting, so with two types the
			                // first task (no listener) caches INAPP details and the second reports
			                // both.
			                if (fallbackTask != null)
							{
			                	// run the chained query
			                	fallbackTask.start(context);
							}
			                
			                if (listener != null)
			                {
			                	// report all cached details
								data.clear(); // clear other bundles
								
								// Reports the whole static cache, not just this query's results,
								// so details from earlier queries are included.
								Iterator<SkuDetails> detailsIt = GMPUtils.skuDetailsCache.values().iterator();

								try
								{
									JSONObject detailsList = new JSONObject();
									
									while (detailsIt.hasNext())
									{
										SkuDetails detail = detailsIt.next();
										
										JSONObject itemDetails = new JSONObject(detail.getOriginalJson());
									
										// org.json's accumulate stores the first detail as an
										// object and turns the value into an array once a second
										// detail is added under the same key.
										detailsList.accumulate(GET_STR_CONST(33), itemDetails);
									}		
									data.putString(GET_STR_CONST(33), detailsList.toString());
									data.putInt("a4", 0);
								}
								catch(Exception x) {
									// Any JSON parse failure discards partial output and reports
									// -1010 instead.
									data.clear();
									data.putInt("a4", -1010);
								}
								
								listener.onResult(data);
							}
		                	
		                }
		            }
		        };
		        

		        GMPUtils.this.billingClient.querySkuDetailsAsync(params.build(), skuListener);
		        
			return new Integer(0);
		}		
	}
	
	/**
	 * Splits the SKU ids from a JSON object into subscription and in-app lists, then starts one
	 * SkuDetailsTask per non-empty type; the listener must be non-null because the empty case
	 * calls it directly.
	 */
	public void querySkuDetails(Activity activity, PurchaseListener listener, String skuLists) 
    {    		
    		ArrayList<String> inappSkus = new ArrayList<>();
    		ArrayList<String> subsSkus = new ArrayList<>();
    		
			try
			{
				if (!TextUtils.isEmpty(skuLists)) {
				// The id array is read under a key resolved by GET_STR_CONST; a JSON error leaves
				// whatever ids were sorted before it.
				JSONArray skus = new JSONObject(skuLists).getJSONArray(GET_STR_CONST(34));
	
					for (int i = 0; i < skus.length(); i++) {
						// A SKU goes to the subscription list when the helper reports it as an
						// active subscription, otherwise it is treated as in-app.
						if (GMPHelper.getInstance().isSubscriptionActive(skus.getString(i)))
						{
							subsSkus.add(skus.getString(i));
						}
						else
						{
							inappSkus.add(skus.getString(i));
						}
					}
				}	
			}
			catch (JSONException x)
			{	
				/* this is bad, shouldnt happen*/
			}
						
			// Reached with an empty or unparsable input; reported as -1010 on the calling thread
			// without starting a task.
			if (inappSkus.size() == 0 && subsSkus.size() == 0) {
				// this is internal error
				Bundle data = new Bundle();
				data.putInt("a4", -1010);
				listener.onResult(data);
				return;
			}
			
			// inapp skus only
			if (inappSkus.size() > 0 && subsSkus.size() == 0) {
				Bundle data = new Bundle();
				data.putStringArrayList("b1", inappSkus);
				data.putString("b3", BillingClient.SkuType.INAPP);
				
				SkuDetailsTask task = new SkuDetailsTask(listener, data);
				task.start(activity);
				return;
			}
			
			// subscription skus only
			if (inappSkus.size() == 0 && subsSkus.size() > 0) {
				Bundle data = new Bundle();
				data.putStringArrayList("b1", subsSkus);
				data.putString("b3", BillingClient.SkuType.SUBS);
				
				SkuDetailsTask task = new SkuDetailsTask(listener, data);
				task.start(activity);
				return;
			}
			
			// both types: inapp first, then subs
			Bundle data = new Bundle();
			data.putStringArrayList("b1", inappSkus);
			data.putString("b3", BillingClient.SkuType.INAPP);
			
			Bundle secondData = new Bundle();
			
			secondData.putString("b3", BillingClient.SkuType.SUBS);
			secondData.putStringArrayList("b1", subsSkus);
			
			SkuDetailsTask secondTask = new SkuDetailsTask(listener, secondData);
			// The first task has no listener, so only secondTask reports, after both queries have
			// filled the cache.
			SkuDetailsTask task = new SkuDetailsTask(null, data, secondTask);
			task.start(activity);
    }
}
