/*
 * Tracks open activities in one shared static stack: callers push and pop them as they appear and
 * go, and finishAll finishes every activity still held.
 */
package com.normerex.sdk.utils;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public final class ActivityUtil {

	public static Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * 移除所有的Activity
	 */
	public static void finishAll() {
		Activity activity;
		while (!activityStack.empty()) {
			// Pops before finishing, so the stack ends empty and the newest activity is finished
			// first.
			activity = activityStack.pop();
			activity.finish();
		}
	}

	/**
	 * 添加一个Activity到栈
	 * 
	 * @param activity
	 */
	public static void pushActivity(Activity activity) {
		if (!activityStack.contains(activity)) {
			activityStack.push(activity);
			Log.d("NG_SDK", "ActivityUtil----Push one Activity, current:" + activityStack);
		}
	}

	/**
	 * 从栈中移除一个Activity
	 * 
	 * @param activity
	 */
	public static void popActivity(Activity activity) {
		if (activityStack.contains(activity)) {
			// Removes by equality wherever the activity sits, not only from the top.
			activityStack.remove(activity);
		}
		Log.d("NG_SDK", "ActivityUtil----Pop one Activity, current:" + activityStack);
	}
}
