package com.melvebex.weiqipeistockist.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities: each BaseFragmentAct pushes itself in onCreate and pops in onDestroy.
 */
public class ScreenManager {
	private static final ScreenManager INSTANCE = new ScreenManager();
	private final List<Activity> activityStack = new ArrayList<Activity>();

	public static ScreenManager getScreenManager() {
		return INSTANCE;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** Finishes every live activity of the given class. */
	public void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
	}
}
