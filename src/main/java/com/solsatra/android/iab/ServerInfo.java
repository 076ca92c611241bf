/*
 * Holds the shop profile from native code plus the selected client id and item id, and answers
 * item and billing lookups from them. loadProfile must run first, since each lookup returns null,
 * 0 or false while the profile is null. selectItem records the ids that getBilling and
 * getSelectedBillingValue use.
 */
package com.solsatra.android.iab;

import com.solsatra.android.iab.common.ClientShopInfo;

public class ServerInfo extends ClientShopInfo {
	
	private ShopProfile shopProfile = null;	
	private String itemId = null;
	private String clientId = null;	
	
	private static String getItemIdByCid( String clientId ) {
		// A null client id makes sendWithPayload return "" without calling native code.
		return InAppBilling.sendWithPayload( 11 /* PAR_ITEM_ID_BY_CID */ , null, -1, clientId );
	}
	
	private static String getStrConst( int stringConst) {
		return InAppBilling.sendCommand( 0 /* PAR_STR_CONST */ , stringConst );
	}		
		
	private boolean isReady() {
		return ( itemId != null && hasClient() );	
	}
	
	private boolean hasClient() {
		return ( clientId != null );		
	}
	
	/**
	 * Always returns true; whatever string native command 12 returns is handed to ProfileParser.
	 */
	@Override
	public boolean loadProfile() {
		shopProfile = null;

		String data = InAppBilling.sendCommand( 12 , 3);    
        shopProfile = new ProfileParser( data ).parse();
        
        return true;		
	}

	public cBilling getBilling() {
		return getBillingFor( clientId, itemId );
	}

	public String getItemId( String clientId ) {
		return getItemIdByCid( clientId );		 
	}

	public int getItemCount() {
		return shopProfile == null? 0:shopProfile.getItemCount();
	}
	
	
	@Override
	public String getItemValue( String clientId, String key ) {
		if( shopProfile != null && clientId != null ) {
			cItem item = shopProfile.getItem( clientId );
			if ( item != null ) {
				return item.getValue( key );
			}
		}

		return null;	
	}

	@Override
	public String getDefaultBillingValue( String clientId, String key ) {
		if( shopProfile != null && clientId != null ) {
			cItem item = shopProfile.getItem( clientId );
			if ( item != null ) {
				cBilling billing = item.getDefaultBilling();
				if ( billing != null ) {
					return billing.getValue( key );
				}
			}
		}

		return null;
	}

	@Override
	public boolean selectItem( String clientId ) {
		if( shopProfile != null && clientId != null ) {
			// clientId is stored before the item lookup, so when no item matches, the previous
			// itemId stays.
			this.clientId = clientId;
			cItem item = shopProfile.getItem( clientId );
			if ( item != null ) {
				itemId = item.getId();
				// An item with an empty id is still stored as selected but reports false.
				if ( itemId.length() > 0 ) {
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public  String getSelectedBillingValue() {
		// Needs both ids from a prior selectItem; the value is read under the key from native
		// index 61.
		if ( isReady() ) {
			cBilling billing = getBilling(); 
			if ( billing != null ) {
				return billing.getValue( getStrConst( 61 ) );
			}
		}

		return null;
	}
	
	/**
	 * Finds the item by client id, then asks it for the billing entry matching itemId.
	 */
	public cBilling getBillingFor( String clientId, String itemId ) {
		if( shopProfile != null && clientId != null ) {
	        cItem item = shopProfile.getItem( clientId );
	        if ( item != null ) {
	        	return item.getBilling( itemId );
	        }
		}
    
		return null;
	}
}
