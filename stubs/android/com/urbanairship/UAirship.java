package com.urbanairship;

import android.app.Application;

/**
 * Stand-in for the push service's UAirship (Urban Airship SDK): take-off keeps the application
 * for the push manager. No push service is reached.
 */
public class UAirship {
	public static Application application;

	public static void takeOff(Application app) {
		application = app;
	}
}
