package com.zalmevik.client.utils.fridge;

import java.util.LinkedList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: keeps the screens that register themselves, and sets up the image loader that
 * the food lists use.
 */
public class SysApplication extends Application {
	/**
	 * Set in onCreate. It is null before the application object is created, so early callers must
	 * handle null.
	 */
	private static SysApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static SysApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Configured once per process, before any screen loads an image.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
