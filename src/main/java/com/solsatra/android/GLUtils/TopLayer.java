package com.solsatra.android.GLUtils;

import android.view.ViewGroup;

/**
 * The layout over the game's surface into which views shown on top of the game are added.
 */
public class TopLayer
{
	private static ViewGroup container = null;

	public static void SetContainer(ViewGroup viewGroup)
	{
		container = viewGroup;
	}
}
