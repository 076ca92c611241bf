/*
 * Connects the app's billing commands to the GMPUtils billing connection and reports each outcome
 * by building a Bundle and passing it through reflection to a static method. The class and method
 * names for that call, and every bundle key, come from InAppBilling.sendCommand. The constructor
 * builds eight BillingCallback objects, stores itself as the static instance and connects, and the
 * setup callback then starts the first purchase queries. The callbacks parse each purchase into a
 * SignedPurchase and resolve its item id through ServerInfo, falling back to the sku inside the
 * Base64 developer payload. They keep the purchase in the static purchaseMap and report it, and
 * reportPurchase skips any purchase whose order id or token it has already recorded. Some
 * callbacks re-run themselves on a new thread after a 5 or 10 second sleep, with an attempt
 * counter kept in the bundle.
 */
package com.solsatra.android.iab;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solsatra.android.iab.common.Base64;
import com.solsatra.anmp.lego.heroes.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the BillingHandler for the GMPUtils connection and also receives purchase updates as its
 * PurchasesUpdatedListener, passing them on to GMPUtils.
 */
public class GMPHelper
  extends BillingHandler
  implements PurchasesUpdatedListener
{
  /**
   * Set at the end of the constructor. Callbacks such as purchaseListener reach the helper through
   * getInstance, so it is null until a GMPHelper is built, and the most recently built one wins.
   */
  private static GMPHelper instance = null;
  /**
   * Maps the first store sku of a purchase to its SignedPurchase, and a later put for the same sku
   * replaces the earlier entry. handleCachedPurchase, querySubscription, queryOwnedSubscriptions
   * and consumeItem read it.
   */
  private static HashMap<String, SignedPurchase> purchaseMap = new HashMap();
  /**
   * Holds the getPurchaseKey value of each purchase that reportPurchase has handled, and
   * uncachePurchase removes it again. Vector's synchronized methods matter because the retry
   * threads can also call reportPurchase.
   */
  private static Vector<String> cachedPurchaseKeys = new Vector();
  public final String logTag = "InAppBilling";
  /**
   * Item id saved by purchaseListener before an already-owned query. purchaseFlowListener compares
   * each queried purchase against it and clears it on the first match.
   */
  private String pendingSku = null;
  /**
   * Set by onPurchasesUpdated and cleared by checkPendingPurchases, so the pending-purchase query
   * is skipped once after each update.
   */
  private boolean purchaseUpdated = false;
  /**
   * Each callback gets a Bundle from GMPUtils and rebuilds an IabResult from the int under "a4"
   * and the string under "a5". The purchase callbacks pass the strings under "a7" and "a8" to
   * SignedPurchase.
   */
  BillingCallback setupListener;
  BillingCallback purchaseListener;
  BillingCallback resumeListener;
  BillingCallback recentPurchaseListener;
  BillingCallback subscriptionListener;
  BillingCallback purchaseFlowListener;
  BillingCallback ownedSubscriptionListener;
  BillingCallback queryListener;
  
  /**
   * The callbacks are assigned before connect at the end, because the setup callback and the
   * queries it starts refer to resumeListener and ownedSubscriptionListener.
   */
  public GMPHelper(ServerInfo paramServerInfo)
  {
    super(paramServerInfo);
    // On success it queries in-app purchases into resumeListener and "subs" purchases into
    // ownedSubscriptionListener. It then stores 0 in InAppBilling.platformState, or 2 on failure.
    this.setupListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        int i;
        if (new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5")).isSuccess())
        {
          GMPUtils localGMPUtils = GMPUtils.getInstance();
          // The state is read before it is overwritten at the end, so a repeat success while the
          // state is already 0 does not query again.
          if (InAppBilling.platformState != 0)
          {
            localGMPUtils.queryPurchases(InAppBillingPlugin.getActivityContext(), GMPHelper.this.resumeListener);
            localGMPUtils.queryPurchases(InAppBillingPlugin.getActivityContext(), GMPHelper.this.ownedSubscriptionListener, "subs");
          }
          i = 0;
        }
        else
        {
          i = 2;
        }
        InAppBilling.platformState = i;
      }
    };
    // Receives the result of launchPurchaseFlow from reportPurchaseState. It has three outcomes:
    // an already-owned item is finished through purchaseFlowListener, a failure is reported with
    // its response code, and a success is reported or, when status is 3, answered with error -1008
    // and then consumed.
    this.purchaseListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        String str1 = paramBundle.getString("a7");
        String str2 = paramBundle.getString("a8");
        // The owned purchase is not in this result. The sku being bought is saved as pendingSku
        // and the owned purchases are queried, so purchaseFlowListener can match them against it.
        if (localIabResult.isAlreadyOwned())
        {
          GMPUtils localGMPUtils = GMPUtils.getInstance();
          GMPHelper.getInstance().setPendingSku(InAppBilling.sku);
          localGMPUtils.queryPurchases(InAppBillingPlugin.getActivityContext(), GMPHelper.getInstance().purchaseFlowListener);
        }
        else if (localIabResult.isFailure())
        {
          // The incoming bundle is reused for the outgoing report, so clearing it drops the "a4"
          // to "a8" values first. In this error bundle, null strings become null byte arrays and
          // not empty ones.
          paramBundle.clear();
          paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
          String str3 = GMPHelper.GET_STR_CONST(19);
          String str4 = InAppBilling.sku;
          paramBundle.putByteArray(str3, str4 != null ? str4.getBytes() : null);
          String str5 = GMPHelper.GET_STR_CONST(29);
          String str6 = InAppBilling.productId;
          paramBundle.putByteArray(str5, str6 != null ? str6.getBytes() : null);
          String str7 = GMPHelper.GET_STR_CONST(36);
          String str8 = InAppBilling.signatureData;
          paramBundle.putByteArray(str7, str8 != null ? str8.getBytes() : null);
          String str9 = GMPHelper.GET_STR_CONST(30);
          String str10 = InAppBilling.signature;
          paramBundle.putByteArray(str9, str10 != null ? str10.getBytes() : null);
          // The error text is looked up from the billing response code, and both the text and the
          // code go into the report.
          String str11 = GMPUtils.getInstance().getErrorMessage(localIabResult.responseCode);
          paramBundle.putByteArray(GMPHelper.GET_STR_CONST(72), str11 != null ? str11.getBytes() : null);
          paramBundle.putInt(GMPHelper.GET_STR_CONST(71), localIabResult.responseCode);
          paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 2);
          paramBundle.putInt(GMPHelper.GET_STR_CONST(15), -3);
          try
          {
            // The target class comes from GET_FQCN(152) and the method name from
            // GET_STR_CONST(166). The method is invoked statically with the bundle, its returned
            // Bundle is never read, and any reflection failure is swallowed.
            Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
          }
          catch (Exception localException) {}
        }
        else
        {
          SignedPurchase localSignedPurchase;
          GMPUtils localGMPUtils;
          try
          {
            // If the purchase data cannot be parsed, the JSONException ends the callback without
            // sending anything. InAppBilling.status is read right after checkPurchases runs.
            localSignedPurchase = new SignedPurchase(str1, str2);
            InAppBilling.getInstance().checkPurchases();
            // For any status other than 3, the purchase is stored under its first sku and
            // reported. A second delivery of the same purchase is then skipped by reportPurchase's
            // key check.
            if (InAppBilling.status != 3)
            {
              GMPHelper.purchaseMap.put((String)localSignedPurchase.getSkus().get(0), localSignedPurchase);
              GMPHelper.getInstance().reportPurchase(localSignedPurchase);
              return;
            }
            // When status is 3, the purchase is not reported. An error bundle with code -1008 is
            // sent first, and the purchase is consumed after that.
            paramBundle.clear();
            paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
            String str3 = GMPHelper.GET_STR_CONST(19);
            String str4 = InAppBilling.sku;
            paramBundle.putByteArray(str3, str4 != null ? str4.getBytes() : null);
            String str5 = GMPHelper.GET_STR_CONST(29);
            String str6 = InAppBilling.productId;
            paramBundle.putByteArray(str5, str6 != null ? str6.getBytes() : null);
            String str7 = GMPHelper.GET_STR_CONST(36);
            String str8 = InAppBilling.signatureData;
            paramBundle.putByteArray(str7, str8 != null ? str8.getBytes() : null);
            String str9 = GMPHelper.GET_STR_CONST(30);
            String str10 = InAppBilling.signature;
            paramBundle.putByteArray(str9, str10 != null ? str10.getBytes() : null);
            localGMPUtils = GMPUtils.getInstance();
            String str11 = localGMPUtils.getErrorMessage(-1008);
            paramBundle.putByteArray(GMPHelper.GET_STR_CONST(72), str11 != null ? str11.getBytes() : null);
            paramBundle.putInt(GMPHelper.GET_STR_CONST(71), -1008);
            paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 0);
            paramBundle.putInt(GMPHelper.GET_STR_CONST(15), -3);
          }
          catch (JSONException localJSONException)
          {
            return;
          }
          try
          {
            Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
          }
          catch (Exception localException) {}
          // Consumes with a null callback, so the outcome of the consume is not observed here.
          localGMPUtils.consumePurchase(InAppBillingPlugin.getActivityContext(), localSignedPurchase, null);
        }
      }
    };
    // Handles one purchase per call from the queries started by setupListener and
    // checkPendingPurchases. It resolves the item, retries while the item list is empty or while
    // status is 3 and the license data is not ready, and reports only unacknowledged items.
    this.resumeListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        String str1 = paramBundle.getString("a7");
        String str2 = paramBundle.getString("a8");
        if (localIabResult.isSuccess())
        {
          try
          {
            SignedPurchase localSignedPurchase = new SignedPurchase(str1, str2);
            ServerInfo localServerInfo = GMPHelper.this.getServerInfo();
            // Only the first sku of the purchase is used, both for the map key and for item
            // lookup.
            String str3 = (String)localSignedPurchase.getSkus().get(0);
            String str4 = localServerInfo.getItemId(str3);
            // The developer payload is Base64-decoded into a DeveloperPayload. The sku it carries
            // is the fallback when the store sku maps to no item id.
            String str5 = new String(Base64.decode(localSignedPurchase.getDeveloperPayload()));
            DeveloperPayload localDeveloperPayload = new DeveloperPayload(str5);
            if ((TextUtils.isEmpty(str4)) && (!TextUtils.isEmpty(localDeveloperPayload.getSku()))) {
              str4 = localServerInfo.getItemId(localDeveloperPayload.getSku());
            }
            // An unresolved purchase is still stored in purchaseMap. It returns without retrying
            // when the payload's recoverable flag is "1" or when the refreshed item list has any
            // items, so a retry happens only while the list is empty.
            if (TextUtils.isEmpty(str4))
            {
              GMPHelper.purchaseMap.put(str3, localSignedPurchase);
              String str6 = localDeveloperPayload.getRecoverableFlag();
              if ((!TextUtils.isEmpty(str6)) && (str6.equals("1"))) {
                return;
              }
              localServerInfo.refresh();
              int j = localServerInfo.getItemCount();
              if ((j > 0) && (!TextUtils.isEmpty(localDeveloperPayload.getSku()))) {
                return;
              }
              if (j > 0) {
                return;
              }
              // item list not loaded yet: retry later with a copy of the result
              int i = paramBundle.getInt(GMPHelper.GET_STR_CONST(130), 0);
              // The count is put into the copy only, so each retry sees one more than its caller.
              // For example, 0 becomes 1 on the first retry and 2 on the second.
              final Bundle localBundle = new Bundle(paramBundle);
              localBundle.putInt(GMPHelper.GET_STR_CONST(130), i + 1);
              // Here this is the anonymous callback itself, so the retry thread runs
              // resumeListener again with the copied bundle.
              final BillingCallback localBillingCallback = this;
              new Thread(new Runnable()
              {
                public void run()
                {
                  try
                  {
                    // If the sleep is interrupted, the exception is swallowed and the retry runs
                    // at once.
                    Thread.sleep(5000L);
                  }
                  catch (Exception localException) {}
                  localBillingCallback.onResult(localBundle);
                }
              }).start();
              // checkPurchases also runs on the calling thread right after the retry thread
              // starts.
              InAppBilling.getInstance().checkPurchases();
              return;
            }
            InAppBilling.getInstance().checkPurchases();
            if (InAppBilling.status == 3)
            {
              int i = paramBundle.getInt(GMPHelper.GET_STR_CONST(130), 0);
              String str6 = GMPHelper.GET_PRODUCT_ID_HDER();
              String str7 = GMPHelper.GET_ECOMMERCE_URL();
              // When status is 3, a retry is scheduled only if a license request is in flight (busy) or one of the two
              // header values is empty. Each retry waits 10 s and increments the counter.
              if ((!InAppBilling.getInstance().busy) && (!TextUtils.isEmpty(str6)) && (!TextUtils.isEmpty(str7))) {
                return;
              }
              // Unlike the empty-list retry, the count is written into the original bundle before
              // it is copied, so both bundles hold the new value.
              String str8 = GMPHelper.GET_STR_CONST(130);
              i++;
              paramBundle.putInt(str8, i);
              final Bundle localBundle = new Bundle(paramBundle);
              final BillingCallback localBillingCallback = this;
              new Thread(new Runnable()
              {
                public void run()
                {
                  try
                  {
                    Thread.sleep(10000L);
                  }
                  catch (Exception localException) {}
                  localBillingCallback.onResult(localBundle);
                }
              }).start();
              return;
            }
            // Makes the purchase's item the current InAppBilling.sku and token and selects it in
            // ServerInfo before the flags are checked.
            if (!TextUtils.isEmpty(str4))
            {
              GMPHelper.purchaseMap.put(str3, localSignedPurchase);
              InAppBilling.sku = str4;
              InAppBilling.token = localSignedPurchase.getPurchaseToken();
              localServerInfo.refresh();
              localServerInfo.select(str4);
              // Reports only when both item flags are "0" and a token exists. Recoverable and
              // auto-renewing purchases stay in purchaseMap for buyItem and the subscription
              // queries to use.
              if ((GMPHelper.this.isUnacknowledged(str4)) && (!TextUtils.isEmpty(localSignedPurchase.getPurchaseToken()))) {
                GMPHelper.this.reportPurchase(localSignedPurchase);
              }
            }
          }
          catch (Exception localException) {}
        }
      }
    };
    // Works like resumeListener, with three differences: it ignores purchases older than 20
    // minutes, it never retries when status is 3, and it reports every resolved item regardless of
    // its flags.
    this.recentPurchaseListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        String str1 = paramBundle.getString("a7");
        String str2 = paramBundle.getString("a8");
        if (localIabResult.isSuccess())
        {
          try
          {
            SignedPurchase localSignedPurchase = new SignedPurchase(str1, str2);
            // only purchases made within the last 20 minutes
            if (System.currentTimeMillis() - localSignedPurchase.getPurchaseTime() > 1200000L) {
              return;
            }
            ServerInfo localServerInfo = GMPHelper.this.getServerInfo();
            String str3 = (String)localSignedPurchase.getSkus().get(0);
            String str4 = localServerInfo.getItemId(str3);
            String str5 = new String(Base64.decode(localSignedPurchase.getDeveloperPayload()));
            DeveloperPayload localDeveloperPayload = new DeveloperPayload(str5);
            if ((TextUtils.isEmpty(str4)) && (!TextUtils.isEmpty(localDeveloperPayload.getSku()))) {
              str4 = localServerInfo.getItemId(localDeveloperPayload.getSku());
            }
            if (TextUtils.isEmpty(str4))
            {
              GMPHelper.purchaseMap.put(str3, localSignedPurchase);
              String str6 = localDeveloperPayload.getRecoverableFlag();
              if ((!TextUtils.isEmpty(str6)) && (str6.equals("1"))) {
                return;
              }
              localServerInfo.refresh();
              int j = localServerInfo.getItemCount();
              if ((j > 0) && (!TextUtils.isEmpty(localDeveloperPayload.getSku()))) {
                return;
              }
              if (j > 0) {
                return;
              }
              // As in the status-3 retry of resumeListener, the counter goes into the original
              // bundle before it is copied.
              int i = paramBundle.getInt(GMPHelper.GET_STR_CONST(130), 0);
              paramBundle.putInt(GMPHelper.GET_STR_CONST(130), i + 1);
              final Bundle localBundle = new Bundle(paramBundle);
              final BillingCallback localBillingCallback = this;
              new Thread(new Runnable()
              {
                public void run()
                {
                  try
                  {
                    Thread.sleep(5000L);
                  }
                  catch (Exception localException) {}
                  localBillingCallback.onResult(localBundle);
                }
              }).start();
              InAppBilling.getInstance().checkPurchases();
              return;
            }
            InAppBilling.getInstance().checkPurchases();
            if (InAppBilling.status == 3) {
              return;
            }
            if (!TextUtils.isEmpty(str4))
            {
              GMPHelper.purchaseMap.put(str3, localSignedPurchase);
              InAppBilling.sku = str4;
              InAppBilling.token = localSignedPurchase.getPurchaseToken();
              localServerInfo.refresh();
              localServerInfo.select(str4);
              // reportPurchase still skips any purchase whose order id or token it has already
              // recorded.
              GMPHelper.this.reportPurchase(localSignedPurchase);
            }
          }
          catch (Exception localException) {}
        }
      }
    };
    // restorePurchases uses this for both in-app and "subs" queries. A known item that is
    // recoverable or auto-renewing is sent at once as a type-6 bundle. An unknown item relies on
    // the payload's recoverable flag, and the other cases go through reportPurchase.
    this.subscriptionListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        String str1 = paramBundle.getString("a7");
        String str2 = paramBundle.getString("a8");
        if (localIabResult.isSuccess())
        {
          try
          {
            SignedPurchase localSignedPurchase = new SignedPurchase(str1, str2);
            ServerInfo localServerInfo = GMPHelper.this.getServerInfo();
            String str3 = (String)localSignedPurchase.getSkus().get(0);
            String str4 = localServerInfo.getItemId(str3);
            InAppBilling.getInstance().checkPurchases();
            if (InAppBilling.status == 3)
            {
              int i = paramBundle.getInt(GMPHelper.GET_STR_CONST(130), 0);
              // Only the first attempt schedules a retry. Count 0 gives a copy with 1, and when
              // that copy runs with status still 3 it returns without retrying again.
              if (i == 0)
              {
                paramBundle.putInt(GMPHelper.GET_STR_CONST(130), i + 1);
                final Bundle localBundle = new Bundle(paramBundle);
                final BillingCallback localBillingCallback = this;
                new Thread(new Runnable()
                {
                  public void run()
                  {
                    try
                    {
                      Thread.sleep(10000L);
                    }
                    catch (Exception localException) {}
                    localBillingCallback.onResult(localBundle);
                  }
                }).start();
              }
              return;
            }
            if (!TextUtils.isEmpty(str4))
            {
              InAppBilling.sku = str4;
              localServerInfo.refresh();
              localServerInfo.select(str4);
              if ((GMPHelper.this.isRecoverable(str4)) || (GMPHelper.this.isAutoRenewing(str4)))
              {
                // The order id and the token are joined with "|". consumeItem splits its argument
                // the same way and needs a non-empty part after the bar; for example, "A|B" yields
                // "B".
                String str5 = localSignedPurchase.getOrderId() + "|" + localSignedPurchase.getPurchaseToken();
                paramBundle.clear();
                paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 6);
                // An empty byte array stands in for any null string in this bundle, unlike the
                // null arrays used in the error bundles.
                byte[] arrayOfByte = new String().getBytes();
                String str6 = GMPHelper.GET_STR_CONST(19);
                String str7 = InAppBilling.sku;
                paramBundle.putByteArray(str6, str7 != null ? str7.getBytes() : arrayOfByte);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(20), str3 != null ? str3.getBytes() : arrayOfByte);
                String str8 = GMPHelper.GET_STR_CONST(29);
                String str9 = InAppBilling.productId;
                paramBundle.putByteArray(str8, str9 != null ? str9.getBytes() : arrayOfByte);
                String str10 = GMPHelper.GET_STR_CONST(36);
                String str11 = InAppBilling.signatureData;
                paramBundle.putByteArray(str10, str11 != null ? str11.getBytes() : arrayOfByte);
                String str12 = GMPHelper.GET_STR_CONST(30);
                String str13 = InAppBilling.signature;
                paramBundle.putByteArray(str12, str13 != null ? str13.getBytes() : arrayOfByte);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(21), GMPHelper.GET_STR_CONST(102).getBytes());
                paramBundle.putLong(GMPHelper.GET_STR_CONST(28), localSignedPurchase.getPurchaseTime());
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(31), str5.getBytes());
                paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 2);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(73), localSignedPurchase.getOriginalJson().getBytes());
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(74), localSignedPurchase.getSignature().getBytes());
                paramBundle.putInt(GMPHelper.GET_STR_CONST(15), 2);
                // A reflection failure here is caught by the outer catch, which also skips the
                // report at the end.
                Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
                return;
              }
              // Reaching the report at the end requires a known item that is neither recoverable
              // nor auto-renewing, has both flags "0", and has a token.
              if ((!GMPHelper.this.isUnacknowledged(str4)) || (TextUtils.isEmpty(localSignedPurchase.getPurchaseToken()))) {
                return;
              }
            }
            else
            {
              // Without an item id there are no ServerInfo flags to read, so the recoverable flag
              // from the developer payload decides the outcome.
              String str5 = new String(Base64.decode(localSignedPurchase.getDeveloperPayload()));
              String str6 = new DeveloperPayload(str5).getRecoverableFlag();
              if ((!TextUtils.isEmpty(str6)) && (str6.equals("1")))
              {
                String str7 = localSignedPurchase.getOrderId() + "|" + localSignedPurchase.getPurchaseToken();
                paramBundle.clear();
                paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 6);
                byte[] arrayOfByte = new String().getBytes();
                // The item id slot is left as an empty array because the purchase did not resolve
                // to an item.
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(19), arrayOfByte);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(20), localSignedPurchase.getSkus().get(0) != null ? ((String)localSignedPurchase.getSkus().get(0)).getBytes() : arrayOfByte);
                String str8 = GMPHelper.GET_STR_CONST(29);
                String str9 = InAppBilling.productId;
                paramBundle.putByteArray(str8, str9 != null ? str9.getBytes() : arrayOfByte);
                String str10 = GMPHelper.GET_STR_CONST(36);
                String str11 = InAppBilling.signatureData;
                paramBundle.putByteArray(str10, str11 != null ? str11.getBytes() : arrayOfByte);
                String str12 = GMPHelper.GET_STR_CONST(30);
                String str13 = InAppBilling.signature;
                paramBundle.putByteArray(str12, str13 != null ? str13.getBytes() : arrayOfByte);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(21), GMPHelper.GET_STR_CONST(102).getBytes());
                paramBundle.putLong(GMPHelper.GET_STR_CONST(28), localSignedPurchase.getPurchaseTime());
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(31), str7.getBytes());
                paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 2);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(73), localSignedPurchase.getOriginalJson().getBytes());
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(74), localSignedPurchase.getSignature().getBytes());
                paramBundle.putInt(GMPHelper.GET_STR_CONST(15), 2);
                Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
                return;
              }
              // A payload flag other than "1" reaches the report only when it is exactly "0" and a
              // token exists. A missing flag returns.
              if ((TextUtils.isEmpty(str6)) || (!str6.equals("0")) || (TextUtils.isEmpty(localSignedPurchase.getPurchaseToken()))) {
                return;
              }
            }
            GMPHelper.this.reportPurchase(localSignedPurchase);
          }
          catch (Exception localException) {}
        }
      }
    };
    // Finishes an already-owned purchase using the purchases that were queried after
    // purchaseListener set pendingSku. When status is 3, each purchase is consumed without a
    // report. The -1009 error is sent only when "b4" equals "b5" and pendingSku has not been
    // cleared by a match.
    this.purchaseFlowListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        String str1 = paramBundle.getString("a7");
        String str2 = paramBundle.getString("a8");
        int i = paramBundle.getInt("b4");
        int j = paramBundle.getInt("b5");
        if (localIabResult.isSuccess())
        {
          try
          {
            SignedPurchase localSignedPurchase = new SignedPurchase(str1, str2);
            ServerInfo localServerInfo = GMPHelper.this.getServerInfo();
            String str3 = (String)localSignedPurchase.getSkus().get(0);
            String str4 = localServerInfo.getItemId(str3);
            InAppBilling.getInstance().checkPurchases();
            if (InAppBilling.status == 3)
            {
              // With status 3, the owned purchase is consumed at once and nothing is reported.
              GMPUtils.getInstance().consumePurchase(InAppBillingPlugin.getActivityContext(), localSignedPurchase, null);
              return;
            }
            if (!TextUtils.isEmpty(str4))
            {
              InAppBilling.sku = str4;
              // A match clears pendingSku, so later purchases in the same query cannot send the
              // -1009 error. For example, if three purchases come back and the second matches, the
              // third one's check finds pendingSku empty and returns.
              if ((!TextUtils.isEmpty(GMPHelper.this.pendingSku)) && (str4.equals(GMPHelper.this.pendingSku)))
              {
                GMPHelper.purchaseMap.put(str3, localSignedPurchase);
                GMPHelper.this.pendingSku = null;
                // A non-recoverable match goes through reportPurchase only when both flags are "0"
                // and a token exists. A recoverable match is sent directly as a type-6 bundle.
                if (!GMPHelper.this.isRecoverable(str4))
                {
                  if ((GMPHelper.this.isUnacknowledged(str4)) && (!TextUtils.isEmpty(localSignedPurchase.getPurchaseToken()))) {
                    GMPHelper.this.reportPurchase(localSignedPurchase);
                  }
                  return;
                }
                String str5 = localSignedPurchase.getOrderId() + "|" + localSignedPurchase.getPurchaseToken();
                paramBundle.clear();
                paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 6);
                byte[] arrayOfByte = new String().getBytes();
                String str6 = GMPHelper.GET_STR_CONST(19);
                String str7 = InAppBilling.sku;
                paramBundle.putByteArray(str6, str7 != null ? str7.getBytes() : arrayOfByte);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(20), str3 != null ? str3.getBytes() : arrayOfByte);
                String str8 = GMPHelper.GET_STR_CONST(29);
                String str9 = InAppBilling.productId;
                paramBundle.putByteArray(str8, str9 != null ? str9.getBytes() : arrayOfByte);
                String str10 = GMPHelper.GET_STR_CONST(36);
                String str11 = InAppBilling.signatureData;
                paramBundle.putByteArray(str10, str11 != null ? str11.getBytes() : arrayOfByte);
                String str12 = GMPHelper.GET_STR_CONST(30);
                String str13 = InAppBilling.signature;
                paramBundle.putByteArray(str12, str13 != null ? str13.getBytes() : arrayOfByte);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(21), GMPHelper.GET_STR_CONST(102).getBytes());
                paramBundle.putLong(GMPHelper.GET_STR_CONST(28), localSignedPurchase.getPurchaseTime());
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(31), str5.getBytes());
                paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 2);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(73), localSignedPurchase.getOriginalJson().getBytes());
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(74), localSignedPurchase.getSignature().getBytes());
                paramBundle.putInt(GMPHelper.GET_STR_CONST(15), 2);
                Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
              }
              else
              {
                // report an error only after the last queried purchase
                if ((TextUtils.isEmpty(GMPHelper.this.pendingSku)) || (i != j)) {
                  return;
                }
                // The pending sku was not matched by this purchase, and it is the last one
                // checked, so the flow ends with error -1009.
                paramBundle.clear();
                paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
                String str5 = GMPHelper.GET_STR_CONST(19);
                String str6 = InAppBilling.sku;
                paramBundle.putByteArray(str5, str6 != null ? str6.getBytes() : null);
                String str7 = GMPHelper.GET_STR_CONST(29);
                String str8 = InAppBilling.productId;
                paramBundle.putByteArray(str7, str8 != null ? str8.getBytes() : null);
                String str9 = GMPHelper.GET_STR_CONST(36);
                String str10 = InAppBilling.signatureData;
                paramBundle.putByteArray(str9, str10 != null ? str10.getBytes() : null);
                String str11 = GMPHelper.GET_STR_CONST(30);
                String str12 = InAppBilling.signature;
                paramBundle.putByteArray(str11, str12 != null ? str12.getBytes() : null);
                String str13 = GMPUtils.getInstance().getErrorMessage(-1009);
                paramBundle.putByteArray(GMPHelper.GET_STR_CONST(72), str13 != null ? str13.getBytes() : null);
                paramBundle.putInt(GMPHelper.GET_STR_CONST(71), -1009);
                paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 3);
                paramBundle.putInt(GMPHelper.GET_STR_CONST(15), -3);
                Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
              }
            }
            else
            {
              // A purchase whose sku resolves to no item also counts toward the last-purchase
              // check and can trigger the -1009 error.
              if ((TextUtils.isEmpty(GMPHelper.this.pendingSku)) || (i != j)) {
                return;
              }
              paramBundle.clear();
              paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
              String str5 = GMPHelper.GET_STR_CONST(19);
              String str6 = InAppBilling.sku;
              paramBundle.putByteArray(str5, str6 != null ? str6.getBytes() : null);
              String str7 = GMPHelper.GET_STR_CONST(29);
              String str8 = InAppBilling.productId;
              paramBundle.putByteArray(str7, str8 != null ? str8.getBytes() : null);
              String str9 = GMPHelper.GET_STR_CONST(36);
              String str10 = InAppBilling.signatureData;
              paramBundle.putByteArray(str9, str10 != null ? str10.getBytes() : null);
              String str11 = GMPHelper.GET_STR_CONST(30);
              String str12 = InAppBilling.signature;
              paramBundle.putByteArray(str11, str12 != null ? str12.getBytes() : null);
              String str13 = GMPUtils.getInstance().getErrorMessage(-1009);
              paramBundle.putByteArray(GMPHelper.GET_STR_CONST(72), str13 != null ? str13.getBytes() : null);
              paramBundle.putInt(GMPHelper.GET_STR_CONST(71), -1009);
              paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 3);
              paramBundle.putInt(GMPHelper.GET_STR_CONST(15), -3);
              Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
            }
          }
          catch (Exception localException) {}
        }
        else
        {
          // The query itself failed, so the error carries the query's own response code, not a
          // fixed one.
          paramBundle.clear();
          paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
          String str3 = GMPHelper.GET_STR_CONST(19);
          String str4 = InAppBilling.sku;
          paramBundle.putByteArray(str3, str4 != null ? str4.getBytes() : null);
          String str5 = GMPHelper.GET_STR_CONST(29);
          String str6 = InAppBilling.productId;
          paramBundle.putByteArray(str5, str6 != null ? str6.getBytes() : null);
          String str7 = GMPHelper.GET_STR_CONST(36);
          String str8 = InAppBilling.signatureData;
          paramBundle.putByteArray(str7, str8 != null ? str8.getBytes() : null);
          String str9 = GMPHelper.GET_STR_CONST(30);
          String str10 = InAppBilling.signature;
          paramBundle.putByteArray(str9, str10 != null ? str10.getBytes() : null);
          String str11 = GMPUtils.getInstance().getErrorMessage(localIabResult.responseCode);
          paramBundle.putByteArray(GMPHelper.GET_STR_CONST(72), str11 != null ? str11.getBytes() : null);
          paramBundle.putInt(GMPHelper.GET_STR_CONST(71), localIabResult.responseCode);
          paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 3);
          paramBundle.putInt(GMPHelper.GET_STR_CONST(15), -3);
          try
          {
            Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
          }
          catch (Exception localException) {}
        }
      }
    };
    // Fills purchaseMap during setup with auto-renewing purchases whose sku is not yet present,
    // and never replaces an existing entry. queryOwnedSubscriptions later reads these entries.
    this.ownedSubscriptionListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        String str1 = paramBundle.getString("a7");
        String str2 = paramBundle.getString("a8");
        if (localIabResult.isSuccess())
        {
          try
          {
            SignedPurchase localSignedPurchase = new SignedPurchase(str1, str2);
            String str3 = (String)localSignedPurchase.getSkus().get(0);
            if ((!GMPHelper.purchaseMap.containsKey(str3)) && (localSignedPurchase.isAutoRenewing())) {
              GMPHelper.purchaseMap.put(str3, localSignedPurchase);
            }
          }
          catch (Exception localException) {}
        }
      }
    };
    // Receives the result of querySkuDetails from requestItemDetails and forwards the detail
    // string as a type-15 bundle. On failure, an empty byte array takes its place.
    this.queryListener = new BillingCallback()
    {
      @Override
      public void onResult(Bundle paramBundle)
      {
        IabResult localIabResult = new IabResult(paramBundle.getInt("a4"), paramBundle.getString("a5"));
        // The detail string is read before the bundle is cleared, because clearing would drop it.
        String str1 = paramBundle.getString(GMPHelper.GET_STR_CONST(33));
        paramBundle.clear();
        paramBundle.putInt(GMPHelper.GET_STR_CONST(14), 15);
        byte[] arrayOfByte = new String().getBytes();
        String str2 = GMPHelper.GET_STR_CONST(29);
        String str3 = InAppBilling.sku;
        paramBundle.putByteArray(str2, str3 != null ? str3.getBytes() : arrayOfByte);
        String str4 = GMPHelper.GET_STR_CONST(36);
        String str5 = InAppBilling.signatureData;
        paramBundle.putByteArray(str4, str5 != null ? str5.getBytes() : arrayOfByte);
        String str6 = GMPHelper.GET_STR_CONST(30);
        String str7 = InAppBilling.signature;
        paramBundle.putByteArray(str6, str7 != null ? str7.getBytes() : arrayOfByte);
        paramBundle.putInt(GMPHelper.GET_STR_CONST(16), 1);
        paramBundle.putByteArray(GMPHelper.GET_STR_CONST(15), localIabResult.isSuccess() ? str1.getBytes() : arrayOfByte);
        try
        {
          Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { paramBundle });
        }
        catch (Exception localException) {}
      }
    };
    // instance is set before connect, so callbacks that call getInstance find this object.
    instance = this;
    GMPUtils localGMPUtils = GMPUtils.getInstance();
    localGMPUtils.setContext(InAppBillingPlugin.getActivityContext());
    localGMPUtils.connect(this.setupListener);
  }
  
  /**
   * Each of these wrappers returns InAppBilling.sendCommand with fixed arguments. Only GET_FQCN
   * and GET_STR_CONST take an index, and nothing is cached here, so every call asks again.
   */
  private static String GET_APP_HDER()
  {
    return InAppBilling.sendCommand(19, 2);
  }
  
  private static String GET_ECOMMERCE_URL()
  {
    return InAppBilling.sendCommand(23, 2);
  }
  
  private static String GET_FQCN(int paramInt)
  {
    return InAppBilling.sendCommand(5, paramInt);
  }
  
  private static String GET_NEW_NOUNCE()
  {
    return InAppBilling.sendCommand(18, 1);
  }
  
  private static String GET_PRODUCT_ID_HDER()
  {
    return InAppBilling.sendCommand(21, 4);
  }
  
  private static String GET_STR_CONST(int paramInt)
  {
    return InAppBilling.sendCommand(0, paramInt);
  }
  
  private static String GET_VERSION_HDER()
  {
    return InAppBilling.sendCommand(20, 3);
  }
  
  /**
   * Records the purchase's key so reportPurchase will skip it from now on.
   */
  private void cachePurchase(SignedPurchase paramSignedPurchase)
  {
    cachedPurchaseKeys.add(getPurchaseKey(paramSignedPurchase));
  }
  
  /**
   * Returns true only when the item is recoverable or auto-renewing and purchaseMap holds the
   * selected sku. With paramBoolean false it only checks. With true it either consumes the
   * purchase when status is 3 and returns false, or sends a type-6 bundle and returns true.
   */
  private boolean handleCachedPurchase(String paramString, boolean paramBoolean)
  {
    if ((isRecoverable(paramString)) || (isAutoRenewing(paramString)))
    {
      // The lookup uses ServerInfo's selected sku, not paramString, so callers select the item
      // first, as buyItem and querySubscription do.
      String str = this.serverInfo.getSelectedSku();
      if (purchaseMap.containsKey(str))
      {
        if (!paramBoolean) {
          return true;
        }
        Bundle localBundle;
        try
        {
          SignedPurchase localSignedPurchase = purchaseMap.get(str);
          getServerInfo();
          InAppBilling.getInstance().checkPurchases();
          if (InAppBilling.status == 3)
          {
            GMPUtils.getInstance().consumePurchase(InAppBillingPlugin.getActivityContext(), localSignedPurchase, null);
            // Returning false here makes buyItem call reportPurchaseState, which starts a new
            // purchase flow after this consume.
            return false;
          }
          String str1 = localSignedPurchase.getOrderId() + "|" + localSignedPurchase.getPurchaseToken();
          localBundle = new Bundle();
          localBundle.clear();
          localBundle.putInt(GET_STR_CONST(14), 6);
          byte[] arrayOfByte = new String().getBytes();
          String str2 = GET_STR_CONST(19);
          String str3 = InAppBilling.sku;
          localBundle.putByteArray(str2, str3 != null ? str3.getBytes() : arrayOfByte);
          localBundle.putByteArray(GET_STR_CONST(20), str != null ? str.getBytes() : arrayOfByte);
          String str4 = GET_STR_CONST(29);
          String str5 = InAppBilling.productId;
          localBundle.putByteArray(str4, str5 != null ? str5.getBytes() : arrayOfByte);
          String str6 = GET_STR_CONST(36);
          String str7 = InAppBilling.signatureData;
          localBundle.putByteArray(str6, str7 != null ? str7.getBytes() : arrayOfByte);
          String str8 = GET_STR_CONST(30);
          String str9 = InAppBilling.signature;
          localBundle.putByteArray(str8, str9 != null ? str9.getBytes() : arrayOfByte);
          localBundle.putByteArray(GET_STR_CONST(21), GET_STR_CONST(102).getBytes());
          localBundle.putLong(GET_STR_CONST(28), localSignedPurchase.getPurchaseTime());
          localBundle.putByteArray(GET_STR_CONST(31), str1.getBytes());
          localBundle.putInt(GET_STR_CONST(16), 2);
          localBundle.putByteArray(GET_STR_CONST(73), localSignedPurchase.getOriginalJson().getBytes());
          localBundle.putByteArray(GET_STR_CONST(74), localSignedPurchase.getSignature().getBytes());
          localBundle.putInt(GET_STR_CONST(15), 2);
        }
        catch (Exception localException)
        {
          return false;
        }
        try
        {
          Bundle localBundle2 = (Bundle)Class.forName(GET_FQCN(152)).getMethod(GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
        }
        catch (Exception localException1) {}
        // Returns true even when the reflective call failed, because that exception is swallowed
        // above.
        return true;
      }
    }
    return false;
  }
  
  /**
   * Type 1 uses the cannot-connect texts and any other value uses the billing-not-supported texts.
   * Both buttons clear the connected flag and reconnect through setupListener. Cancel then reports
   * an error, and Retry decides whether to buy again or show another dialog.
   */
  private void showErrorDialog(int paramInt, final String paramString)
  {
    int i = paramInt == 1 ? R.string.cannot_connect_message : R.string.billing_not_supported_message;
    int j = paramInt == 1 ? R.string.cannot_connect_title : R.string.billing_not_supported_title;
    final int messageId = i;
    final int titleId = j;
    InAppBillingPlugin.getActivityContext().runOnUiThread(new Runnable()
    {
      public void run()
      {
        final IABDialog localIABDialog = IABDialog.createDialog(InAppBillingPlugin.getActivityContext(), IABDialog.TYPE_RETRY, messageId);
        localIABDialog.setHeader(titleId);
        localIABDialog.addButton(0, R.string.iab_cancel, new View.OnClickListener()
        {
          public void onClick(View paramAnonymous2View)
          {
            GMPUtils localGMPUtils = GMPUtils.getInstance();
            localGMPUtils.connected = false;
            localGMPUtils.connect(GMPHelper.this.setupListener);
            try
            {
              // This runs in a click handler on the UI thread, so the sleep holds the UI for 100
              // ms before the dialog closes.
              Thread.sleep(100L);
            }
            catch (Exception localException2) {}
            localIABDialog.dismiss();
            Bundle localBundle = new Bundle();
            localBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
            byte[] arrayOfByte = new String().getBytes();
            String str1 = GMPHelper.GET_STR_CONST(19);
            // paramString fills both the slot under 19 and the slot under 29.
            String str2 = paramString;
            localBundle.putByteArray(str1, str2 != null ? str2.getBytes() : arrayOfByte);
            String str3 = GMPHelper.GET_STR_CONST(29);
            String str4 = paramString;
            localBundle.putByteArray(str3, str4 != null ? str4.getBytes() : arrayOfByte);
            String str5 = GMPHelper.GET_STR_CONST(36);
            String str6 = InAppBilling.signatureData;
            localBundle.putByteArray(str5, str6 != null ? str6.getBytes() : arrayOfByte);
            String str7 = GMPHelper.GET_STR_CONST(30);
            String str8 = InAppBilling.signature;
            localBundle.putByteArray(str7, str8 != null ? str8.getBytes() : arrayOfByte);
            int k;
            // The error code depends on status: 3 gives -1008, and any other value gives -1005.
            if (InAppBilling.status == 3) {
              k = -1008;
            } else {
              k = -1005;
            }
            String str9 = localGMPUtils.getErrorMessage(k);
            localBundle.putByteArray(GMPHelper.GET_STR_CONST(72), str9 != null ? str9.getBytes() : null);
            localBundle.putInt(GMPHelper.GET_STR_CONST(71), k);
            localBundle.putInt(GMPHelper.GET_STR_CONST(16), 1);
            localBundle.putInt(GMPHelper.GET_STR_CONST(15), -2);
            try
            {
              Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
            }
            catch (Exception localException1) {}
          }
        });
        localIABDialog.addButton(2, R.string.iab_retry, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localIABDialog.dismiss();
            GMPUtils localGMPUtils = GMPUtils.getInstance();
            localGMPUtils.connected = false;
            localGMPUtils.connect(GMPHelper.this.setupListener);
            try
            {
              // The 2 s sleep holds the UI thread. platformState is set by setupListener when
              // connect completes, so if that has not happened within 2 s the old value decides
              // the branch below.
              Thread.sleep(2000L);
            }
            catch (Exception localException) {}
            InAppBilling.getInstance().checkPurchases();
            // If status is not 3 and the state is 0, it buys. A state of 1 shows the not-supported
            // dialog, and status 3 or state 2 shows cannot-connect. For example, status 3 with
            // state 0 fails the first two tests and shows dialog 1; status 0 with state 5 does
            // nothing.
            if ((InAppBilling.status != 3) && (InAppBilling.platformState == 0))
            {
              GMPHelper.this.buyItem(InAppBilling.sku);
            }
            else if (InAppBilling.platformState == 1)
            {
              GMPHelper.this.showDialog(2, InAppBilling.sku);
            }
            else if ((InAppBilling.status == 3) || (InAppBilling.platformState == 2))
            {
              GMPHelper.this.showDialog(1, InAppBilling.sku);
            }
          }
        });
        localIABDialog.show();
      }
    });
  }
  
  /**
   * Uses the order id when present, or else the token. For example, an empty order id with token
   * "t" gives the key "t".
   */
  private String getPurchaseKey(SignedPurchase paramSignedPurchase)
  {
    if (TextUtils.isEmpty(paramSignedPurchase.getOrderId())) {
      return paramSignedPurchase.getPurchaseToken();
    }
    return paramSignedPurchase.getOrderId();
  }
  
  private boolean isPurchaseCached(SignedPurchase paramSignedPurchase)
  {
    return cachedPurchaseKeys.contains(getPurchaseKey(paramSignedPurchase));
  }
  
  private void uncachePurchase(SignedPurchase paramSignedPurchase)
  {
    cachedPurchaseKeys.remove(getPurchaseKey(paramSignedPurchase));
  }
  
  public static GMPHelper getInstance()
  {
    return instance;
  }
  
  /**
   * Launches a new purchase flow whose result goes to purchaseListener. The developer payload is
   * built from value 62 and flags 82 and 83 of InAppBilling.sku, then Base64-encoded.
   */
  private void reportPurchaseState()
  {
    String str1 = this.serverInfo.getSelectedSku();
    String str2 = this.serverInfo.getValue(InAppBilling.sku, GET_STR_CONST(62));
    String str3 = this.serverInfo.getFlag(InAppBilling.sku, GET_STR_CONST(82));
    String str4 = this.serverInfo.getFlag(InAppBilling.sku, GET_STR_CONST(83));
    // Buys the sku selected in ServerInfo, falling back to InAppBilling.sku when nothing is
    // selected.
    String str5 = TextUtils.isEmpty(str1) ? InAppBilling.sku : str1;
    String str6 = Base64.encode(new DeveloperPayload(str2, str3, str4).toString().getBytes());
    GMPUtils.getInstance().launchPurchaseFlow(InAppBillingPlugin.getActivityContext(), str5, this.purchaseListener, str6);
  }
  
  /**
   * Check-only form of handleCachedPurchase: it sends nothing and consumes nothing.
   */
  private boolean hasCachedPurchase(String paramString)
  {
    return handleCachedPurchase(paramString, false);
  }
  
  /**
   * Shows a confirm dialog with a single OK button. The button reports -1 under key 15, with
   * paramString in both item slots.
   */
  private void showPendingDialog(final String paramString)
  {
    InAppBillingPlugin.getActivityContext().runOnUiThread(new Runnable()
    {
      public void run()
      {
        int i = R.string.waitting_confirm;
        int j = R.string.pending_transaction;
        final IABDialog localIABDialog = IABDialog.createDialog(InAppBillingPlugin.getActivityContext(), IABDialog.TYPE_CONFIRM, i);
        localIABDialog.setHeader(j);
        localIABDialog.addButton(1, R.string.iab_ok, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localIABDialog.dismiss();
            Bundle localBundle = new Bundle();
            localBundle.putInt(GMPHelper.GET_STR_CONST(14), 2);
            byte[] arrayOfByte = new String().getBytes();
            String str1 = GMPHelper.GET_STR_CONST(19);
            String str2 = paramString;
            localBundle.putByteArray(str1, str2 != null ? str2.getBytes() : arrayOfByte);
            String str3 = GMPHelper.GET_STR_CONST(29);
            String str4 = paramString;
            localBundle.putByteArray(str3, str4 != null ? str4.getBytes() : arrayOfByte);
            String str5 = GMPHelper.GET_STR_CONST(36);
            String str6 = InAppBilling.signatureData;
            localBundle.putByteArray(str5, str6 != null ? str6.getBytes() : arrayOfByte);
            String str7 = GMPHelper.GET_STR_CONST(30);
            String str8 = InAppBilling.signature;
            localBundle.putByteArray(str7, str8 != null ? str8.getBytes() : arrayOfByte);
            localBundle.putInt(GMPHelper.GET_STR_CONST(16), 1);
            localBundle.putInt(GMPHelper.GET_STR_CONST(15), -1);
            try
            {
              Bundle localBundle2 = (Bundle)Class.forName(GMPHelper.GET_FQCN(152)).getMethod(GMPHelper.GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
            }
            catch (Exception localException) {}
          }
        });
        localIABDialog.show();
      }
    });
  }
  
  /**
   * Type 3 shows the pending dialog, and every other value goes to showErrorDialog.
   */
  @Override
  public void showDialog(int paramInt, String paramString)
  {
    if (paramInt == 3)
    {
      showPendingDialog(paramString);
      return;
    }
    showErrorDialog(paramInt, paramString);
  }
  
  /**
   * Refreshes ServerInfo before the details query, and queryListener forwards the result.
   */
  @Override
  public void requestItemDetails(String paramString)
  {
    GMPUtils localGMPUtils = GMPUtils.getInstance();
    this.serverInfo.refresh();
    localGMPUtils.querySkuDetails(InAppBillingPlugin.getActivityContext(), this.queryListener, paramString);
  }
  
  /**
   * Sends a type-2 report once per order id or token. The key is recorded before the item is
   * resolved, so a purchase that returns early because it has no item id stays recorded, and later
   * calls skip it too.
   */
  public void reportPurchase(SignedPurchase paramSignedPurchase)
  {
    ServerInfo localServerInfo = getServerInfo();
    if (!isPurchaseCached(paramSignedPurchase))
    {
      try
      {
        cachePurchase(paramSignedPurchase);
        // The item id comes from the first store sku, or from the payload's sku when the first
        // gives nothing. Without either, nothing is sent.
        String str1 = localServerInfo.getItemId((String)paramSignedPurchase.getSkus().get(0));
        String str2 = new String(Base64.decode(paramSignedPurchase.getDeveloperPayload()));
        DeveloperPayload localDeveloperPayload = new DeveloperPayload(str2);
        if ((TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(localDeveloperPayload.getSku()))) {
          str1 = localServerInfo.getItemId(localDeveloperPayload.getSku());
        }
        if (TextUtils.isEmpty(str1)) {
          return;
        }
        localServerInfo.select(str1);
        Bundle localBundle1 = new Bundle();
        localBundle1.putInt(GET_STR_CONST(14), 2);
        byte[] arrayOfByte = new String().getBytes();
        String str3 = paramSignedPurchase.getOrderId() + "|" + paramSignedPurchase.getPurchaseToken();
        int i;
        // A purchase state of 2 sends -1 under key 15 with code -1013. Any other state sends 1.
        if (paramSignedPurchase.getPurchaseState() == 2)
        {
          i = -1;
          localBundle1.putInt(GET_STR_CONST(71), -1013);
        }
        else
        {
          i = 1;
        }
        localBundle1.putByteArray(GET_STR_CONST(19), str1 != null ? str1.getBytes() : arrayOfByte);
        String str4 = GET_STR_CONST(29);
        String str5 = InAppBilling.productId;
        localBundle1.putByteArray(str4, str5 != null ? str5.getBytes() : arrayOfByte);
        localBundle1.putByteArray(GET_STR_CONST(20), paramSignedPurchase.getSkus().get(0) != null ? ((String)paramSignedPurchase.getSkus().get(0)).getBytes() : arrayOfByte);
        localBundle1.putByteArray(GET_STR_CONST(31), str3.getBytes());
        localBundle1.putByteArray(GET_STR_CONST(73), paramSignedPurchase.getOriginalJson().getBytes());
        localBundle1.putByteArray(GET_STR_CONST(74), paramSignedPurchase.getSignature().getBytes());
        localBundle1.putByteArray(GET_STR_CONST(21), GET_STR_CONST(102).getBytes());
        localBundle1.putInt(GET_STR_CONST(16), 2);
        localBundle1.putLong(GET_STR_CONST(28), paramSignedPurchase.getPurchaseTime());
        localBundle1.putInt(GET_STR_CONST(15), i);
        // Any exception, including a reflection failure, is swallowed, and the key stays recorded.
        Bundle localBundle2 = (Bundle)Class.forName(GET_FQCN(152)).getMethod(GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle1 });
      }
      catch (Exception localException) {}
    }
  }
  
  /**
   * Replies with a type-16 bundle. It holds the purchase JSON under 83 with 85 set to 1 when a
   * cached purchase exists and the item is auto-renewing; otherwise it holds only 85 set to -3.
   */
  @Override
  public void querySubscription(String paramString)
  {
    this.serverInfo.refresh();
    this.serverInfo.select(paramString);
    JSONObject localJSONObject1 = new JSONObject();
    try
    {
      // hasCachedPurchase also accepts recoverable items, so the extra isAutoRenewing test limits
      // the success case to auto-renewing ones.
      if ((hasCachedPurchase(paramString)) && (isAutoRenewing(paramString)))
      {
        String str = this.serverInfo.getSelectedSku();
        SignedPurchase localSignedPurchase = purchaseMap.get(str);
        JSONObject localJSONObject2 = new JSONObject(localSignedPurchase.getOriginalJson());
        localJSONObject1.put(GET_STR_CONST(83), localJSONObject2);
        localJSONObject1.put(GET_STR_CONST(85), 1);
      }
      else
      {
        localJSONObject1.put(GET_STR_CONST(85), -3);
      }
    }
    catch (JSONException localJSONException) {}
    String str1 = localJSONObject1.toString();
    Bundle localBundle = new Bundle();
    localBundle.putInt(GET_STR_CONST(14), 16);
    byte[] arrayOfByte = new String().getBytes();
    String str2 = GET_STR_CONST(29);
    String str3 = InAppBilling.sku;
    localBundle.putByteArray(str2, str3 != null ? str3.getBytes() : arrayOfByte);
    String str4 = GET_STR_CONST(36);
    String str5 = InAppBilling.signatureData;
    localBundle.putByteArray(str4, str5 != null ? str5.getBytes() : arrayOfByte);
    String str6 = GET_STR_CONST(30);
    String str7 = InAppBilling.signature;
    localBundle.putByteArray(str6, str7 != null ? str7.getBytes() : arrayOfByte);
    localBundle.putInt(GET_STR_CONST(16), 1);
    localBundle.putByteArray(GET_STR_CONST(15), str1.getBytes());
    try
    {
      Bundle localBundle2 = (Bundle)Class.forName(GET_FQCN(152)).getMethod(GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
    }
    catch (Exception localException) {}
  }
  
  /**
   * A cached recoverable or auto-renewing purchase is answered from purchaseMap. Otherwise a new
   * flow starts. It returns true in every case.
   */
  @Override
  public boolean buyItem(String paramString)
  {
    this.serverInfo.refresh();
    this.serverInfo.select(paramString);
    if (!handleCachedPurchase(paramString, true)) {
      reportPurchaseState();
    }
    return true;
  }
  
  /**
   * Does nothing without ServerInfo or with an empty item list. It queries into resumeListener
   * only when connected and no purchase update has arrived since the last call, and it resets that
   * flag every time it gets past the list check.
   */
  @Override
  public void checkPendingPurchases()
  {
    ServerInfo localServerInfo = getServerInfo();
    if (localServerInfo == null) {
      return;
    }
    localServerInfo.refresh();
    if (localServerInfo.getItemCount() == 0) {
      return;
    }
    GMPUtils localGMPUtils = GMPUtils.getInstance();
    if ((localGMPUtils.isConnected()) && (!this.purchaseUpdated)) {
      localGMPUtils.queryPurchases(InAppBillingPlugin.getActivityContext(), this.resumeListener);
    }
    this.purchaseUpdated = false;
  }
  
  @Override
  public void consumeItem(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    String str1;
    // A value after the bar gates the consume but is not used otherwise. For example,
    // "order|token" gives "token" and proceeds, while "abc" gives null and does nothing.
    if (paramString.contains("|")) {
      str1 = paramString.split("\\|")[1];
    } else {
      str1 = null;
    }
    if (!TextUtils.isEmpty(str1))
    {
      this.serverInfo.refresh();
      // The purchase to consume is looked up through InAppBilling.transactionSku, not through
      // paramString.
      String str2 = this.serverInfo.getValue(InAppBilling.transactionSku, GET_STR_CONST(61));
      SignedPurchase localSignedPurchase = purchaseMap.get(str2);
      GMPUtils localGMPUtils = GMPUtils.getInstance();
      // The key is removed before consuming, so the same purchase can be reported again if it
      // comes back.
      uncachePurchase(localSignedPurchase);
      localGMPUtils.consumePurchase(InAppBillingPlugin.getActivityContext(), localSignedPurchase, null);
    }
  }
  
  /**
   * Takes an item id. It is true only when flag 83 is exactly "1", and a missing flag counts as
   * false.
   */
  public boolean isAutoRenewing(String paramString)
  {
    String str = this.serverInfo.getFlag(paramString, GET_STR_CONST(83));
    return (!TextUtils.isEmpty(str)) && (str.equals("1"));
  }
  
  /**
   * True only when flags 82 and 83 are both exactly "0". If either is missing or empty, it returns
   * false.
   */
  public boolean isUnacknowledged(String paramString)
  {
    String str1 = this.serverInfo.getFlag(paramString, GET_STR_CONST(82));
    String str2 = this.serverInfo.getFlag(paramString, GET_STR_CONST(83));
    return (!TextUtils.isEmpty(str1)) && (str1.equals("0")) && (!TextUtils.isEmpty(str2)) && (str2.equals("0"));
  }
  
  /**
   * Replies with a type-17 bundle listing the JSON of every purchase in purchaseMap whose item is
   * active. For example, two stored purchases with one active give a one-entry array under 84 and
   * 85 set to 1. No active ones, or an empty map, give 85 set to -3.
   */
  @Override
  public void queryOwnedSubscriptions()
  {
    getServerInfo().refresh();
    JSONObject localJSONObject = new JSONObject();
    JSONArray localJSONArray = new JSONArray();
    try
    {
      if (!purchaseMap.isEmpty())
      {
        Iterator<Map.Entry<String, SignedPurchase>> localIterator = purchaseMap.entrySet().iterator();
        localJSONObject.put(GET_STR_CONST(85), 1);
        while (localIterator.hasNext())
        {
          SignedPurchase localSignedPurchase = localIterator.next().getValue();
          String str = (String)localSignedPurchase.getSkus().get(0);
          try
          {
            // isSubscriptionActive takes a store sku and maps it to an item id first, while
            // isAutoRenewing takes the item id directly.
            if (isSubscriptionActive(str)) {
              localJSONArray.put(new JSONObject(localSignedPurchase.getOriginalJson()));
            }
          }
          catch (JSONException localJSONException1) {}
        }
        if (localJSONArray.length() > 0) {
          localJSONObject.put(GET_STR_CONST(84), localJSONArray);
        } else {
          localJSONObject.put(GET_STR_CONST(85), -3);
        }
      }
      else
      {
        localJSONObject.put(GET_STR_CONST(85), -3);
      }
    }
    catch (JSONException localJSONException) {}
    String str1 = localJSONObject.toString();
    Bundle localBundle = new Bundle();
    localBundle.putInt(GET_STR_CONST(14), 17);
    byte[] arrayOfByte = new String().getBytes();
    String str2 = GET_STR_CONST(29);
    String str3 = InAppBilling.sku;
    localBundle.putByteArray(str2, str3 != null ? str3.getBytes() : arrayOfByte);
    String str4 = GET_STR_CONST(36);
    String str5 = InAppBilling.signatureData;
    localBundle.putByteArray(str4, str5 != null ? str5.getBytes() : arrayOfByte);
    String str6 = GET_STR_CONST(30);
    String str7 = InAppBilling.signature;
    localBundle.putByteArray(str6, str7 != null ? str7.getBytes() : arrayOfByte);
    localBundle.putInt(GET_STR_CONST(16), 2);
    localBundle.putByteArray(GET_STR_CONST(15), str1.getBytes());
    try
    {
      Bundle localBundle2 = (Bundle)Class.forName(GET_FQCN(152)).getMethod(GET_STR_CONST(166), new Class[] { Bundle.class }).invoke(null, new Object[] { localBundle });
    }
    catch (Exception localException) {}
  }
  
  /**
   * True only when flag 82 is exactly "1". Flags 82 and 83 are read independently, so an item can
   * be both recoverable and auto-renewing.
   */
  public boolean isRecoverable(String paramString)
  {
    String str = this.serverInfo.getFlag(paramString, GET_STR_CONST(82));
    return (!TextUtils.isEmpty(str)) && (str.equals("1"));
  }
  
  /**
   * Both queries report to subscriptionListener, and it returns true without waiting for the
   * results.
   */
  @Override
  public boolean restorePurchases()
  {
    GMPUtils localGMPUtils = GMPUtils.getInstance();
    localGMPUtils.queryPurchases(InAppBillingPlugin.getActivityContext(), this.subscriptionListener);
    localGMPUtils.queryPurchases(InAppBillingPlugin.getActivityContext(), this.subscriptionListener, "subs");
    return true;
  }
  
  /**
   * Returns false when the store sku maps to no item. Otherwise it returns whether the item's flag
   * 83 is "1".
   */
  public boolean isSubscriptionActive(String paramString)
  {
    String str1 = ((ServerInfo)this.serverInfo).getItemId(paramString);
    boolean bool1 = TextUtils.isEmpty(str1);
    boolean bool2 = false;
    if (!bool1)
    {
      String str2 = this.serverInfo.getFlag(str1, GET_STR_CONST(83));
      if ((!TextUtils.isEmpty(str2)) && (str2.equals("1"))) {
        bool2 = true;
      }
    }
    return bool2;
  }
  
  public ServerInfo getServerInfo()
  {
    return (ServerInfo)this.serverInfo;
  }
  
  /**
   * Same test as isUnacknowledged, but it starts from a store sku mapped through getItemId, and an
   * unmapped sku gives false.
   */
  public boolean isUnknownState(String paramString)
  {
    String str1 = ((ServerInfo)this.serverInfo).getItemId(paramString);
    boolean bool1 = TextUtils.isEmpty(str1);
    boolean bool2 = false;
    if (!bool1)
    {
      String str2 = this.serverInfo.getFlag(str1, GET_STR_CONST(82));
      String str3 = this.serverInfo.getFlag(str1, GET_STR_CONST(83));
      if ((!TextUtils.isEmpty(str2)) && (str2.equals("0")) && (!TextUtils.isEmpty(str3)) && (str3.equals("0"))) {
        bool2 = true;
      }
    }
    return bool2;
  }
  
  public void setPendingSku(String paramString)
  {
    this.pendingSku = paramString;
  }
  
  @Override
  public void onPurchasesUpdated(BillingResult paramBillingResult, List<Purchase> paramList)
  {
    GMPUtils localGMPUtils = GMPUtils.getInstance();
    // The flag is set before forwarding, so the next checkPendingPurchases skips its query.
    this.purchaseUpdated = true;
    localGMPUtils.onPurchasesUpdated(paramBillingResult, paramList);
  }
}
