/*
 * Ignores every broadcast but the push library's notification-opened action, for which it starts
 * Splash; the new-task flag is required because a receiver's context is not an activity.
 */
package ch.belletro.swissgeomap.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ch.belletro.swissgeomap.activity.Splash;

import com.urbanairship.push.PushManager;

/**
 * Push receiver: a push that the user opens starts the app.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent start = new Intent(context, Splash.class);
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(start);
		}
	}
}
