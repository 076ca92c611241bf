package com.solsatra.android.iab;

import android.content.Context;
import android.os.Bundle;

/**
 * A billing request run off the UI thread. Its arguments are kept in args, so a task that starts
 * itself again (a retry) sees what it stored there.
 */
public abstract class IABAsyncTask
{
	protected final Bundle args;

	public IABAsyncTask(Bundle args)
	{
		this.args = args;
	}

	protected abstract Integer execute(Bundle input);

	public void start(Context context)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				execute(args);
			}
		}, getClass().getSimpleName()).start();
	}
}
