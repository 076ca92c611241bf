/*
 * Tests the device-facing plugins under Robolectric. It covers AndroidUtilsPlugin's region and
 * native loading view, the clipboard plugin, music and audio focus, the install referrer read from
 * a faked Play Store service, the advertising id fetch on each resume, and installer detection
 * with the Play Games sign-in state. Most tests launch the game first, because the plugins start
 * with it and use its activity. Work the plugins post to the main thread runs only when idle()
 * drains the main looper.
 */
package com.solsatra.android.PackageUtils;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zzp;
import com.solsatra.android.AppDetection;
import com.solsatra.android.GLUtils.Device;
import com.solsatra.android.GameTestBase;
import com.solsatra.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.Arrays;
import java.util.Locale;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicePluginsTest extends GameTestBase
{
	/**
	 * Runs every task queued on the main looper, so work the plugins posted takes effect before
	 * the next check.
	 */
	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void deviceRegionAndTheNativeLoadingScreen() throws Exception
	{
		MainActivity activity = launch().get();
		// The region is built from the configured fr-rCA qualifier as language and country joined
		// by a hyphen.
		assertEquals("fr-CA", AndroidUtilsPlugin.GetDeviceRegion());

		ViewGroup content = activity.findViewById(android.R.id.content);
		AndroidUtilsPlugin.showNativeLoading();
		idle();
		// Before this the content view held only the game layout; showing the loading view adds a
		// LinearLayout as its second child.
		assertEquals(2, content.getChildCount());
		assertEquals("android.widget.LinearLayout", content.getChildAt(1).getClass().getName());
		// Queued from another thread, twice each: one loading view stays shown.
		Thread caller = new Thread(() -> { AndroidUtilsPlugin.hideNativeLoading(); AndroidUtilsPlugin.hideNativeLoading();
				AndroidUtilsPlugin.showNativeLoading(); AndroidUtilsPlugin.showNativeLoading(); });
		caller.start();
		caller.join();
		idle();
		assertEquals(2, content.getChildCount());
		// A single hide now removes the view, so the repeated shows did not add a second one.
		AndroidUtilsPlugin.hideNativeLoading();
		idle();
		assertEquals(1, content.getChildCount());

		// Without a host activity the process default locale is used.
		new AndroidUtilsPlugin().onPluginStart(null, null);
		// The default locale is changed after the plugin starts without an activity, and the
		// region follows it, so the region is read at each call.
		Locale.setDefault(Locale.JAPAN);
		assertEquals("ja-JP", AndroidUtilsPlugin.GetDeviceRegion());
	}

	@Test
	public void clipboardCopyAndPaste()
	{
		launch();
		// Before any copy, pasting gives an empty string rather than null.
		assertEquals("", ClipboardPlugin.PasteFromClipboard());
		ClipboardPlugin.CopyToClipboard("abc");
		// The looper is idled after the copy, so any work it posted is done before the paste.
		idle();
		assertEquals("abc", ClipboardPlugin.PasteFromClipboard());
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is also the first item of the system clipboard's primary clip.
		assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void musicFocusFollowsTheUsersOwnMusic()
	{
		ShadowAudioManager audio = shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
		// User music is playing before launch, so the game reports it, requests no audio focus,
		// and has none to abandon when it pauses.
		audio.setIsMusicActive(true);
		ActivityController<MainActivity> game = launch();
		assertEquals(Arrays.asList("NativeUserMusicIsPlaying(true)"), Engine.named("NativeUserMusicIsPlaying"));
		assertNull(audio.getLastAudioFocusRequest());
		game.pause();
		assertNull(audio.getLastAbandonedAudioFocusListener());

		// With the user's music stopped, the next resume reports false and requests focus. Its
		// listener forwards a transient loss as false and a gain as true, and the next pause
		// abandons that same listener.
		audio.setIsMusicActive(false);
		game.resume();
		assertEquals("NativeUserMusicIsPlaying(false)", Engine.named("NativeUserMusicIsPlaying").get(1));
		AudioManager.OnAudioFocusChangeListener listener = audio.getLastAudioFocusRequest().listener;
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(Arrays.asList("NativeAudioFocusChanged(false)", "NativeAudioFocusChanged(true)"), Engine.named("NativeAudioFocusChanged"));
		game.pause();
		assertSame(listener, audio.getLastAbandonedAudioFocusListener());
	}

	private static SharedPreferences referrers()
	{
		// The preferences file where the referrer plugin keeps the referrer under the key
		// "referrer".
		return RuntimeEnvironment.getApplication().getSharedPreferences("rsend_referrer", 0);
	}

	/** A Play Store whose referrer service answers with the given referrer. */
	private static void playStoreWithReferrer(final String referrer)
	{
		// The store package is installed, and the referrer service is made resolvable and bound to
		// the stub below.
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.versionCode = 90000000;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
		ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
		ResolveInfo resolve = new ResolveInfo();
		resolve.serviceInfo = new ServiceInfo();
		resolve.serviceInfo.packageName = service.getPackageName();
		resolve.serviceInfo.name = service.getClassName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service), resolve);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub()
		{
			@Override
			public Bundle c(Bundle request)
			{
				// Every request gets a bundle holding the given string under install_referrer.
				Bundle answer = new Bundle();
				answer.putString("install_referrer", referrer);
				return answer;
			}
		});
	}

	/**
	 * Fakes the store, starts a fresh referrer plugin on the current activity, idles the looper
	 * and returns what was stored, or null if nothing was.
	 */
	private static String referrerStoredAfterStart(String referrer)
	{
		playStoreWithReferrer(referrer);
		new InstallReferrerPlugin().onPluginStart(MainActivity.getActivityContext(), null);
		idle();
		return referrers().getString("referrer", null);
	}

	@Test
	public void installReferrerIsNotStoredWhenTheStoreCannotAnswer()
	{
		launch();
		// Without a faked store service, launch stores no referrer at all, not even an empty one.
		assertFalse(referrers().contains("referrer"));
	}

	@Test
	public void installReferrerParsingAndStoring()
	{
		launch();
		assertEquals("utm_source=ads&utm_medium=cpc", referrerStoredAfterStart("utm_source=ads&utm_medium=cpc"));
		// Cleared because a stored utm_source referrer keeps the next start from fetching again.
		referrers().edit().clear().commit();
		// A URL referrer is reduced to the value of its referrer parameter. campaign42 has no
		// utm_source, so the next start fetches again and stores "organic" as an empty string.
		assertEquals("campaign42", referrerStoredAfterStart("https://play.example/store?id=game&referrer=campaign42"));
		assertEquals("", referrerStoredAfterStart("organic"));

		// A stored utm_source referrer is not asked for again.
		referrers().edit().putString("referrer", "utm_source=kept").commit();
		assertEquals("utm_source=kept", referrerStoredAfterStart("utm_source=other"));
	}

	@Test
	public void eachResumeFetchesTheAdvertisingIdAgainAndKeepsItsFailure() throws InterruptedException
	{
		ActivityController<MainActivity> game = launch();
		// The advertising id fetch fails here. The failure is awaited, its error cleared, and a
		// failure awaited again after a pause and resume, which shows that the resume fetched
		// again.
		awaitAdIdFailure();
		Device.googleAdIdError = null;
		game.pause().resume();
		awaitAdIdFailure();
		assertNull(Device.googleAdId);
	}

	private static void awaitAdIdFailure() throws InterruptedException
	{
		// Polls every 100 ms for up to 100 tries, about 10 seconds, until an error is set, then
		// checks for the failed status.
		for (int i = 0; i < 100 && Device.googleAdIdError == null; i++)
			Thread.sleep(100);
		assertEquals(Device.AD_ID_FAILED, Device.googleAdIdStatus);
		assertNotNull(Device.googleAdIdError);
	}

	@Test
	public void appDetectionAndPlayGamesRunFromTheStart()
	{
		// The installer of this app is set before launch, and launch puts it in
		// AppDetection.installerPackage.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setInstallSourceInfo(
				RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending", "com.android.vending");
		// Cleared before launch, so the first sign-in state the engine gets is false.
		zzp.zzd(RuntimeEnvironment.getApplication()).clear();
		ActivityController<MainActivity> game = launch();
		assertEquals("com.android.vending", AppDetection.installerPackage);

		// The sign-in library keeps a signed-in player this way when its sign-in ends.
		zzp.zzd(RuntimeEnvironment.getApplication()).zzc(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN, GoogleSignInAccount.createDefault());
		// The resume checks the sign-in state again and reports true, giving two entries in all.
		game.pause().resume();
		assertEquals(Arrays.asList("NativePlayGamesOnSignStateChanged(false)", "NativePlayGamesOnSignStateChanged(true)"),
				Engine.named("NativePlayGamesOnSignStateChanged"));
	}
}
