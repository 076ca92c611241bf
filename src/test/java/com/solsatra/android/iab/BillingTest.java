package com.solsatra.android.iab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.solsatra.android.GameTestBase;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.Engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends GameTestBase
{
	/** Results the billing code sends to the engine (the class and method the engine names). */
	static final List<Bundle> results = Collections.synchronizedList(new ArrayList<Bundle>());

	public static void result(Bundle bundle)
	{
		results.add(bundle);
	}

	@Before
	public void engineNamesItsKeysAndResultEntry() throws Exception
	{
		// Billing keeps its state in statics, which live on from test to test.
		InAppBilling.instance = null;
		InAppBilling.platformState = -1;
		java.lang.reflect.Field utils = GMPUtils.class.getDeclaredField("instance");
		utils.setAccessible(true);
		utils.set(null, null);
		results.clear();
		String[][] names = { { "14", "cmd" }, { "15", "result" }, { "16", "state" }, { "19", "sku" }, { "27", "data" },
				{ "29", "product" }, { "33", "details" }, { "34", "skus" }, { "71", "error" }, { "85", "status" }, { "166", "result" } };
		for (String[] name : names)
			Engine.answers.put("0:" + name[0], name[1]);
		Engine.answers.put("5:152", BillingTest.class.getName());
		launch();
	}

	private static Bundle command(int cmd, String key, String value)
	{
		Bundle data = new Bundle();
		data.putInt("cmd", cmd);
		if (key != null)
			data.putString(key, value);
		return InAppBilling.getData(data);
	}

	private static void await(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 100 && !condition.call(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(condition.call());
	}

	private static Bundle awaitResult(final int cmd) throws Exception
	{
		await(() -> { for (Bundle b : results.toArray(new Bundle[0])) if (b.getInt("cmd") == cmd) return true; return false; });
		for (Bundle b : results.toArray(new Bundle[0]))
			if (b.getInt("cmd") == cmd)
				return b;
		return null;
	}

	private static AlertDialog awaitDialog(final AlertDialog other) throws Exception
	{
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != other && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog)
	{
		return shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void userIdCountryAndLauncherBlacklist()
	{
		assertArrayEquals(new byte[0], command(8, null, null).getByteArray("result"));
		Locale.setDefault(Locale.CANADA_FRENCH);
		assertEquals("fr_CA@currency=", new String(command(9, null, null).getByteArray("result")));
		// Without the reflection names from the engine the check fails closed.
		assertEquals(1, command(13, null, null).getInt("result"));

		String[][] names = { { "227", "android.content.Context" }, { "245", "getPackageManager" }, { "246", "getInstalledPackages" },
				{ "247", "queryIntentActivities" }, { "242", "activityInfo" }, { "243", "packageName" }, { "241", "packageName" },
				{ "244", "com.bad.launcher,com.cheat.tool" } };
		for (String[] name : names)
			Engine.answers.put("0:" + name[0], name[1]);
		assertEquals(0, command(13, null, null).getInt("result"));
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.cheat.tool";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cheat);
		assertEquals(1, command(13, null, null).getInt("result"));
	}

	@Test
	public void licenceRequestWaitsForTheEngineAndBillingIsUnavailable() throws Exception
	{
		command(1, null, null);
		await(() -> InAppBilling.platformState == 2);
		assertNull(InAppBilling.getInstance().getHelper().getUserId());
		command(0, null, null);
		await(() -> Engine.calls.contains("nativeSendData(23:2)"));
	}

	@Test
	public void aPurchaseEndsInTheCannotConnectDialog() throws Exception
	{
		command(0, null, null);
		await(() -> InAppBilling.platformState == 2);
		command(2, "sku", "gems_small");
		AlertDialog dialog = awaitDialog(null);
		assertEquals("Cannot connect", title(dialog));
		assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Bundle cancelled = awaitResult(2);
		assertEquals("gems_small", new String(cancelled.getByteArray("sku")));
		assertEquals(-1008, cancelled.getInt("error"));
		assertEquals(-2, cancelled.getInt("result"));

		command(2, "sku", "gems_small");
		dialog = awaitDialog(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertNotSame(dialog, awaitDialog(dialog));

		// Billing not supported (platformState 1) shows the other dialog.
		InAppBilling.platformState = 1;
		command(2, "sku", "gems_small");
		dialog = awaitDialog((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Billing not supported", title(dialog));

		InAppBilling.getInstance().getHelper().requestPurchase(3, "gems_small");
		dialog = awaitDialog(dialog);
		assertEquals("Pending transaction", title(dialog));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		await(() -> results.size() == 2);
		assertEquals(-1, results.get(1).getInt("result"));
	}

	@Test
	public void otherCommandsReachTheirOperations() throws Exception
	{
		command(7, null, null);
		await(() -> InAppBilling.getInstance().getHelper() != null && InAppBilling.getInstance().serverInfo != null);
		command(3, "token", "t1");
		await(() -> Engine.calls.contains("nativeSendData(12:3)"));
		command(11, "sku", "vip_monthly");
		assertEquals("{\"status\":-3}", new String(awaitResult(16).getByteArray("result")));
		command(12, null, null);
		assertEquals("{\"status\":-3}", new String(awaitResult(17).getByteArray("result")));
		command(14, "data", "{\"skus\":[]}");
		assertArrayEquals(new byte[0], awaitResult(15).getByteArray("result"));
		command(10, "product", "order-1|token-1");
		await(() -> Engine.calls.contains("nativeSendData(0:61)"));
	}

	@Test
	public void purchasesWithoutTheGamesSignatureAreRefused() throws JSONException
	{
		String json = "{\"orderId\":\"o1\",\"productId\":\"com.game.gems\",\"purchaseToken\":\"t1\",\"purchaseState\":0}";
		assertNull(PurchaseVerifier.vp(json, null));
		assertNull(PurchaseVerifier.vp(json, ""));
		assertNull(PurchaseVerifier.vp(json, "bm90IGEgc2lnbmF0dXJl"));
		assertNull(PurchaseVerifier.vp(json, "%%%"));
	}

	@Test
	public void resultCodesPayloadsAndProfiles()
	{
		assertTrue(new IabResult(BillingResponseCode.OK, null).isSuccess());
		assertTrue(new IabResult(-1010, null).isFailure());
		assertTrue(new IabResult(BillingResponseCode.ITEM_ALREADY_OWNED, null).isAlreadyOwned());
		assertFalse(new IabResult(BillingResponseCode.USER_CANCELED, null).isAlreadyOwned());

		DeveloperPayload payload = new DeveloperPayload(new String(com.solsatra.android.iab.common.Base64.decode(
				com.solsatra.android.iab.common.Base64.encode(new DeveloperPayload("gems_small", "1", "0").toString().getBytes()))));
		assertEquals("gems_small", payload.getSku());
		assertEquals("1", payload.getRecoverableFlag());
		assertNull(new DeveloperPayload("not json").getSku());

		assertEquals(0, new ProfileParser(null).parse().getItemCount());
		assertEquals(0, new ProfileParser("<xml/>").parse().getItemCount());
		Engine.answers.put("12:3", "{\"gems_small\":{\"id\":\"b2\",\"recoverable\":\"1\",\"billing\":{\"b1\":{\"sku\":\"com.game.gems.old\"},"
				+ "\"b2\":{\"sku\":\"com.game.gems\",\"price\":\"0.99\"}}},\"broken\":7}");
		Engine.answers.put("0:61", "sku");
		ServerInfo info = new ServerInfo();
		assertTrue(info.refresh());
		assertEquals(1, info.getItemCount());
		assertEquals("1", info.getFlag("gems_small", "recoverable"));
		assertEquals("com.game.gems.old", info.getValue("gems_small", "sku"));
		assertNull(info.getSelectedSku());
		assertTrue(info.select("gems_small"));
		assertEquals("com.game.gems", info.getSelectedSku());
		assertFalse(info.select("unknown"));
	}

	/** A purchase in a state the store library does not make itself. */
	private static class UnspecifiedPurchase extends Purchase
	{
		UnspecifiedPurchase() throws JSONException
		{
			super("{\"productId\":\"p\"}", "s");
		}

		@Override
		public int getPurchaseState()
		{
			return Purchase.PurchaseState.UNSPECIFIED_STATE;
		}
	}

	@Test
	public void purchaseUpdatesBecomeResultCodes() throws Exception
	{
		command(1, null, null);
		await(() -> InAppBilling.platformState == 2);
		GMPUtils utils = GMPUtils.getInstance();
		final List<Integer> codes = new ArrayList<Integer>();
		utils.pendingListener = result -> codes.add(result.getInt("a4"));
		BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
		List<Purchase> purchases = Arrays.asList(new Purchase("{\"productId\":\"p\",\"purchaseState\":0}", "bad"),
				new Purchase("{\"productId\":\"p\",\"purchaseState\":4}", "s"), new UnspecifiedPurchase());

		utils.onPurchasesUpdated(ok, purchases);
		utils.connected = true;
		utils.onPurchasesUpdated(ok, null);
		utils.onPurchasesUpdated(ok, purchases);
		utils.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), purchases);
		utils.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ITEM_UNAVAILABLE).build(), purchases);
		assertEquals(Arrays.asList(-1010, -1010, -1003, -1013, -1006, -1005, BillingResponseCode.ITEM_UNAVAILABLE), codes);

		// An item list that is empty or unreadable is refused at once.
		for (String skuLists : new String[] { "", "{\"skus\":[]}", "{\"other\":[\"a\"]}", "not json" })
			utils.querySkuDetails(null, result -> codes.add(result.getInt("a4")), skuLists);
		assertEquals(Arrays.asList(-1010, -1010, -1010, -1010), codes.subList(7, 11));
	}
}
