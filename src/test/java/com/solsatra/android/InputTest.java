/*
 * Tests how MainActivity turns touch, key, volume and game controller input into engine calls
 * under Robolectric. Each test launches the game, clears the Engine record so that calls made
 * during launch are left out, sends events through the activity, and compares the record with the
 * native calls expected, in order.
 */
package com.solsatra.android;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.GLUtils.SUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import standin.Engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InputTest extends GameTestBase
{
	/**
	 * Builds a touchscreen MotionEvent with one pointer per x, y pair and pointer ids 0, 1, ... in
	 * order; an odd trailing value is dropped by the integer division.
	 */
	private static MotionEvent touch(int action, float... xy)
	{
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void touchesReachTheEngineWithTheirPointer()
	{
		MainActivity activity = launch().get();
		Engine.clear();
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		// Pointer index 1 is packed into the action bits, so this is pointer 1 going down while
		// pointer 0 stays down.
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 31, 41));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 12, 22));
		activity.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 1, 2, 3, 4));

		// Each event gives one NativeOnTouch per reported pointer: action (0 down, 1 move, 2 up, 3
		// cancel), x, y, pointer id. The pointer-down and pointer-up events report only pointer 1,
		// at (30, 40) and (31, 41); ACTION_UP reports pointer 0 at (12, 22).
		assertEquals(Arrays.asList("NativeOnTouch(0, 10.0, 20.0, 0)", "NativeOnTouch(0, 30.0, 40.0, 1)",
				"NativeOnTouch(1, 11.0, 21.0, 0)", "NativeOnTouch(1, 31.0, 41.0, 1)", "NativeOnTouch(2, 31.0, 41.0, 1)",
				"NativeOnTouch(2, 12.0, 22.0, 0)", "NativeOnTouch(3, 1.0, 2.0, 0)", "NativeOnTouch(3, 3.0, 4.0, 1)"), Engine.calls);
	}

	@Test
	public void backAndMenuGoToTheEngineAndOtherKeysDoNot()
	{
		MainActivity activity = launch().get();
		Engine.clear();
		// KEYCODE_A is included to show that keys other than back and menu, recorded as 4 and 82,
		// give no engine call.
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_A })
		{
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		// Each key gives a call with true on the way down and a call with false on the way up.
		assertEquals(Arrays.asList("NativeKeyAction(4, true)", "NativeKeyAction(4, false)",
				"NativeKeyAction(82, true)", "NativeKeyAction(82, false)"), Engine.calls);
	}

	@Test
	public void volumeKeysReachTheEngineOnlyWhenTheQaSettingSaysOne() throws IOException
	{
		MainActivity activity = launch().get();
		Engine.clear();
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		// With no settings file, the volume key is not claimed and no engine call is made.
		assertFalse(activity.onKeyUp(up.getKeyCode(), up));
		// A value of 0 keeps volume keys away from the engine.
		writeQaSettings("LANGUAGE_WITH_VOLUME=0\n");
		activity.onKeyUp(up.getKeyCode(), up);
		assertEquals(Collections.emptyList(), Engine.calls);

		// Other keys and the order of lines in the file do not matter; LANGUAGE_WITH_VOLUME=1
		// turns forwarding on, with volume up sent as true and volume down as false.
		writeQaSettings("OTHER=2\nLANGUAGE_WITH_VOLUME=1\n");
		// Even when the key is forwarded, onKeyUp returns false, so the event is not marked as
		// handled.
		assertFalse(activity.onKeyUp(up.getKeyCode(), up));
		activity.onKeyUp(down.getKeyCode(), down);
		assertEquals(Arrays.asList("NativeVolumeAction(true)", "NativeVolumeAction(false)"), Engine.calls);
	}

	private static void writeQaSettings(String text) throws IOException
	{
		// Each call overwrites qaTestingConfigs.txt in the folder given by SUtils.getSDFolder.
		try (FileWriter writer = new FileWriter(SUtils.getSDFolder() + "/qaTestingConfigs.txt"))
		{
			writer.write(text);
		}
	}

	@Test
	public void controllerEventsAreClaimedAndOthersAreNot()
	{
		MainActivity activity = launch().get();
		Engine.clear();
		// A gamepad A button, with SOURCE_GAMEPAD as its source; it is claimed on both down and up
		// and recorded as key 96.
		KeyEvent button = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 1, 0, 0, InputDevice.SOURCE_GAMEPAD);
		assertTrue(activity.onKeyDown(button.getKeyCode(), button));
		assertTrue(activity.onKeyUp(button.getKeyCode(), KeyEvent.changeAction(button, KeyEvent.ACTION_UP)));

		// Stick x at -1 presses left (21). At 1 it releases left and presses right (22). At 0 it
		// releases right, giving the last four record entries.
		assertTrue(activity.onGenericMotionEvent(stick(-1f)));
		assertTrue(activity.onGenericMotionEvent(stick(1f)));
		assertTrue(activity.onGenericMotionEvent(stick(0f)));
		MotionEvent mouse = touch(MotionEvent.ACTION_MOVE, 5, 5);
		mouse.setSource(InputDevice.SOURCE_MOUSE);
		// A mouse-sourced move is not claimed and adds nothing to the record.
		assertFalse(activity.onGenericMotionEvent(mouse));

		assertEquals(Arrays.asList("NativeKeyAction(96, true)", "NativeKeyAction(96, false)",
				"NativeKeyAction(21, true)", "NativeKeyAction(21, false)", "NativeKeyAction(22, true)",
				"NativeKeyAction(22, false)"), Engine.calls);
	}

	private static MotionEvent stick(float x)
	{
		// One pointer with only AXIS_X set; SOURCE_JOYSTICK is what makes it a stick event.
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		coords[0].setAxisValue(MotionEvent.AXIS_X, x);
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
	}
}
