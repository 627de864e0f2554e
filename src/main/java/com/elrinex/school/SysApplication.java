/*
 * Keeps a process-wide list of the activities passed to addActivity. exit finishes them in the
 * order they were added and then empties the list. The class has no way to remove a single
 * activity, so finished ones stay listed until exit.
 */
package com.elrinex.school;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities, so that quitting can finish all of them.
 */
public class SysApplication {

	private static SysApplication instance;

	private List<Activity> activities = new LinkedList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
