/*
 * Keeps one shared list of open screens so code anywhere can ask whether a screen class is open,
 * finish it, or finish everything. Each method that reads or changes the list is synchronized on
 * the single instance. Finishing loops over a copy, so changes to the list during the loop do not
 * break the iteration.
 */
package com.evrabex.ayy;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The stack of the app's open screens. */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// A screen that is already listed is not added twice.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public synchronized boolean hasActivity(Class<?> cls) {
		for (Activity activity : activities) {
			// The match is on the exact class, so a subclass of cls does not count.
			if (activity.getClass() == cls) {
				return true;
			}
		}
		return false;
	}

	public boolean containsActivity(Class<?> cls) {
		return hasActivity(cls);
	}

	public synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	public synchronized void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	/** Leaves the app: closes every screen. */
	public void exitApp() {
		finishAll();
	}
}
