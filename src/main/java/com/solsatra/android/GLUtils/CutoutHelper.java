package com.solsatra.android.GLUtils;

import android.view.DisplayCutout;

/**
 * The safe insets of the display cutout, in pixels; all zero when there is no cutout.
 */
public class CutoutHelper
{
	public final boolean hasCutout;
	public final int safeInsetLeft;
	public final int safeInsetTop;
	public final int safeInsetRight;
	public final int safeInsetBottom;

	public CutoutHelper(DisplayCutout cutout)
	{
		hasCutout = cutout != null;
		safeInsetLeft = hasCutout ? cutout.getSafeInsetLeft() : 0;
		safeInsetTop = hasCutout ? cutout.getSafeInsetTop() : 0;
		safeInsetRight = hasCutout ? cutout.getSafeInsetRight() : 0;
		safeInsetBottom = hasCutout ? cutout.getSafeInsetBottom() : 0;
	}
}
