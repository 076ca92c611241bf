/*
 * Translates key, generic motion and touch events into JNIBridge calls, returning true when an
 * event is consumed. The HID controller sees key and motion events first; only what it declines
 * reaches the back, menu and volume handling.
 */
package app.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.GLUtils.SUtils;
import com.solsatra.android.GLUtils.controller.StandardHIDController;
import com.solsatra.android.PackageUtils.JNIBridge;

public class InputHandler {

  public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
    // If the controller claims the key, it is consumed here and the back and menu check below is
    // skipped.
    if (StandardHIDController.HandleInputEventPressed(keyEvent)) {
      return true;
    }

    // Back and Menu go to native code and are consumed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
      JNIBridge.NativeKeyAction(keyCode, true);

      return true;
    }

    return false;
  }

  public boolean handleGenericMotion(MotionEvent motionEvent) {
		if (StandardHIDController.HandleMotionEvent(motionEvent)) {
			return true;
		}

		return false;
	}

  public boolean handleKeyUp(int keyCode, KeyEvent keyEvent) {
    if (StandardHIDController.HandleInputEventReleased(keyEvent)) {
      return true;
    }

    if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
      JNIBridge.NativeKeyAction(keyCode, false);
      return true;
    }

    // The setting is read from qaTestingConfigs.txt in the SD folder on every release that gets
    // this far; null or any value other than "1" leaves volume keys alone.
    String lang_vol = SUtils.getOverriddenSetting(SUtils.getSDFolder() + "/qaTestingConfigs.txt", "LANGUAGE_WITH_VOLUME");
    if ((lang_vol != null) && (lang_vol.equals("1"))) {
      // Volume up sends true; returning false still lets the system adjust volume.
      if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
        JNIBridge.NativeVolumeAction(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
      }
    }

    return false;
  }

  public boolean handleTouch(MotionEvent motionEvent) {
    // Selects the pointer that changed.
    int pointerIndex = motionEvent.getActionIndex();
    int id = motionEvent.getPointerId(pointerIndex);

    // Native action codes used here are 0 down, 1 move, 2 up and 3 cancel; down and up report only
    // the changed pointer, while move and cancel report every pointer with its id.
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_POINTER_DOWN:
        JNIBridge.NativeOnTouch(0, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex), id);
        return true;
      case MotionEvent.ACTION_UP:
        JNIBridge.NativeOnTouch(2, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex), id);
        return true;
      // The last pointer lifting and an earlier one lifting both send action 2, so native code
      // cannot tell them apart.
      case MotionEvent.ACTION_POINTER_UP:
        JNIBridge.NativeOnTouch(2, motionEvent.getX(pointerIndex), motionEvent.getY(pointerIndex), id);
        return true;
      case MotionEvent.ACTION_MOVE:
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
          JNIBridge.NativeOnTouch(1, motionEvent.getX(i), motionEvent.getY(i), motionEvent.getPointerId(i));
        }

        return true;
      case MotionEvent.ACTION_CANCEL:
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
          JNIBridge.NativeOnTouch(3, motionEvent.getX(i), motionEvent.getY(i), motionEvent.getPointerId(i));
        }

        return true;
    }
    
    // Any other masked action returns false so the caller may handle it.
    return false;
  }
}
