/*
 * Bridges native billing code and a Java billing helper. Callers pass a Bundle through getData and
 * dispatch, which copy command arguments into static fields, start a HandleRequest thread for the
 * asynchronous commands and answer commands 8, 9 and 13 inline through handleRequest. Calls out to
 * native code go through nativeSendData, with integer keys "O" and "I" and optional byte arrays,
 * and most string constants are fetched that way by index. Command 0 runs start2, which schedules
 * requestLicense; its callback fills pendingItems, and checkPurchases compares hashed reflected
 * values against that list to set status before runCommand(2) chooses a purchase path.
 */
package com.solsatra.android.iab;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.android.iab.common.DefReader;
import com.solsatra.android.iab.common.StringEncrypter;
import com.solsatra.android.iab.utils.SUtils;
import com.solsatra.anmp.lego.heroes.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppBilling 
{
	static String signature;
	static String developerPayload;
	static String token;
	/**
	 * Read from encrypted preferences by loadSettings; on the configured path runCommand(2)
	 * requests a purchase only for modes 1, 2, 3, 5, 6 and 10.
	 */
	static int mode;
	/**
	 * Starts at -1. checkPurchases and the license callback set it to 3 or copy platformState into
	 * it, and runCommand(2) reads it to choose the purchase path.
	 */
	public static int status = -1;
	static String productId;
	static String sku;
	static String purchaseData;
	static String transactionSku;
	/**
	 * The value -1 makes start2 run command 1 on the UI thread. In runCommand(2), 1 selects
	 * requestPurchase(2) and 2 selects requestPurchase(1).
	 */
	public static int platformState = -1;
	static String signatureData;
		
	/**
	 * Each of these helpers asks native code for a string by command id and index, and gets null
	 * when nativeSendData returns null.
	 */
	private static String getFqcn(int i) { return (String)sendCommand(5, i); }	
	private static String getVersionHeader() { return (String)sendCommand(20, 3); }	
	private static String getAppHeader() { return (String)sendCommand(19, 2); }
	private static String getProductIdHeader() { return (String)sendCommand(21, 4); }
	private static String getNewNonce() { return (String)sendCommand(18, 1); }
	private static String getStrConst(int i) { return (String)sendCommand(0 /* PAR_STR_CONST */ , i); }
	private static String getEcommerceUrl() { return (String)sendCommand(23 /* PAR_ECOMMERCE_URL */ , 2); }
	private static String getEncString(int id) { return (String)StringEncrypter.getString(id); }
	private static String getResourceString(int id) { return (String)SUtils.getContext().getString(id); }
	
	private BillingHandler helper;
	/**
	 * Filled from the license response's JSON array when the license check returns 0.
	 * requestLicense posts only while this list is empty, and checkPurchases starts a new license
	 * request when it is empty.
	 */
	private ArrayList<String> pendingItems = new ArrayList<String>();
	
	/**
	 * Set in start2 and appended to each value before hashing in checkPurchases.
	 */
	private String sessionKey = null;
	/**
	 * Replaced on each requestLicense call, sent in the header JSON and copied into the license
	 * bundle.
	 */
	private String nonce = null;
	
    static int lastCommand;
    public static InAppBilling instance;

	/**
	 * Created by start2 or command 7. Commands 1 and 2 do not create it, so they pass whatever is
	 * already set to GMPHelper.
	 */
	public ServerInfo serverInfo;
	static boolean initialized;

	/**
	 * Runs one command on a worker thread; any exception from runCommand ends the thread without
	 * reporting to the dispatcher.
	 */
	private class HandleRequest
        implements Runnable
    {

		public void run()
        {
            try
            {
                runCommand(command);
                return;
            }
            catch(Exception e)
            {
                return;
            }
        }

        
        
        public HandleRequest(int i)
        {
            command = i;
        }
        
        int command;
    }
	/**
	 * Set while a license post is in flight so requestLicense does not post again. Cleared first
	 * thing in the callback.
	 */
	public boolean busy = false;
	
	/**
	 * Answers commands 8, 9 and 13 by writing a result under the key from getStrConst(15) into the
	 * caller's Bundle and returns that same Bundle. Any other command returns it unchanged.
	 */
	private Bundle handleRequest(int Cmd, Bundle Data)
    {
		Bundle appdata=Data;
		
		 if(Cmd == 8)
	        { //GET_USER_ID
	            // An empty byte array is the result when there is no helper or it has no user id.
	            byte rStr[] = (new String()).getBytes();
	            
	            if(helper != null)
	            {
	                String dd = helper.getUserId();
	                if(dd != null)
	                {
	                	rStr = dd.getBytes();
	                }
	            }
	            Data.putByteArray(getStrConst(15), rStr);
	            appdata=Data;
	        } 
		 else
	        {
	            if(Cmd == 9)
	            { //GET_USER_COUNTRY
	                byte rStr[] = (new String()).getBytes();
	                // Example: a default locale of en_US gives the bytes of "en_US@currency=".
	                String k = Locale.getDefault().toString() + "@currency=";
	                if(k != null)
	                {
	                    byte b2[] = k.getBytes();
	                    rStr = b2;
	                }
	                Data.putByteArray(getStrConst(15), rStr);
	                appdata=Data;
	            } else
	            if(Cmd == 13)
	            { // flags blacklisted launchers and packages
	                try
	                {
	                    // Intent used to query launcher entries through the reflected call below.
	                    Intent i = (new Intent("android.intent.action.MAIN", null)).addCategory("android.intent.category.LAUNCHER");
	                    // Starts at 0. Any of the checks below, or any exception, sets it to 1, so
	                    // it stays 0 only if every step succeeds with no match.
	                    Data.putInt( getStrConst(15), 0);
	                    String blacklist = getStrConst( 244 ); // comma separated
	                    ArrayList<String> lstPackageNames = new ArrayList<String>();
	                    
		            Class<?> ActivityContext = Class.forName( getStrConst( 227) );
		            Method m = ActivityContext.getMethod( getStrConst( 245 ) );
		            Object o = m.invoke( InAppBillingPlugin.getActivityContext() );
		            List lstInstalled = (List) o.getClass().getMethod( getStrConst( 246 ), int.class ).invoke( o, 0 );
		            List listLaunchers = (List) o.getClass().getMethod( getStrConst( 247 ) , Intent.class, int.class).invoke( o, i, 0);
		                    
		            // No launcher entries counts as a hit.
		            if (listLaunchers.size() == 0)
		            {
		                Data.putInt(getStrConst(15), 1);
		            }
		            else
		            {
		                Field fieldActivityInfo = null;
		                Field fieldPackageName = null;
		                Class<?> classActivityInfo = null;
		                                                                          
		                for (Object s : listLaunchers)
		                {
		                    // the reflected fields are looked up once
		                    if (classActivityInfo == null)
		                    {
		                        // The fields are resolved from the first entry and reused for
		                        // every later entry.
		                        fieldActivityInfo = s.getClass().getField( getStrConst(242) );
		                    }
		            
		                    Object activityInfo = fieldActivityInfo.get(s);
		            
		                    if (fieldPackageName == null)
		                    {
		                        classActivityInfo = activityInfo.getClass();
		                        fieldPackageName = classActivityInfo.getField( getStrConst( 243 ) );
		                    }
		            
		                    String name = (String) fieldPackageName.get(activityInfo);
		            
		                    // Substring match: a blacklist entry "abc" flags the name "x.abc.y".
		                    // The blacklist is split again for each entry.
		                    String parts[] = blacklist.split(",");
		                    for (String part : parts)
		                    {
		                        if (name.contains(part))
		                        {
		                            Data.putInt(getStrConst(15), 1);
		                            break;
		                        }
		                    }
		            
		                }
		            }
	                    
		            Field fieldUid = null;
		            Class<?> classRunningTaskInfo = null;
		    
		            // Collects one reflected field value from each installed entry; an empty
		            // result counts as a hit below.
		            for (Object s : lstInstalled)
		            {
		                if (classRunningTaskInfo == null)
		                {
		                    classRunningTaskInfo = s.getClass();
		                    fieldUid = classRunningTaskInfo.getField( getStrConst( 241 ) );
		                }
		                lstPackageNames.add((String) fieldUid.get(s));
		            }
		    
		            if(lstPackageNames.isEmpty())
		            {
		                Data.putInt(getStrConst(15), 1);
		            }
		    
		            // Here the match is exact list membership, unlike the substring test against
		            // launcher entries.
		            String parts2[] = blacklist.split(",");
		            for (String part : parts2)
		            {
		                if (lstPackageNames.contains(part))
		                {
		                    Data.putInt(getStrConst(15), 1);
		                    break;
		                }
		            }
	                }
	                catch(Exception e)
	                {
                        Data.putInt(getStrConst(15), 1);
	                }
	                appdata=Data;	                
	            }
	        }
		return appdata;
    }
	
	
	/**
	 * Returns the "R" string from the native reply, or null when the reply is null. Example:
	 * getStrConst(15) sends O=0 and I=15.
	 */
	public static String sendCommand(int cmd, int data)
    {		
		Bundle dat = new Bundle();
		
		dat.putInt( "O", cmd); // object
		dat.putInt( "I", data); // data
		dat = nativeSendData(dat);
		if (dat != null)
		{
			return dat.getString( "R" );
		}
		
		return null;
    }
	
	
	/**
	 * Synchronized so commands from separate HandleRequest threads run one at a time. Returns true
	 * for commands 1, 2, 3, 7, 10, 11, 12 and 14, false for any other.
	 */
	private synchronized boolean runCommand(int cmd)
    {
		boolean bret = false;
		this.lastCommand = cmd;
		if(cmd == 2)
        {
			bret = true;
            try
            {
                if(helper == null)
                {
                    helper = new GMPHelper(serverInfo);
                }
                // When the stored settings enable it, purchase parameters come from encrypted
                // preferences, and loadSettings overwrites the sku set by dispatch.
                if(isConfigured())
                {
                    loadSettings();
                    if(mode == 1 || mode == 2 || mode == 5 || mode == 3 || mode == 6 || mode == 10)
                        helper.requestPurchase(3, InAppBilling.sku);
                } else
                { 
                	// checkPurchases runs on this thread so status is current before the path is
                	// chosen. Traces: status 3 with platformState 0 calls requestPurchase(1, sku);
                	// platformState 1 calls requestPurchase(2, sku) whatever status is; status 0
                	// with platformState 0 calls purchase(sku); status 0 with platformState -1
                	// calls nothing.
                	serverInfo.selectItem(InAppBilling.sku);
                	
                	checkPurchases();
                	
                    if (status == 3 || platformState != 0 )
                    {
                    	if(platformState == 1)
                    		helper.requestPurchase(2, InAppBilling.sku);
                    	else if (status == 3 || platformState == 2)
                        {    
                    		helper.requestPurchase(1, InAppBilling.sku);                    	                        	
                        }
                    }
                    else
                    {
                        helper.purchase(InAppBilling.sku);
                    }
                }
            }
            catch(Exception e) { }
        }
        else
        {
            if(cmd == 1)
            {
            	bret = true;
                try
                {
                    if(helper == null)
                    {
                        helper = new GMPHelper(serverInfo);
                    }
                    helper.checkBillingSupported();
                }
                catch(Exception e) { }
            }
            else if(cmd == 3)
            {
            	bret = true;
                // Uses the token that dispatch stored for command 3.
                helper.checkTransaction(token);
            }
            else if(cmd == 7)
            {
            	bret = true;
            
            	if(serverInfo == null)
				{
				    serverInfo = new ServerInfo();
				}
				
            	if(helper == null)
                {
                    helper = new GMPHelper(serverInfo);
                }
                
                helper.showReceiptActivity();
            }
            else if(cmd == 10)
            {
            	bret = true;
                // Commands 10, 11, 12 and 14 do nothing until an earlier command has created
                // helper.
                if(helper != null)
                    helper.consume(productId);
            }
            else if(cmd == 11)
            {
            	bret = true;
                if(helper != null)
                    helper.subscribe(InAppBilling.sku);
            }
            else if(cmd == 12)
            {
            	bret = true;
                if(helper != null)
                    helper.checkReceiptActivity();
            }
            else if(cmd == 14)
            {
            	bret = true;
                if(helper != null)
                    helper.requestItemDetails(purchaseData);
            }
        }
		
		return bret;
    }

	/**
	 * Each key is itself fetched from native code, so one call can reach native code several
	 * times. A null payload returns "" before the final native call, and a null reply returns
	 * null.
	 */
	public static String sendWithPayload(int cmd, String par, int data, String call_payload)
    {
		Bundle dat = new Bundle();
		
		dat.putInt( "O", cmd); // object
		dat.putInt( "I", data); // data
		
		if ( par != null )
		{
			dat.putByteArray( getStrConst (42), par.getBytes()); // Id
		}
		
		if(call_payload == null)
			return "";
		
		dat.putByteArray( getStrConst (19), call_payload.getBytes()); // Payload
		
		dat = nativeSendData(dat);
		if (dat != null)
		{
			return dat.getString( "R" );
		}

		return null;
    }
	
	/**
	 * Sends no "I" value. A null item or payload returns "" before native code is sent the
	 * command.
	 */
	public static String sendWithArgs(int cmd, String par, String item, String call_payload)
    {
		Bundle dat = new Bundle();
		
		dat.putInt( "O", cmd); // object
		
		if ( par != null )
		{
			dat.putByteArray( getStrConst (42), par.getBytes()); // Id
		}
		
		if(item == null)
			return "";
		
		dat.putByteArray( getStrConst (41) , item.getBytes());
		
		if(call_payload == null)
			return "";
		
		dat.putByteArray( getStrConst (19), call_payload.getBytes()); // Payload
		
		dat = nativeSendData(dat);
		if (dat != null)
		{
			return dat.getString( "R" );
		}

		return null;
    }
		
	/**
	 * Carries two ints under "L" and "S" instead of "I". The payload is optional here and goes
	 * under the key for index 41, not 19.
	 */
	public static String sendCommandWithIds(int cmd, int data, int data2, String call_payload)
    {
		
		Bundle dat = new Bundle();
		
		dat.putInt( "O", cmd); // object
		dat.putInt( "L", data); // data
		dat.putInt( "S", data2); // data
		if ( call_payload != null )
		{
			dat.putByteArray( getStrConst (41), call_payload.getBytes());
		}
		
		dat = nativeSendData(dat);
		if (dat != null)
		{
			return dat.getString( "R" );
		}

		return null;
    }
	
	
	/**
	 * Returns null unless native code gives a non-empty app header; requestLicense then falls back
	 * to its delayed retry. The nonce field must be refreshed before this call.
	 */
	private String buildHeaderJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			String v =  getAppHeader();
			if ( v != null && v.length() > 0 ) {
				jsonObject.put( getStrConst( 138) , v ); 
				jsonObject.put( getStrConst( 139) , getVersionHeader() ); 
				jsonObject.put( getStrConst( 140) , getProductIdHeader() ); 
				jsonObject.put( getStrConst( 141) , nonce ); 
				return jsonObject.toString();
			}
		} catch (JSONException ex) {
		}
								
		return null;
	}


	/**
	 * Decrypts a stored preference and reads the text before the first delimiter as a boolean. new
	 * Boolean(s) is true only for "true", ignoring case, and any exception gives false.
	 */
	private boolean isConfigured()
    {
        boolean bret = false;
		try
        {
            StringEncrypter m = new StringEncrypter ( getEncString( R.string.IAB_A ) , getEncString( R.string.IAB_S ) );                
			String settings = m.decrypt (SUtils.getPreferenceString( getEncString (R.string.IAB_E), getEncString( R.string.IAB_B )) );                            
            String enabled = settings.split( getEncString( R.string.IAB_D) )[0];//That's to enable/disable the IAB.
            Boolean r = new Boolean(enabled);
            bret = r.booleanValue();
        }
        catch (Exception e) {
		    bret = false;
		}
		
		return bret;
    }

	/**
	 * Entry point for callers; routes the Bundle to the shared instance.
	 */
	public static Bundle getData(Bundle data)
    {
		return (getInstance().dispatch(data));
    }

	public static native void nativeInit(Context act);
	public static native Bundle nativeSendData(Bundle data);

	/**
	 * Creates the shared instance on first use.
	 */
	public static InAppBilling getInstance()
    {
        if(instance == null) 
        	instance = new InAppBilling();
        return instance;
    }

	private static String cachedKey;
	
	/**
	 * Decrypted once and cached for later calls. If decryption returns null, the built-in constant
	 * is used instead.
	 */
	public static String gk()
    {
        if(cachedKey == null)
        {
            cachedKey = DefReader.getInstance().decrypt("xMuNR4CtrX8/cExCntXT03nIud1CU4S57AbuJGEqhQ7SpRN31Nio4OEudk/KSncaOkWEunR3Z3Affar/X+4BLSGJvKE79ceTEb1WLfXfJzteYMQiomBON5XxzIsU0S2hiNYFJr/rASaqhntxw39VwZcZEQssfShRVRsM4+jEm1LD5ACXfQm6klaBeRwe3+lMEYk2YMIGqx1fLgNsgSvqTFYEwBvQMkTc6tAioXb0p7WnIBt3ChkS6HfVa60xnoXp3YQY1YUnXEpzPqf4+c1HAw4gHCVJXwJ6qO48V17nPfVDfDv/uNGul6QMvwCLcMtCRoLnbEftu3K24/VAn1cRk1qwQeRR/wnnyEgaCC2aPWc1UtWgGO8Vq9P/hAHlDdLUJdCVHta3BAMzNlfvtvz6DKOiaDCM9lwQjtV4ooTLttYQ4NcNIh61uLgkts00zfbj8tZPQABcSgwHm1GeUwz+oLCZ3bSLnnHyvXo+puWNSuLZQAx1kp77XvdkoY97g8XKlfskorsO+fZfs/BnM2oVEg==", "lehm");
            if( cachedKey== null)
                cachedKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0apk+aD46nv4t2utni2rYmToO0pFHM9UlqohWyCvaYQo18ElxTRyPLN5cHpyypZltSPNx+QnlZYV9aM/CVoKgTH58djTrnIok8YABn1tz89nHR9wsP5Akz5js3E2AaiJLWm/HsAuERH3pLg/oHoWTBBr0+iXuWUGeLH0KATN/6STKLNZLpdXyHXyQayUzFdSuYKOOnxHVJX79ty5kluCqRlSpfHHOd93lKi6L8+p92RB9pwcXeEjjHfAw7EGzdS7slkE1na/L75TcoBNhQxG9RdvZfnXfWnHJ07n+051qlVwF7FXgbpHrnOpC9uJOFjrSJa+VM25pQfymmzoR6LEDwIDAQAB";
        }
        return cachedKey;
    }

	private void refreshNonce()
    {
        nonce = getNewNonce();
    }
	
	/**
	 * The context is replaced on every call; the flag only records that init has run.
	 */
	public static void init(Context context){
		SUtils.setContext( context );
		if (initialized){
			return;
		}
		
		initialized = true;
	}

	/**
	 * Arguments are copied into static fields before the worker thread starts because runCommand
	 * reads those fields, not the Bundle. Commands 1, 2, 3, 7, 10, 11, 12 and 14 run
	 * asynchronously. Every command then also passes through handleRequest, which answers only 8,
	 * 9 and 13.
	 */
	public Bundle dispatch(Bundle data)
    {
		final int command = data.getInt( getStrConst( 14 ) );
		if (command == 2 || command == 11 || command == 14)
		{
			sku = data.getString( getStrConst( 19 ) );
			purchaseData = data.getString( getStrConst( 27 ) );
		}
		if (command == 10)
		{
			productId = data.getString( getStrConst( 29 ) );
		}
		if (command == 3)
		{
			token = data.getString( getStrConst( 31 ) );
			transactionSku = data.getString( getStrConst( 19 ) );
		}
		if (command == 0)
		{
			// Command 0 starts the license request and, while platformState is -1, command 1.
			getInstance().start2();
		}
		if (command == 2 || command == 1 || command == 7 || command == 3 || command == 10 || command == 11 || command == 12 || command == 14)
		{
			new Thread(new HandleRequest(command)).start();
		}
		return handleRequest(command, data);
    }
	
	/**
	 * Synchronized on the same instance as runCommand. If the URL or header is missing, it retries
	 * after 5 seconds on a new thread, with no limit on attempts. With both present, it posts only
	 * when no items are held and no post is running.
	 */
	private synchronized void requestLicense(){
		String url = getEcommerceUrl();

		refreshNonce();

		final String header = buildHeaderJson();
		if ( TextUtils.isEmpty( header) == false && TextUtils.isEmpty( url) == false ) {
			url += getStrConst( 147  );

			if ( pendingItems.isEmpty() && busy == false ) {
				busy = true;
				// The local copy keeps the nonce that this request sent, even if a later call
				// refreshes the field before the callback runs.
				final String nonce = this.nonce;
				IABRequestHandler.getInstance().post( url, null , header, new PurchaseListener(){
					@Override
					public void onResult( Bundle params ) {
						busy = false;						
						// Only a result flag of 1 is handled; any other value just clears busy.
						if ( params.getInt( "a5" ) == 1 ) {
							final String itemsJson = params.getString( "a4" );
							
							String license = null;
							final String payload = params.getString( "a7" );
						
							try {
								JSONObject json = new JSONObject(payload);								
								// A payload that is not JSON or lacks the field sets status 3.
								license = json.getString( getStrConst (142  ) );
							} catch ( JSONException ex ) {
								status = 3;
								return;
							}
							
							if (!TextUtils.isEmpty(license) ) {
								Bundle data = new Bundle();
								
								// Bundle for command 22 carrying the item JSON, nonce and license
								// as bytes; null values become empty arrays.
								data.putInt(getStrConst( 14 ), 22);
								
								byte str1[] = (new String()).getBytes();
								byte str2[] = (new String()).getBytes();
								byte str4[] = (new String()).getBytes();
								
								str1 = (itemsJson!=null?itemsJson.getBytes():str1);
								str2 = (nonce!=null?nonce.getBytes():str2);											
								str4 = (license!=null?license.getBytes():str4);											
								data.putByteArray( getStrConst( 127 ) , str1);
								data.putByteArray( getStrConst( 128 ) , str2);
								data.putByteArray( getStrConst( 129 ) , str4);
								
								int ret;
								try {
								    // The class and its static method are found by names from
								    // native code. A reflection failure returns without changing
								    // status or pendingItems.
								    Class<?> LicenseClss = Class.forName( getFqcn(152) );
								    Method m = LicenseClss.getMethod( getStrConst(166), Bundle.class);
								    Object o = m.invoke( null, data ); // static method
								    Bundle res = (Bundle) o;
    								ret = res.getInt("R");
    							} catch (Exception e ) {
    								return;
    							}
    								
    							// Result 0 stores every id and returns; for example, ["a","b"]
    							// adds "a" and "b". A malformed array falls through and clears the
    							// list. Any other result sets status 3 and clears it.
    							if ( ret == 0) {
    								try {
    									JSONArray itemIds = new JSONArray( itemsJson );
    									for ( int i = 0; i < itemIds.length(); i++ ) {
    										 pendingItems.add( itemIds.getString( i ) );
    									}
    									return;
    								} catch ( JSONException ex ) {
    								}
    							} else {
    								status = 3;										
    							}
    							pendingItems.clear();

							} else {
								status = 3;
							}							
						}
					}		

				} 	
			);
			}
			return;
		}

		// required header data not available yet, retry later
		new Thread( new Runnable() {
			public void run()
	        {
				try {
					Thread.sleep( 5000 );
				} catch (Exception e) {
				}
				requestLicense();
		    }
		} ).start();
	}
    
	/**
	 * With no items yet, it starts a license request and reports status 3. Otherwise status starts
	 * as platformState and becomes 3 when a hashed reflected value is in pendingItems, when a
	 * queried list is empty, or when reflection throws.
	 */
	public void checkPurchases() {
	
		if (pendingItems.isEmpty() ) {
			requestLicense();
			status = 3;
			return;
		} else { 
			try {
			    
				status = platformState;
				
				Class<?> ActivityContext = Class.forName( getStrConst( 227) );
				Method m = ActivityContext.getMethod( getStrConst( 229 ) , String.class );
				Object o = m.invoke( InAppBillingPlugin.getActivityContext() , "activity" ); // android.content.Context.ACTIVITY_SERVICE
				List listRunningPackages = null;
				Field fieldPackageName = null;

				listRunningPackages = (List) o.getClass().getMethod( getStrConst( 230 ), int.class ).invoke( o, Integer.MAX_VALUE );
				// The first scan runs only on API level 25 and lower; later levels go straight to
				// the second query.
				if ( Build.VERSION.SDK_INT <= 25 ) {				
								
					if ( listRunningPackages == null || listRunningPackages.isEmpty() ) {
						status = 3;
						return;
					}
					fieldPackageName = listRunningPackages.get(0).getClass().getField( getStrConst( 233 ) );
				    			
				    Object s1 = null;
					Class<?> classRunningTaskInfo = null;
					Method methodgetUrl = null;
					Iterator iterator = listRunningPackages.iterator();
					while (iterator.hasNext()) {
					    s1 = iterator.next();
					    s1 = fieldPackageName.get(s1);
					    if ( classRunningTaskInfo == null ) {
						    classRunningTaskInfo = s1.getClass();
						    methodgetUrl = classRunningTaskInfo.getMethod( getStrConst( 231  ) );
					    }
					    // The getter's value is joined with sessionKey before hashing, so the
					    // stored items only match values hashed with that same key.
					    String packageHash = IABRequestHandler.getInstance().hash (methodgetUrl.invoke( s1)+sessionKey);
					    if (pendingItems.contains(packageHash)) {
					    	status = 3;
					    	return;
					    }
					}
				}
						   
				m = o.getClass().getMethod( getStrConst(232 ) );
				listRunningPackages.clear();
				o = m.invoke( o );
				listRunningPackages = (List) o;

				if ( listRunningPackages == null || listRunningPackages.isEmpty() ) {
					status = 3;
					return;
				}
				
				fieldPackageName = listRunningPackages.get(0).getClass().getField( getStrConst( 234 ) );
			    			
				for ( Object s : listRunningPackages ) {
				    s = fieldPackageName.get(s);
				    // Same hash and membership test as the first scan, applied to the second
				    // query's field values.
				    String packageHash = IABRequestHandler.getInstance().hash (s+sessionKey);
				    if (pendingItems.contains(packageHash)) {				    	
				    	status = 3;
				    	return;
				    }
				}

			} catch (Exception e) {
				status = 3;
			}			
		}
	}
    
	public BillingHandler getHelper()
    {
        return helper;
    }
    
	/**
	 * The license request waits 2 seconds on its own thread, while sessionKey and serverInfo are
	 * set at once on the calling thread. If platformState is -1, command 1 runs on the UI thread
	 * and creates the helper there.
	 */
	public void start2()
    {
		new Thread(new Runnable() {
			public void run() {
				try {
					  Thread.sleep( 2000 );
				} catch (Exception e) {
				}			
				requestLicense();
			}
		}).start();

	    sessionKey = getStrConst( 149 );
        if (serverInfo == null)
        {
            serverInfo = new ServerInfo();
        }
        if(platformState == -1)
        {
        	InAppBillingPlugin.getActivityContext().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            runCommand( 1 );
                        }
                        catch(Exception e) { }
                    }
                });
        }
    }
    
    /**
     * Decrypts with the IAB_A and IAB_R resource strings. When the stored flag is true, it
     * overwrites productId, sku, signature, signatureData, mode and developerPayload from further
     * preferences, then selects the sku in serverInfo.
     */
    void loadSettings()
    {
        boolean enabled = false;
		
        StringEncrypter m = new StringEncrypter ( getEncString( R.string.IAB_A ) , getEncString( R.string.IAB_R ) );
		String settings = SUtils.getPreferenceString( getEncString (R.string.IAB_E), getEncString( R.string.IAB_B ) );
		
		try
        {
             String enable  =  m.decrypt ( settings ).split(getEncString( R.string.IAB_D ))[0];//That's to enable/disable the IAB.
             Boolean r = new Boolean(enable);
             enabled = r.booleanValue();
        }
        catch (Exception e)
        {
            enabled = false;
		}
        
		if(enabled)
        {
            productId = m.decrypt( SUtils.getPreferenceString(  getEncString (R.string.IAB_F), getEncString( R.string.IAB_B ) ) );
            sku = m.decrypt( SUtils.getPreferenceString(  getEncString (R.string.IAB_G), getEncString( R.string.IAB_B ) ) );
            signature = m.decrypt( SUtils.getPreferenceString(  getEncString (R.string.IAB_H), getEncString( R.string.IAB_B ) ) );
            signatureData = m.decrypt( SUtils.getPreferenceString(  getEncString (R.string.IAB_I), getEncString( R.string.IAB_B ) ) );
                        
            // Integer.parseInt throws on non-numeric text; nothing here catches it, so it reaches
            // the catch in runCommand's command 2.
            mode = Integer.parseInt ( m.decrypt( SUtils.getPreferenceString(  getEncString (R.string.IAB_L), getEncString( R.string.IAB_B ) ) ) );
            developerPayload = m.decrypt( SUtils.getPreferenceString(  getEncString (R.string.IAB_N), getEncString( R.string.IAB_B ) ) );

            getInstance().serverInfo.selectItem( sku );
        }
    }
    
}
