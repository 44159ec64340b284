package com.evrabex.ayy.base;

import android.app.Application;

/** Sets up the app's preferences before any screen is made (some read them while being built). */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		BaseActivity.initPreferences(this);
	}
}
