package com.dalvodor.combapp.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Input method helpers.
 */
public class StaticMethod {

	public static void closeBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// isActive only tells whether the input method is in use. toggleSoftInput flips the
		// keyboard state, so if the keyboard is already hidden, this call can show it.
		if (imm.isActive()) {
			// 如果开启，就关闭软件盘
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
