/*
 * Tests MainActivity's lifecycle under Robolectric. It covers what launch sets up: context
 * holders, orientation, cutout mode, the surface view, immersive mode, engine init and Firebase.
 * It also checks how thermal, surface, broadcast and window events become engine calls, that a
 * second launcher instance finishes itself, the restart on finish, and how display rotation and
 * size map to a screen orientation. Each test starts from a cleared Engine record through
 * GameTestBase.
 */
package com.solsatra.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.PowerManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends GameTestBase
{
	@Test
	public void launchStartsTheEngineUnderAnImmersiveSurface()
	{
		// The window gains focus after launch, so state the activity sets on a focus change is in
		// place for the checks below.
		MainActivity activity = launch().windowFocusChanged(true).get();

		assertSame(activity, MainActivity.getActivityContext());
		assertSame(activity.getApplicationContext(), FrameworkApplication.getContext());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
				activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
		// The activity's layout root is the first child of the content view, and the engine's
		// SurfaceView is the root's first child.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0) instanceof SurfaceView);
		assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
		// Engine init, then the plugins' pre-resume hooks framing the engine's resume.
		assertEquals(Arrays.asList("NativeInit()", "NativeUserMusicIsPlaying(false)", "NativePlayGamesOnSignStateChanged(false)",
				"NativeOnResume()"), Engine.calls.subList(0, 4));
		assertFalse(FirebaseApp.getApps(activity).isEmpty());

		PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// Every thermal listener registered on the PowerManager is called with status 3, and the
		// engine receives it exactly once.
		for (Object listener : shadowOf(power).getThermalStatusListeners())
			((PowerManager.OnThermalStatusChangedListener) listener).onThermalStatusChanged(3);
		assertEquals(Arrays.asList("NativeOnThermalStatusChanged(3)"), Engine.named("NativeOnThermalStatusChanged"));

		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) root.getChildAt(0)).getFakeSurfaceHolder();
		// Each surface callback gets a resize to 640 by 360 and then a destroy. The engine records
		// that size, then 0 by 0 for the destroyed surface, with a null surface argument both
		// times.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 640, 360);
			callback.surfaceDestroyed(holder);
		}
		assertEquals(Arrays.asList("NativeSurfaceChanged(null, 640, 360)", "NativeSurfaceChanged(null, 0, 0)"),
				Engine.named("NativeSurfaceChanged"));
	}

	@Test
	public void aSecondLauncherInstanceFinishesItself()
	{
		MainActivity first = launch().get();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		// Marking the second instance as not the task root is what makes its create finish it. The
		// first instance stays the activity context, and the engine is initialised only once.
		shadowOf(second.get()).setIsTaskRoot(false);
		second.create();

		assertTrue(second.get().isFinishing());
		assertSame(first, MainActivity.getActivityContext());
		assertEquals(1, Engine.named("NativeInit").size());
	}

	@Test
	public void pauseAndResumeSwapTheStateReceivers()
	{
		ActivityController<MainActivity> game = launch();
		Intent battery = new Intent(Intent.ACTION_BATTERY_LOW);
		// Launch registers a receiver for ACTION_BATTERY_LOW, and pausing unregisters it, so the
		// receiver is present only while the game is resumed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(battery));

		game.pause();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(battery));
		// NativeOnPause is the last engine call made when pausing.
		assertEquals("NativeOnPause()", Engine.calls.get(Engine.calls.size() - 1));

		game.resume();
		// The broadcast is sent after resume and delivered when the main looper idles. There are
		// two NativeOnResume entries, one from launch and one from this resume.
		RuntimeEnvironment.getApplication().sendBroadcast(battery);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("NotifyLowBattery()"), Engine.named("NotifyLowBattery"));
		assertEquals(2, Engine.named("NativeOnResume").size());
	}

	@Test
	public void windowControlsTheEngineCalls()
	{
		MainActivity activity = launch().get();
		// keepScreenOn sets or clears FLAG_KEEP_SCREEN_ON in the window attributes.
		activity.keepScreenOn(false);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.keepScreenOn(true);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// Unlocking requests the current screen orientation; locking requests user landscape
		// again.
		activity.lockOrientation(false);
		assertEquals(activity.getScreenOrientation(), activity.getRequestedOrientation());
		activity.lockOrientation(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());

		// The trim level reaches the engine unchanged.
		activity.onTrimMemory(15);
		assertEquals(Arrays.asList("NotifyTrimMemory(15)"), Engine.named("NotifyTrimMemory"));

		activity.sendToBackground();
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void finishWithRestartStartsTheLauncherAgainAndEndsTheProcess()
	{
		ActivityController<MainActivity> game = launch();
		game.get().finishActivity(true);
		assertTrue(game.get().isFinishing());
		// After finishActivity(true) and a pause, the process has been killed and a start of the
		// launcher activity is queued.
		game.pause();

		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent restart = shadowOf(game.get()).getNextStartedActivity();
		// The restart intent names MainActivity by class.
		assertEquals("com.solsatra.android.MainActivity", restart.getComponent().getClassName());
	}

	@Test
	public void screenOrientationFollowsEachRotation()
	{
		MainActivity activity = launch().get();
		// A phone (portrait when not rotated), then a tablet (landscape when not rotated).
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation(activity, Surface.ROTATION_0, 320, 470));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(activity, Surface.ROTATION_90, 470, 320));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(activity, Surface.ROTATION_180, 320, 470));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(activity, Surface.ROTATION_270, 470, 320));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(activity, Surface.ROTATION_0, 470, 320));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation(activity, Surface.ROTATION_90, 320, 470));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(activity, Surface.ROTATION_180, 470, 320));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(activity, Surface.ROTATION_270, 320, 470));
	}

	/**
	 * Sets the shadow display's rotation and size, then asks the activity for the orientation. The
	 * display counts as a phone or a tablet by its longer side at the rotation given. Example: 470
	 * by 320 at rotation 90 belongs to a portrait-natural phone, so it gives landscape. 320 by 470
	 * at rotation 90 belongs to a tablet, so it gives portrait.
	 */
	private static int orientation(MainActivity activity, int rotation, int width, int height)
	{
		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setRotation(rotation);
		display.setWidth(width);
		display.setHeight(height);
		return activity.getScreenOrientation();
	}
}
