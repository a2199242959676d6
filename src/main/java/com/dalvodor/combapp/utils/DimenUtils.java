/*
 * Converts dp to pixels with the display density, rounded to the nearest pixel: 40dp at density
 * 1.5 gives 60px.
 */
package com.dalvodor.combapp.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DimenUtils {
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
