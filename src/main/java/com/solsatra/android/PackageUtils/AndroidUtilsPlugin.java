/*
 * Provides static helpers that report the device locale as a language tag and show or hide a
 * full-screen loading view over the host activity. onPluginStart stores the activity in a static
 * field that every helper reads, so it must run first. The loading view is shared static state.
 * Show inflates it, and both show and hide change the view tree only inside tasks posted to the UI
 * thread.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solsatra.android.GLUtils.SUtils;
import com.solsatra.anmp.lego.heroes.R;

import java.util.Locale;

public class AndroidUtilsPlugin implements app.plugin.Plugin {

    private static Activity hostActivity;
    private static LinearLayout nativeLoadingView;

    /**
     * Returns a tag such as "en-US". From API 21 it calls Locale.toLanguageTag on the app
     * configuration's locale. Earlier versions join language and country with a hyphen, so a
     * locale with no country yields "en-". Any exception, including a null hostActivity before
     * onPluginStart, is swallowed and the default JVM locale is used instead, or an empty string
     * if that also fails.
     */
    public static String GetDeviceRegion() {
        String szLocale = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try
            {
                if (hostActivity.getApplicationContext() != null)
                    szLocale = hostActivity.getApplicationContext().getResources().getConfiguration().locale.toLanguageTag();
            } catch (Exception e)
            {
            }
            if (TextUtils.isEmpty(szLocale))
            {
                try
                {
                    szLocale = Locale.getDefault().toLanguageTag();
                } catch (Exception e)
                {
                }
            }
        }
        else
        {
            try
            {
                if (SUtils.getApplicationContext() != null)
                    szLocale = hostActivity.getApplicationContext().getResources().getConfiguration().locale.getLanguage() + "-" + hostActivity.getApplicationContext().getResources().getConfiguration().locale.getCountry();
            } catch (Exception e)
            {
                szLocale = "";
            }
            if (TextUtils.isEmpty(szLocale))
            {
                try
                {
                    szLocale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
                } catch (Exception e)
                {
                    szLocale = "";
                }
            }
        }
        return szLocale;
    }

    public static void hideNativeLoading()
    {
        // There is nothing to hide if show was never called or an earlier hide already cleared the
        // field.
        if (nativeLoadingView == null)
            return;
        hostActivity.runOnUiThread(new Runnable()
        {

            public void run()
            {
                // An earlier queued hide may have removed it already.
                if (nativeLoadingView == null)
                    return;
                ((ViewGroup) nativeLoadingView.getParent()).removeView(nativeLoadingView);
                // Clearing the field makes the next show inflate a fresh view instead of re-adding
                // this one.
                nativeLoadingView = null;
            }
        });
    }

    private static void inflateNativeLoading()
    {
        // The view is inflated with no parent root, so it stays detached until the UI-thread task
        // adds it to the content view.
        nativeLoadingView = (LinearLayout) hostActivity.getLayoutInflater().inflate(R.layout.loading, null);
    }

    public static void showNativeLoading()
    {
        if (nativeLoadingView == null)
            inflateNativeLoading();
        hostActivity.runOnUiThread(new Runnable()
        {

            public void run()
            {
                // A hide queued before this task clears the view, and an earlier show has added it.
                if (nativeLoadingView == null)
                    inflateNativeLoading();
                // The view is already attached by an earlier show, and adding a view that has a
                // parent again would throw.
                if (nativeLoadingView.getParent() != null)
                    return;
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                hostActivity.addContentView(nativeLoadingView, params);
            }
        });
    }


    @Override
    public void onPluginStart(Activity activity, ViewGroup framelayout) {
        hostActivity = activity;
    }

    @Override
    public void onPreNativePause() {

    }

    @Override
    public void onPostNativePause() {

    }

    @Override
    public void onPreNativeResume() {

    }

    @Override
    public void onPostNativeResume() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
