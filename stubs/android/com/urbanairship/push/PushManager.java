package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.urbanairship.UAirship;

/**
 * Stand-in for the push service's PushManager (Urban Airship SDK). While push is enabled, the
 * intent receiver gets the broadcast of an opened push; no push service is reached.
 */
public class PushManager {
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static PushManager shared = new PushManager();
	private static boolean enabled = false;

	public static void enablePush() {
		enabled = true;
	}

	public static PushManager shared() {
		return shared;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		if (!enabled)
			return;
		try {
			UAirship.application.registerReceiver(receiver.newInstance(), new IntentFilter(ACTION_NOTIFICATION_OPENED));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
