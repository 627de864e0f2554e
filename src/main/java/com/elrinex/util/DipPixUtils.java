/*
 * Converts dp to pixels with rounding: 10 dp at density 1.5 gives 15.
 */
package com.elrinex.util;

import android.content.Context;

public class DipPixUtils {

	public static int dip2px(Context context, float dpValue) {
		return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
	}
}
