/*
 * Runs MainActivity through its launch in a Robolectric test. start() first primes sticky
 * broadcasts, then builds and resumes the activity. It uses findSurface to reach the game's
 * SurfaceView and drives that view's holder callbacks by hand. After a tap, a Back key press and a
 * pause-resume cycle, it prints each entry of Engine.calls and walks the decor view with
 * printTree. Both helpers recurse depth-first through ViewGroup children.
 */
package launch;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.Engine;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would (Robolectric is the host): MainActivity through create, start,
 * resume and window focus, the surface appearing, one touch, one Back key, a pause and a resume.
 * Prints what reached the engine stand-in and the activity's view tree.
 * Run: mvn -q test -Dtest=GameLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher
{
	@Test
	public void start()
	{
		// The system's sticky broadcasts, delivered to receivers when they register.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Charging over USB at level 80 of scale 100; read the way UtilsBatteryStateReceiver reads
		// them, that is 80 * 100 / 100 = 80 percent.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));

		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// The lifecycle steps run in Android's order, and all of them finish before the view tree
		// is searched below.
		game.create().start().resume().visible().windowFocusChanged(true);
		MainActivity activity = game.get();

		// The layout must hold a SurfaceView: when findSurface finds none it returns null, and the
		// shadow lookup on the next line fails.
		SurfaceView surfaceView = findSurface(activity.getWindow().getDecorView());
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
		// The fake holder calls no callback on its own, so each registered callback gets
		// surfaceCreated and then surfaceChanged, the order Android uses.
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, surfaceView.getWidth(), surfaceView.getHeight());
		}

		// Both events share this down time; the up comes 50 ms later at the same point (120, 80),
		// which makes one tap.
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 80f, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120f, 80f, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

		game.pause().resume();

		System.out.println("== Engine stand-in received ==");
		for (String call : Engine.calls)
			System.out.println("  " + call);
		System.out.println("== View tree ==");
		printTree(activity.getWindow().getDecorView(), "  ");
	}

	/**
	 * Depth-first search that returns the first SurfaceView in child order, or null when the
	 * subtree has none.
	 */
	private static SurfaceView findSurface(View view)
	{
		if (view instanceof SurfaceView)
			return (SurfaceView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				SurfaceView found = findSurface(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	private static void printTree(View view, String indent)
	{
		// One line per view, e.g. "SurfaceView 0x0 (hidden)", where hidden covers both INVISIBLE
		// and GONE; each level down adds two spaces of indent.
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
