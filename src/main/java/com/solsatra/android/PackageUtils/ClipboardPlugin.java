/*
 * Gives static copy and paste access to the system clipboard through the activity that
 * onPluginStart stores in a static field, so neither call works before the plugin starts. Copying
 * saves the text in clipboardText and sets the clip later on the UI thread. Pasting reads on the
 * calling thread and returns an empty string whenever the read fails.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import app.plugin.Plugin;

public class ClipboardPlugin implements Plugin
{
    private static Activity activity = null;
    public static String clipboardText;

    public static void CopyToClipboard(final String text)
    {
        clipboardText = text;
        activity.runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                try
                {
                    ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text label", clipboardText);
                    clipboard.setPrimaryClip(clip);
                }
                catch(Exception ex)
                {
                }
            }
        });
    }

    public static String PasteFromClipboard()
    {
    String clip = "";

    try{

                ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first item's text. An empty clipboard (null clip) or an item without text
        // throws, and the catch leaves the empty string.
        clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }catch(Exception ex)
    {
    }
    return clip;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup)
    {
        ClipboardPlugin.activity = activity;
    }

    @Override
    public void onPostNativePause() { }
    @Override
    public void onPostNativeResume() { }
    @Override
    public void onPreNativePause() { }

    @Override
    public void onPreNativeResume() { }
}
