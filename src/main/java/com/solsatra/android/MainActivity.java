/*
 * Hosts the native engine in a full-screen SurfaceView and passes Android events on to it.
 * onCreate closes a duplicate launcher instance, locks the screen to landscape or portrait based
 * on the manifest orientation, enables cutout layout and loads the nativeengine library. It then
 * calls setupView, which builds the views, creates the input and activity bridges, initializes the
 * native side and sets ready. Input, activity results, pause and resume, and surface changes reach
 * the engine only while ready is true. Finishing the activity ends the process, after an optional
 * relaunch of the app.
 */
package com.solsatra.android;

import app.core.ActivityBridge;
import app.core.InputHandler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solsatra.android.GLUtils.CutoutHelper;
import com.solsatra.android.GLUtils.LowProfileListener;
import com.solsatra.android.GLUtils.TopLayer;
import com.solsatra.android.GoogleFirebase.GoogleFirebaseUtils;
import com.solsatra.android.PackageUtils.JNIBridge;
import com.solsatra.android.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.PackageUtils.UtilsNetworkStateReceiver;

public class MainActivity extends Activity implements SurfaceHolder.Callback
{
	/**
	 * Set in onCreate only after the duplicate-launch check, so a second instance that finishes
	 * itself never replaces the running one.
	 */
	public static MainActivity instance;
	public static Activity getActivityContext() { return instance; }
	
	//receiver for the network state
	private static UtilsNetworkStateReceiver networkReceiver = new UtilsNetworkStateReceiver();
	/**
	 * Static, so both receivers are shared by every instance; they are registered in onResume and
	 * unregistered in onPause, always as a pair.
	 */
	private static UtilsBatteryStateReceiver batteryReceiver = new UtilsBatteryStateReceiver();
	/**
	 * False until setupView has finished engine setup, and false again once the activity is
	 * finishing; it guards every call into inputHandler, activityHandler and the surface calls to
	 * JNIBridge.
	 */
	private boolean ready;
	/**
	 * onNewIntent stores the newest intent here and clears intentHandled, leaving getIntent()
	 * unchanged.
	 */
	public Intent pendingIntent;
    public boolean intentHandled;
	/**
	 * Set by finishActivity and read by restartOrExit when the finishing activity pauses.
	 */
	private boolean restartOnExit = false;

	private RelativeLayout rootLayout = null;
	private SurfaceView surfaceView = null;


	private InputHandler inputHandler = null;
	private ActivityBridge activityHandler = null;

    /**
     * Derived once in onCreate: any requested orientation outside the four portrait values,
     * including unspecified, counts as landscape.
     */
    boolean landscape = false;
    /**
     * True only when the saved state carries the "Craslytic" flag; a fresh launch with no saved
     * state gives false.
     */
    boolean craslytic;
    /**
     * Null until window insets arrive on API 28 and later; each delivery of insets replaces it.
     */
    public CutoutHelper cutoutHelper = null;
	/**
	 * Kept so onDestroy can remove the same listener that setupView added on API 29 and later.
	 */
	private PowerManager.OnThermalStatusChangedListener thermalListener = null;
	//----------------------------------------------------------------------------------------------------------------------------------
    //  Public functions
	//----------------------------------------------------------------------------------------------------------------------------------
	public int getScreenOrientation()
    {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
            (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)
        {
            switch (rotation)
            {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation =
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                orientation =
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            }
        }
        else
        {
            // if the device's natural orientation is landscape or if the device
            // is square:
            switch (rotation)
            {
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_180:
                orientation =
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                orientation =
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            }
        }

        return orientation;
    }

	/**
	 * Callable from any thread; finish() is posted to the UI thread, and the flag is set first so
	 * restartOrExit sees it when the finishing pause runs.
	 */
	public void finishActivity(boolean restart)
	{
		restartOnExit = restart;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				finish();
			}
		});
	}
	/**
	 * Posts the window flag change to the UI thread, because window flags must be changed there.
	 */
	public void keepScreenOn(final boolean keepScreenOn)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				applyKeepScreenOn(keepScreenOn);
			}
		});
	}

	/**
	 * With false the activity is pinned to the orientation it shows right now, through
	 * getScreenOrientation. With true it may rotate within the landscape or portrait family chosen
	 * in onCreate; the USER variants on API 18 and later also respect the user's rotation lock.
	 */
	public void lockOrientation(boolean lock)
	{
		if (!lock)
        {
            setRequestedOrientation(getScreenOrientation());
        }
		else if (landscape)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
		else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
            else
            {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
	}

	/**
	 * Passing true moves the whole task to the back even when this activity is not its root.
	 */
	public void sendToBackground()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				moveTaskToBack(true);
			}
		});
	}
	
	//----------------------------------------------------------------------------------------------------------------------------------
    //  Overrides
	//----------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Results that arrive before setup finishes are dropped rather than sent to a handler that
		// does not exist yet.
		if(ready)
			activityHandler.handleActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Makes sure the static application context is filled even when
		// FrameworkApplication.onCreate has not stored it.
		FrameworkApplication.getContext(this);

        DataSharing.init();

		if(savedInstanceState != null && savedInstanceState.getBoolean("Craslytic"))
			craslytic = true;
		else
			craslytic = false;
		
		// Close a second launcher instance started on top of an existing task
		if (!isTaskRoot())
		{
			final String intentAction = getIntent().getAction();
			if (intentAction != null && intentAction.equals(Intent.ACTION_MAIN))
			{
				finish();
				return;
			}
		}

		instance = this;



		// Example: a manifest value of SENSOR_LANDSCAPE is not one of the portrait values, so
		// landscape becomes true and lockOrientation(true) requests USER_LANDSCAPE on API 18 and
		// later.
		int curOrientation = getRequestedOrientation();
		landscape = !(curOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
				 		curOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
				 		curOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
						curOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		lockOrientation(true);
        // setupView sets ready back to true before onCreate returns, so events ignored in between
        // are only those during setup itself.
        ready = false;

		// set cutout support
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // On API 30 and later, ALWAYS replaces the SHORT_EDGES mode chosen just above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
            getWindow().setAttributes(lp);
        }

        // Has to come before setupView, whose engine setup calls the JNIBridge native methods.
        System.loadLibrary("nativeengine");
		setupView();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		if (ready && inputHandler.handleGenericMotion(event))
			return true;
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Runs for every key press, even before the engine is ready, so the low-profile handling
		// never depends on setup.
		LowProfileListener.onKeyDown(this, keyCode);
		if (ready && inputHandler.handleKeyDown(keyCode, event))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (ready && inputHandler.handleKeyUp(keyCode, event))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// Only records the intent; the intent returned by getIntent() stays the one that started
		// the activity.
		this.intentHandled = false;
		this.pendingIntent = intent;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (ready)
			activityHandler.pause();
	
		// restartOrExit kills the process, so the receiver unregistration below runs only when the
		// activity is not finishing.
		if (isFinishing())
		{
			ready = false;
			restartOrExit();
		}
		
		unregisterReceiver(networkReceiver);
		unregisterReceiver(batteryReceiver);
	}

    /**
     * Relaunch path: above API 28 it starts the launch intent at once, and on older versions it
     * schedules one through AlarmManager. Either way the process is then killed, with System.exit
     * only on very old versions.
     */
    private void restartOrExit()
    {
        if (restartOnExit)
        {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            {
                Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(
                getIntent()).replaceExtras((Bundle) null).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK), 0);
                // The RTC alarm fires 900 ms from now, after the process is gone; the intent has
                // its extras removed and clears the old task.
                alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 900, pi);
            }
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        else
        {
            System.exit(0);
        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if (ready)
			activityHandler.resume();
		// Registered on every resume so that each onPause has a matching registration to remove.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(batteryReceiver, UtilsBatteryStateReceiver.getIntentFilter());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (ready && inputHandler.handleTouch(event))
			return true;
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy()
	{
		// The thermal listener holds this activity; a recreated one adds its own.
		if (thermalListener != null)
			((PowerManager) getSystemService(Context.POWER_SERVICE)).removeThermalStatusListener(thermalListener);
		super.onDestroy();
	}

	@Override
	public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Passes the raw trim level to native code, whether or not the engine is ready.
		JNIBridge.NotifyTrimMemory(level);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// Immersive mode is applied again whenever focus returns, since the system bars can come
		// back while the window is unfocused.
		if (hasFocus)
			LowProfileListener.ActivateImmersiveMode(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Carries the new size along with the surface; surfaceCreated does nothing, because
		// Android calls surfaceChanged at least once after each creation.
		if (ready)
			JNIBridge.NativeSurfaceChanged(holder.getSurface(), width, height);
	}

	@Override public void surfaceCreated(SurfaceHolder holder) { }
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// A null surface with a 0 by 0 size tells native code the surface is gone.
		if (ready)
			JNIBridge.NativeSurfaceChanged(null, 0, 0);
	}

	//----------------------------------------------------------------------------------------------------------------------------------
    //  Setup
	//----------------------------------------------------------------------------------------------------------------------------------

	private void applyKeepScreenOn(boolean keepScreenOn)
	{
		if (keepScreenOn)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Order matters: the Java input and activity bridges exist before the native init, and
	 * immersive mode is applied last.
	 */
	private void setUpEngine()
	{
		initInputHandlers();
		initNative();
		LowProfileListener.ActivateImmersiveMode(this);
	}

	/**
	 * Builds the root layout with the SurfaceView, registers this activity for surface callbacks,
	 * hands the layout to TopLayer, then starts the engine and sets ready. Surface callbacks come
	 * after layout, which happens once onCreate returns, so they already see ready as true.
	 */
	private void setupView()
	{
		// Create root view layout, and add view
		rootLayout = new RelativeLayout(this);
		surfaceView = new SurfaceView(this);

		surfaceView.setEnabled(true);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);

        surfaceView.getHolder().addCallback(this);
        rootLayout.addView(surfaceView);

        setContentView(rootLayout);
		TopLayer.SetContainer(rootLayout);

		// Set flags
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
			rootLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

					cutoutHelper = new CutoutHelper(insets.getDisplayCutout());
					return insets;
				}
			});
        }
        // Set up rendering and input

        setUpEngine();
		ready = true;
		
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
		{
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			// Thermal status changes go straight to native code; the listener is stored in
			// thermalListener so onDestroy can remove it.
			pm.addThermalStatusListener(thermalListener = new PowerManager.OnThermalStatusChangedListener() {
					@Override
					public void onThermalStatusChanged(int status) {
						JNIBridge.NativeOnThermalStatusChanged(status);
					}
				});
		}
		// Init Firebase
		GoogleFirebaseUtils.Init(this);
	}

	//----------------------------------------------------------------------------------------------------------------------------------
    //  Events handlers init
	//----------------------------------------------------------------------------------------------------------------------------------

	private void initInputHandlers()
	{
		// The activity bridge receives the root layout, so it can add views next to the
		// SurfaceView.
		inputHandler = new InputHandler();
		activityHandler = new ActivityBridge();
		activityHandler.start(this, rootLayout);

	}
	
	private void initNative()
	{
		// Runs after the bridges exist and after nativeengine has been loaded in onCreate.
		JNIBridge.NativeInit();
	}
}
