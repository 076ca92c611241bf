package app.core;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.GLUtils.SUtils;
import com.solsatra.android.GLUtils.controller.StandardHIDController;
import com.solsatra.android.PackageUtils.JNIBridge;

public class InputHandler {

  public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
    // The HID controller claims events first; consumed ones skip Back/Menu handling.
    if (StandardHIDController.HandleInputEventPressed(keyEvent)) {
      return true;
    }

    // Back (4) and Menu (82) go to native code and are consumed.
    if ((keyCode == 4) || (keyCode == 82)) {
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

    if ((keyCode == 4) || (keyCode == 82)) {
      JNIBridge.NativeKeyAction(keyCode, false);
      return true;
    }

    // Read on every unhandled key-up; only the exact value "1" enables forwarding.
    String lang_vol = SUtils.getOverriddenSetting(SUtils.getSDFolder() + "/qaTestingConfigs.txt", "LANGUAGE_WITH_VOLUME");
    if ((lang_vol != null) && (lang_vol.equals("1"))) {
      // Volume up (24) sends true; returning false still lets the system adjust volume.
      if ((keyCode == 25) || (keyCode == 24)) {
        JNIBridge.NativeVolumeAction(keyCode == 24);
      }
    }

    return false;
  }

  public boolean handleTouch(MotionEvent motionEvent) {
    // Pointer index, not an action; selects the pointer that changed.
    int action = motionEvent.getActionIndex();
    int id = motionEvent.getPointerId(action);

    switch (motionEvent.getActionMasked()) {
      case 0:
      case 5:
        JNIBridge.NativeOnTouch(0, motionEvent.getX(action), motionEvent.getY(action), id);
        return true;
      case 1:
        JNIBridge.NativeOnTouch(2, motionEvent.getX(action), motionEvent.getY(action), id);
        return true;
      case 6:
        JNIBridge.NativeOnTouch(2, motionEvent.getX(action), motionEvent.getY(action), id);
        return true;
      // MOVE batches all pointers, so each is reported with its id.
      case 2:
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
          JNIBridge.NativeOnTouch(1, motionEvent.getX(i), motionEvent.getY(i), motionEvent.getPointerId(i));
        }

        return true;
      case 3:
        for (int i = 0; i < motionEvent.getPointerCount(); i++) {
          JNIBridge.NativeOnTouch(3, motionEvent.getX(i), motionEvent.getY(i), motionEvent.getPointerId(i));
        }

        return true;
    }
    
    return false;
  }
}
