package ch.belletro.swissgeomap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Splash;
import ch.belletro.swissgeopartner.object.Partner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Servers;

/**
 * The start: what Android does when the launcher icon is tapped. It follows the app through the
 * partner splash to Main and saves the screen at each step under target/. Not a test; run it with
 * mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

	@Before
	public void on() {
		Device.on();
	}

	@After
	public void off() {
		Servers.stop();
	}

	@Test
	public void start() throws Exception {
		Main main = launch(true);
		// Each drawing asks for the tiles it lacks; the last one shows them
		for (int i = 0; i < 3; i++) {
			Device.waitFor(() -> false, 1500);
			Device.shot(main, "start-3-main");
		}
		System.out.println("start: target/start-3-main.png");
	}

	/**
	 * From the launcher to Main; the splash screens are gone when it returns.
	 */
	public static Main launch(boolean shots) throws Exception {
		Activity launcher = Robolectric.buildActivity(Splash.class).setup().get();
		Intent request = shadowOf(launcher).peekNextStartedActivity();
		Activity splash = Device.next(launcher);
		Device.waitFor(() -> Partner.getLast() != null, 5000);
		if (shots)
			System.out.println("start: " + Device.shot(splash, "start-1-splash"));
		Device.waitFor(splash::isFinishing, 15000);
		Device.result(launcher, request, splash);
		Device.waitFor(launcher::isFinishing, 5000);
		Main main = Device.next(launcher);
		if (shots)
			System.out.println("start: " + Device.shot(main, "start-2-main"));
		return main;
	}
}
