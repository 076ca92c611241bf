/*
 * Stand-in for the native game engine ("nativeengine"), a host program that is not rebuilt: it
 * receives JNIBridge's native calls and records each one, in order, in Engine.
 */
package standin;

import android.view.Surface;

import com.solsatra.android.PackageUtils.JNIBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these bodies instead of JNIBridge's static methods of the same names, so no
 * engine is reached. Each call only becomes a line in Engine.calls, such as "NativeOnTouch(0, 1.5,
 * 2.0, 3)".
 */
@Implements(JNIBridge.class)
public class ShadowJNIBridge
{
	@Implementation
	protected static void NativeAudioFocusChanged(boolean hasFocus)
	{
		Engine.record("NativeAudioFocusChanged", hasFocus);
	}

	@Implementation
	protected static void NativeInit()
	{
		Engine.record("NativeInit");
	}

	@Implementation
	protected static void NativeKeyAction(int key, boolean state)
	{
		Engine.record("NativeKeyAction", key, state);
	}

	@Implementation
	protected static void NativeOnPause()
	{
		Engine.record("NativeOnPause");
	}

	@Implementation
	protected static void NativeOnResume()
	{
		Engine.record("NativeOnResume");
	}

	@Implementation
	protected static void NativeOnThermalStatusChanged(int status)
	{
		Engine.record("NativeOnThermalStatusChanged", status);
	}

	@Implementation
	protected static void NativeOnTouch(int action, float x, float y, int pointerId)
	{
		Engine.record("NativeOnTouch", action, x, y, pointerId);
	}

	@Implementation
	protected static void NativePlayGamesOnSignStateChanged(boolean result)
	{
		Engine.record("NativePlayGamesOnSignStateChanged", result);
	}

	@Implementation
	protected static void NativeSurfaceChanged(Surface surface, int width, int height)
	{
		Engine.record("NativeSurfaceChanged", surface, width, height);
	}

	@Implementation
	protected static void NativeUserMusicIsPlaying(boolean isPlaying)
	{
		Engine.record("NativeUserMusicIsPlaying", isPlaying);
	}

	@Implementation
	protected static void NativeVolumeAction(boolean isUp)
	{
		Engine.record("NativeVolumeAction", isUp);
	}

	@Implementation
	protected static void NotifyLowBattery()
	{
		Engine.record("NotifyLowBattery");
	}

	@Implementation
	protected static void NotifyTrimMemory(int level)
	{
		Engine.record("NotifyTrimMemory", level);
	}

	@Implementation
	protected static void SetBatteryInfo(boolean charging, boolean acCharge, boolean usbCharge, int level)
	{
		Engine.record("SetBatteryInfo", charging, acCharge, usbCharge, level);
	}

	@Implementation
	protected static void SetConnectionType(int type)
	{
		Engine.record("SetConnectionType", type);
	}
}
