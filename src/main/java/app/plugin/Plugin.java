/*
 * Defines the callbacks PluginManager invokes: start after loading, activity results until one
 * claims them, and pause and resume around native handling.
 */
package app.plugin;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public interface Plugin {

    void onPluginStart(Activity activity, ViewGroup viewGroup);

    // Returns true when the plugin consumed the result.
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onPreNativePause();
    void onPostNativePause();

    void onPreNativeResume();
    void onPostNativeResume();
}
