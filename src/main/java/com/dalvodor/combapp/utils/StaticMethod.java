package com.dalvodor.combapp.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Input method helpers.
 */
public class StaticMethod {

	public static void closeBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive only tells whether the input method is in use; hiding from the screen's window
		// leaves a keyboard that is already hidden as it is.
		if (imm.isActive() && context instanceof Activity) {
			// 如果开启，就关闭软件盘
			imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
