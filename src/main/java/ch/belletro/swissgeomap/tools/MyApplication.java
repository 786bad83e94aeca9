package ch.belletro.swissgeomap.tools;

import android.app.Application;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

public class MyApplication extends Application{
	
	/**
	 * Take-off comes first because the push calls rely on it.
	 */
	@Override
	public void onCreate() {
			
			// Take off
			UAirship.takeOff(this);
			// Start push
			PushManager.enablePush();
			// Set ui intent receiver
			PushManager.shared().setIntentReceiver(IntentReceiver.class);
	}

}
