package com.ralbedor.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/** The application: keeps the open screens so that they can be closed in order or all at once. */
public class BaseApplication extends Application {
	/**
	 * Set in onCreate, so getIns returns null until the application's onCreate has run.
	 */
	private static BaseApplication ins;
	/**
	 * Screens add themselves here in onCreate. The list keeps them in opening order, so the last
	 * entry is the screen on top.
	 */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getIns() {
		return ins;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ins = this;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes and drops the most recently added activity that is not yet destroyed. */
	public void finishActivity() {
		// Screens that were finished some other way (for example by the default back key) are
		// dropped first, so a back press closes a live screen.
		while (!activities.isEmpty() && activities.get(activities.size() - 1).isDestroyed()) {
			activities.remove(activities.size() - 1);
		}
		if (!activities.isEmpty()) {
			activities.remove(activities.size() - 1).finish();
		}
	}

	/** Finishes every activity and ends the app. */
	public void exitApp(Context context) {
		for (Activity activity : activities) {
			activity.finish();
		}
		// The list is cleared after the loop; removing entries inside the for-each would throw
		// ConcurrentModificationException.
		activities.clear();
	}
}
