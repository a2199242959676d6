/*
 * Reports whether a process named exactly like the app's package is running with foreground
 * importance.
 */
package com.dalvodor.combapp.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which counts as not in the foreground.
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name must match exactly, so a secondary process such as "pkg:push" does not
			// count, and neither does one at visible importance.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}
	
	
}
