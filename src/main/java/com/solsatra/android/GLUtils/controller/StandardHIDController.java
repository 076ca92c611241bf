package com.solsatra.android.GLUtils.controller;

import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.PackageUtils.JNIBridge;

/**
 * Game-controller input for the engine. Buttons go as key actions; the d-pad hat and the left
 * stick go as d-pad key presses and releases. Events from other sources are not claimed.
 */
public class StandardHIDController
{
	private static final float STICK_THRESHOLD = 0.5f;
	private static int heldHorizontal = 0;
	private static int heldVertical = 0;

	private static boolean isController(InputEvent event)
	{
		int source = event.getSource();
		return (source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
				|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK;
	}

	public static boolean HandleInputEventPressed(KeyEvent event)
	{
		if (!isController(event))
			return false;
		JNIBridge.NativeKeyAction(event.getKeyCode(), true);
		return true;
	}

	public static boolean HandleInputEventReleased(KeyEvent event)
	{
		if (!isController(event))
			return false;
		JNIBridge.NativeKeyAction(event.getKeyCode(), false);
		return true;
	}

	public static boolean HandleMotionEvent(MotionEvent event)
	{
		if (!isController(event) || event.getActionMasked() != MotionEvent.ACTION_MOVE)
			return false;
		float x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
		float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
		if (x == 0 && y == 0)
		{
			x = event.getAxisValue(MotionEvent.AXIS_X);
			y = event.getAxisValue(MotionEvent.AXIS_Y);
		}
		heldHorizontal = move(heldHorizontal, x, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		heldVertical = move(heldVertical, y, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN);
		return true;
	}

	// Releases the key held on this axis and presses the one the new value points to.
	private static int move(int held, float value, int negativeKey, int positiveKey)
	{
		int key = value <= -STICK_THRESHOLD ? negativeKey : value >= STICK_THRESHOLD ? positiveKey : 0;
		if (key != held)
		{
			if (held != 0)
				JNIBridge.NativeKeyAction(held, false);
			if (key != 0)
				JNIBridge.NativeKeyAction(key, true);
		}
		return key;
	}
}
