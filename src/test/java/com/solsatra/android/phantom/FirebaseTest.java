package com.solsatra.android.phantom;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.measurement.AppMeasurementService;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.solsatra.android.GameTestBase;
import com.solsatra.android.MainActivity;
import com.solsatra.android.phantom.frameworks.Firebase.Analytics.AnalyticsUtils;
import com.solsatra.android.phantom.frameworks.Firebase.App.AppUtils;
import com.solsatra.android.phantom.frameworks.Firebase.Crashlytics.CrashlyticsExceptionModel;
import com.solsatra.android.phantom.frameworks.Firebase.Crashlytics.CrashlyticsUtils;
import com.solsatra.android.phantom.frameworks.Firebase.Crashlytics.OnCheckForUnsentReportCompletedListener;
import com.solsatra.android.phantom.frameworks.Firebase.DynamicLinks.DynamicLinksUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest extends GameTestBase
{
	private static List<String> awaitCalls(String name) throws InterruptedException
	{
		for (int i = 0; i < 150 && Engine.named(name).isEmpty(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return Engine.named(name);
	}

	private static Bundle createBundle(String... pairs) throws Exception
	{
		Method create = AnalyticsUtils.class.getDeclaredMethod("CreateBundle", String[].class);
		create.setAccessible(true);
		return (Bundle) create.invoke(null, (Object) pairs);
	}

	@Test
	public void analyticsBridge() throws Exception
	{
		// Android's part: normal permissions granted at install, the measurement service bound.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppMeasurementService.class),
				Robolectric.setupService(AppMeasurementService.class).onBind(new Intent("com.google.android.gms.measurement.START")));
		launch();

		AnalyticsUtils.logEvent("level_up", new String[] { "level", "L3", "hero", "SBatman", "score", "D12.5" });
		AnalyticsUtils.setUserId("player-1");
		AnalyticsUtils.setUserProperty("favorite_hero", "Batman");
		AnalyticsUtils.setAnalyticsCollectionEnabled(true);
		AnalyticsUtils.setSessionTimeoutDuration(600000);
		AnalyticsUtils.resetAnalyticsData();
		AnalyticsUtils.getAppInstanceId("g1");
		List<String> completed = awaitCalls("OnGetAppInstanceIDCompleted");
		assertTrue(completed.toString(), completed.get(0).matches("OnGetAppInstanceIDCompleted\\(g1, \\w+\\)"));
	}

	@Test
	public void eventParametersFollowTheirTypeLetter() throws Exception
	{
		Bundle bundle = createBundle("level", "L3", "hero", "SBatman", "score", "D12.5", "odd", "X1", "none", "S");
		assertEquals(3L, bundle.get("level"));
		assertEquals("Batman", bundle.get("hero"));
		assertEquals(12.5, bundle.get("score"));
		assertEquals("", bundle.get("none"));
		assertTrue(!bundle.containsKey("odd") && createBundle((String[]) null).isEmpty());
		try
		{
			createBundle("level", "Lthree");
			fail("a bad number was stored");
		}
		catch (InvocationTargetException e)
		{
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}

	@Test
	public void appBridge()
	{
		launch();
		FirebaseApp app = AppUtils.getInstance();
		assertEquals(Arrays.asList(app), Arrays.asList(AppUtils.getApps()));
		FirebaseOptions options = AppUtils.getOptions(app);
		assertEquals("AIzaSyA0LocalSettingForThisGameShell001", AppUtils.getApiKey(options));
		assertEquals("1:100000000000:android:0000000000000000", AppUtils.getApplicationId(options));
		assertEquals("heroes-local", AppUtils.getProjectId(options));
		assertEquals("100000000000", AppUtils.getGcmSenderId(options));
		assertEquals("heroes-local.appspot.com", AppUtils.getStorageBucket(options));
		assertEquals("https://heroes-local.firebaseio.com", AppUtils.getDatabaseUrl(options));

		FirebaseApp second = AppUtils.initializeApp(AppUtils.fromResource(), "second");
		assertEquals("second", AppUtils.getName(AppUtils.getInstance("second")));
		assertEquals(2, AppUtils.getApps().length);
		assertEquals(null, AppUtils.getInstance("third"));
		assertNotNull(second);
	}

	@Test
	public void crashlyticsBridge() throws Exception
	{
		launch();
		CrashlyticsUtils.log("entering level 3");
		CrashlyticsUtils.setCustomKey("d", 1.5);
		CrashlyticsUtils.setCustomKey("f", 2.5f);
		CrashlyticsUtils.setCustomKey("i", 3);
		CrashlyticsUtils.setCustomKey("l", 4L);
		CrashlyticsUtils.setCustomKey("s", "five");
		CrashlyticsUtils.setCustomKey("b", true);
		CrashlyticsUtils.setUserId("player-1");
		StackTraceElement[] frames = CrashlyticsExceptionModel.toStackTraceElements(new String[] { "Engine", "Level" },
				new String[] { "load", "start" }, new String[] { "engine.cpp", "level.cpp" }, new int[] { 10, 20 });
		Throwable throwable = CrashlyticsExceptionModel.toThrowable("Bad state", "io", frames);
		CrashlyticsUtils.recordException(throwable);
		assertEquals("Bad state : io", throwable.getMessage());
		assertEquals("Level.start(level.cpp:20)", throwable.getStackTrace()[1].toString());

		CrashlyticsUtils.checkForUnsentReports("g2");
		assertEquals(Arrays.asList("onCheckForUnsentReportCompleted(g2, false)"), awaitCalls("onCheckForUnsentReportCompleted"));
		new OnCheckForUnsentReportCompletedListener("g3").onComplete(Tasks.<Boolean>forException(new Exception("offline")));
		assertEquals("onCheckForUnsentReportCompleted(g3, false)", Engine.calls.get(Engine.calls.size() - 1));
	}

	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void stackFramesNeedAValueInEachArray()
	{
		CrashlyticsExceptionModel.toStackTraceElements(new String[] { "A", "B" }, new String[] { "a", "b" },
				new String[] { "a.cpp", "b.cpp" }, new int[] { 1 });
	}

	@Test
	public void dynamicLinksBridge() throws Exception
	{
		MainActivity activity = launch().get();
		DynamicLink.Builder builder = DynamicLinksUtils.createDynamicLink(null);
		DynamicLinksUtils.setLink(builder, "https://game.example/level?id=3");
		DynamicLinksUtils.setDynamicLinkDomain(builder, "heroes.page.link");
		DynamicLink.AndroidParameters.Builder android = DynamicLinksUtils.createAndroidBuilder("com.solsatra.anmp.lego.heroes");
		DynamicLinksUtils.setMinimumVersion(android, 12);
		DynamicLinksUtils.setAndroidParameters(builder, android);
		DynamicLink.GoogleAnalyticsParameters.Builder analytics = DynamicLinksUtils.createGoogleAnalyticsBuilder();
		DynamicLinksUtils.setSource(analytics, "game");
		DynamicLinksUtils.setCampaign(analytics, "winter");
		DynamicLinksUtils.setGoogleAnalyticsParameters(builder, analytics);
		DynamicLink.SocialMetaTagParameters.Builder social = DynamicLinksUtils.createSocialMetaTagBuilder();
		DynamicLinksUtils.setTitle(social, "Heroes");
		DynamicLinksUtils.setSocialMetaTagParameters(builder, social);

		Uri link = Uri.parse(DynamicLinksUtils.buildDynamicLink(builder));
		assertEquals("heroes.page.link", link.getHost());
		assertEquals("https://game.example/level?id=3", link.getQueryParameter("link"));
		assertEquals("com.solsatra.anmp.lego.heroes", link.getQueryParameter("apn"));
		assertEquals("12", link.getQueryParameter("amv"));
		assertEquals("game", link.getQueryParameter("utm_source"));
		assertEquals("winter", link.getQueryParameter("utm_campaign"));
		assertEquals("Heroes", link.getQueryParameter("st"));

		DynamicLinksUtils.buildShortDynamicLink(builder, "g3");
		assertEquals(Arrays.asList("buildShortDynamicLinkCompleted(g3, null)"), awaitCalls("buildShortDynamicLinkCompleted"));

		assertTrue(DynamicLinksUtils.openURL("https://game.example/news"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://game.example/news", opened.getDataString());
	}

	@Test
	public void anIncomingLinkIsHandedOverOnResumeOnce() throws Exception
	{
		ActivityController<MainActivity> game = launch();
		game.get().pendingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://heroes.page.link/abc"));
		game.pause().resume();
		List<String> handled = awaitCalls("handleDynamicLink");
		assertEquals(1, handled.size());
		assertTrue(handled.get(0), handled.get(0).startsWith("handleDynamicLink(null, " + Long.MIN_VALUE + ", 2147483647, "));

		game.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Engine.named("handleDynamicLink").size());
	}
}
