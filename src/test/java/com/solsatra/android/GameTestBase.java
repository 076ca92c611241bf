package com.solsatra.android;

import android.content.Intent;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.Engine;

/** Starts the game as Android does, with a clear engine record. */
public abstract class GameTestBase
{
	@Before
	public void clearEngine()
	{
		Engine.clear();
	}

	protected static ActivityController<MainActivity> launch()
	{
		return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN))
				.create().start().resume().visible();
	}
}
