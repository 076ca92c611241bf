package lorbevel;

import android.webkit.WebView;

import calbero.TrackerHandler;

import com.solsatra.android.LegoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import mono.android.Runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Registrations happen once per class load, so each test reads only the calls made after it began. */
@RunWith(RobolectricTestRunner.class)
public class MonoPeersTest
{
	@Test
	public void legoActivityRegistersActivatesAndHandsOnCreateToManagedCode()
	{
		int from = Runtime.calls.size();
		LegoActivity activity = Robolectric.buildActivity(LegoActivity.class).create().start().resume().get();

		assertFalse(activity.isFinishing());
		assertTrue(Runtime.calls.contains("register Game.PlatformAbstraction+LegoActivity, Game = com.solsatra.android.LegoActivity"
				+ " [n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler]"));
		assertEquals(Arrays.asList("activate Game.PlatformAbstraction+LegoActivity, Game () com.solsatra.android.LegoActivity []",
				"n_onCreate null"), Runtime.calls.subList(Runtime.calls.size() - 2, Runtime.calls.size()));
		assertTrue(Runtime.calls.size() - from <= 3);
	}

	@Test
	public void webViewClientHandsTheFinishedPageToManagedCode()
	{
		LegoActivity activity = Robolectric.buildActivity(LegoActivity.class).create().get();
		int from = Runtime.calls.size();
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new PlatformAbstraction_CustomWebViewClient(activity));
		webView.getWebViewClient().onPageFinished(webView, "https://example.test/page");

		List<String> calls = Runtime.calls.subList(from, Runtime.calls.size());
		assertEquals("activate Game.PlatformAbstraction+CustomWebViewClient, Game (Game.PlatformAbstraction+LegoActivity, Game)"
				+ " lorbevel.PlatformAbstraction_CustomWebViewClient [" + activity + "]", calls.get(calls.size() - 2));
		assertEquals("n_onPageFinished https://example.test/page", calls.get(calls.size() - 1));
	}

	@Test
	public void peersKeepReferencesUntilClearedAndSubclassesSkipActivation() throws Exception
	{
		TrackerHandler tracker = new TrackerHandler();
		int from = Runtime.calls.size();
		new TrackerHandler() { };
		assertEquals(from, Runtime.calls.size());
		assertTrue(Runtime.calls.contains("activate Com.Google.Android.Gms.Analytics.TrackerHandler, BindAF () calbero.TrackerHandler []"));

		Field refList = TrackerHandler.class.getDeclaredField("refList");
		refList.setAccessible(true);
		tracker.monodroidAddReference("kept");
		assertEquals(Arrays.asList("kept"), refList.get(tracker));
		tracker.monodroidClearReferences();
		assertEquals(Arrays.asList(), refList.get(tracker));
	}
}
