/*
 * Tells native code on each resume whether other music is already playing, and takes music audio
 * focus when it is not. onPluginStart must run first, because it sets the AudioManager and focus
 * listener that the other hooks use. musicFocusRequested pairs each focus request in
 * onPreNativeResume with one release in onPostNativePause.
 */
package com.solsatra.android.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.ViewGroup;

import com.solsatra.android.FrameworkApplication;
import app.plugin.Plugin;

public class AudioListenerPlugin implements Plugin
{
    private Activity activity = null;
    private AudioManager audioManager = null;
    private AudioFocusListener focusListener = null;
    private boolean musicFocusRequested = false;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewGroup)
    {
        this.activity = activity;
        audioManager = (AudioManager)FrameworkApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

        // Made once here because the same instance must be passed to both request and abandon,
        // since audio focus is matched by listener.
        focusListener = new AudioFocusListener();
    }

    @Override
    public void onPostNativePause()
    {
        if (musicFocusRequested)
        {
            // Cleared first, so a second pause with no resume in between does nothing.
            musicFocusRequested = false;
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    @Override
    public void onPostNativeResume() { }

    @Override
    public void onPreNativePause() { }

    @Override
    public void onPreNativeResume()
    {
        if (audioManager.isMusicActive())
        {
            JNIBridge.NativeUserMusicIsPlaying(true);
        }
        else
        {
            musicFocusRequested = true;

            JNIBridge.NativeUserMusicIsPlaying(false);
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
