package com.solsatra.android.PackageUtils;

import android.media.AudioManager;

/**
 * Tells the engine whether the game holds audio focus: true when it is gained, false when it is
 * lost for good or for a while.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
	@Override
	public void onAudioFocusChange(int focusChange)
	{
		JNIBridge.NativeAudioFocusChanged(focusChange > 0);
	}
}
