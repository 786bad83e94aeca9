/*
 * Checks that a push notification-opened broadcast, sent once Main is set up, starts the component
 * of the package's launch intent, and that starting it gives a Splash activity.
 */
package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Splash;

import com.urbanairship.push.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void on() {
		Device.on();
	}

	@After
	public void off() {
		Servers.stop();
	}

	@Test
	public void anOpenedPushStartsTheLauncher() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(Main.class).setup();
		app.sendBroadcast(new Intent(PushManager.ACTION_NOTIFICATION_OPENED));
		// Idling the main looper delivers the broadcast before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedActivity();
		// Compared by component only, not the whole intent.
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), start.getComponent());
		assertTrue(Device.start(start) instanceof Splash);
	}
}
