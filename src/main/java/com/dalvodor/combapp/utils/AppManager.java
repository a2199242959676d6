/*
 * Keeps opened activities in one static stack, reached through a lazily created singleton. Callers
 * add each activity and later finish it through finishActivity.
 */
package com.dalvodor.combapp.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open activities.
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		// Only activities still on the stack are finished, and one that is already finishing is
		// just removed.
		if (activity != null && activityStack.remove(activity)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
