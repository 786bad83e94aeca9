package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void on() {
		Device.on();
	}

	@After
	public void off() {
		Servers.stop();
	}

	@Test
	public void launcherLeadsToMainWithTabsAndMap() throws Exception {
		Main main = AppStart.launch(false);
		assertEquals(5, main.getTabHost().getTabWidget().getTabCount());
		Activity map = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(map instanceof Map);
		assertNotNull(map.findViewById(R.id.mapOsm));
	}
}
