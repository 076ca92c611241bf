/*
 * The builder collects the message, title and buttons until show() turns them into the dialog.
 * Each button's click listener looks the pressed button up through that dialog, so clicks only
 * work on a shown dialog. dismiss() acts only once show() has run.
 */
package com.solsatra.android.iab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * A plain billing dialog: a title, the message and its buttons. Button position 0 is the
 * negative button, 1 the neutral one, 2 the positive one.
 */
public class IABDialog
{
	public static final int TYPE_RETRY = 0;
	public static final int TYPE_CONFIRM = 1;

	private final AlertDialog.Builder builder;
	private AlertDialog dialog;

	private IABDialog(Activity activity, int messageId)
	{
		// Not cancelable, so Back and taps outside do not close the dialog; only its buttons act.
		builder = new AlertDialog.Builder(activity).setMessage(messageId).setCancelable(false);
	}

	public static IABDialog createDialog(Activity activity, int type, int messageId)
	{
		return new IABDialog(activity, messageId);
	}

	public void setHeader(int titleId)
	{
		builder.setTitle(titleId);
	}

	public void addButton(int position, int textId, final View.OnClickListener listener)
	{
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface d, int which)
			{
				// The builder reports which as a DialogInterface.BUTTON_* constant, the same value
				// getButton takes, so the listener receives the Button that was pressed.
				listener.onClick(dialog.getButton(which));
			}
		};
		if (position == 0)
			builder.setNegativeButton(textId, click);
		else if (position == 1)
			builder.setNeutralButton(textId, click);
		else
			builder.setPositiveButton(textId, click);
	}

	public void show()
	{
		// Each call builds a new dialog from the builder and replaces the one kept, so dismiss()
		// closes only the latest.
		dialog = builder.create();
		dialog.show();
	}

	public void dismiss()
	{
		if (dialog != null)
			dialog.dismiss();
	}
}
