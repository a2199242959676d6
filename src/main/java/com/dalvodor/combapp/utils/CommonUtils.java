/*
 * Checks phone numbers and e-mail addresses against fixed patterns and reports whether the app is
 * out of the foreground; null fails both checks.
 */
package com.dalvodor.combapp.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Input checks and app state.
 */
public class CommonUtils {

	// 11位手机号，以1开头
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1\\d{10}$", mobiles);
	}

	public static boolean isEmailNO(String email) {
		// A local part of word characters, dots, plus signs and dashes, then a domain with at
		// least one dot-separated label after the first.
		return email != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	// 应用不在前台时返回true
	public static boolean isApplicationBroughtToBackground(Context context) {
		return !SystemUtils.isAppOnForeground(context);
	}
}
