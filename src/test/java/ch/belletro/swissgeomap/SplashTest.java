package ch.belletro.swissgeomap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
// the partner splash's flags
import static ch.belletro.swissgeopartner.activity.Splash.isFinishRequested;
import static ch.belletro.swissgeopartner.activity.Splash.isSplashTimeFinished;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Splash;
import ch.belletro.swissgeopartner.SplashActivity;
import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.object.Partner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void on() {
		Device.on();
		Partner.setLast(null);
	}

	@After
	public void off() {
		Servers.stop();
	}

	private static Bitmap logo(Activity splash) {
		return ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.splash)).getDrawable()).getBitmap();
	}

	@Test
	public void splashShowsGoldLogoOpensItsDetailAndCloseLeadsToMain() throws Exception {
		Activity launcher = Robolectric.buildActivity(Splash.class).setup().get();
		Intent request = shadowOf(launcher).getNextStartedActivity();
		Activity splash = Device.start(request);
		assertTrue(Device.waitFor(() -> Partner.getLast() != null && logo(splash) == Partner.getLast().logo, 5000));
		String id = Partner.getLast().id;
		assertTrue(Files.readAllLines(Path.of("stubs/server/standin/partners.txt")).stream().anyMatch(l -> l.startsWith(id + "|10|")));

		splash.findViewById(R.id.splash).performClick();
		Activity detail = Device.next(splash);
		assertSame(Partner.getLast(), Detail.partner);
		assertTrue(((TextView) detail.findViewById(R.id.detTitle)).getText().toString().equals(Partner.getLast().name));

		// The close control, beside the logo
		((ViewGroup) splash.findViewById(R.id.splash).getParent()).getChildAt(1).performClick();
		assertTrue(splash.isFinishing());
		Device.result(launcher, request, splash);
		assertTrue(Device.waitFor(launcher::isFinishing, 5000));
		assertTrue(Device.next(launcher) instanceof Main);
	}

	@Test
	public void aNewLaunchWithoutDirectoryShowsTheLastLogoThenMain() throws Exception {
		// What an earlier launch in this process leaves: its partner, its splash time passed
		Intent earlier = new Intent(RuntimeEnvironment.getApplication(), ch.belletro.swissgeopartner.activity.Splash.class);
		Device.start(earlier.putExtra("banner", 0).putExtra("goto", false));
		assertTrue(Device.waitFor(() -> Partner.getLast() != null, 5000));
		isSplashTimeFinished = true;
		Servers.stop();

		Activity launcher = Robolectric.buildActivity(Splash.class).setup().get();
		Intent request = shadowOf(launcher).getNextStartedActivity();
		Activity splash = Device.start(request);
		assertSame(Partner.getLast().logo, logo(splash));
		assertTrue(Device.waitFor(() -> SplashActivity.isLoadingFinished, 5000));
		assertNull(shadowOf(launcher).getNextStartedActivity());
		assertTrue(Device.waitFor(splash::isFinishing, 15000));
		Device.result(launcher, request, splash);
		assertTrue(Device.waitFor(launcher::isFinishing, 5000));
		assertTrue(Device.next(launcher) instanceof Main);
	}

	@Test
	public void mainOpensOnceLoadingIsDoneAndTheSplashTimePassedOrFinishWasAsked() {
		// The splash closed by the user before loading was done: Main waits for loading
		SplashActivity launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent request = shadowOf(launcher).getNextStartedActivity();
		Intent main = new Intent(launcher, Main.class);
		isFinishRequested = true;
		shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(launcher).getNextStartedActivity());
		launcher.finishLoading(main);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(main, shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());

		// A new launch, loading done before the splash time: Main waits for the splash to end on its time
		launcher = Robolectric.buildActivity(SplashActivity.class).setup().get();
		request = shadowOf(launcher).getNextStartedActivity();
		launcher.finishLoading(main);
		shadowOf(Looper.getMainLooper()).idle();
		// (the timer of an earlier test's splash may set the time flag meanwhile)
		assertTrue(shadowOf(launcher).getNextStartedActivity() == null || isSplashTimeFinished);
		isSplashTimeFinished = true;
		shadowOf(launcher).receiveResult(request, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(main, shadowOf(launcher).getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
