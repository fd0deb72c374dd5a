/*
 * Reads the comma_cn and period_cn string resources from the given context and discards both
 * results.
 */
package com.evrovan.inputmethod.luo;

import android.content.Context;

public class Environment$Resource {
	public static void init(Context context) {
		context.getResources().getString(R.string.comma_cn);
		context.getResources().getString(R.string.period_cn);
	}

}
