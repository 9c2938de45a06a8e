package com.belterio.witscale.util;

import android.app.Application;

/** The app's Application: hands out the running context to the database classes. */
public class ContextUtil extends Application {
	private static ContextUtil instance;

	public static ContextUtil getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
