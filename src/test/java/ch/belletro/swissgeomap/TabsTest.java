package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import ch.belletro.swissgeomap.activity.Bookmark;
import ch.belletro.swissgeomap.activity.Info;
import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Searchlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void on() {
		Device.on();
		Main.startTab = -1;
	}

	@After
	public void off() {
		Main.startTab = -1;
		Servers.stop();
	}

	@Test
	public void fiveTabsWithLabelAndIconTheSelectedTintedAndATapSwitches() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] labels = {"Map", "Find", "List", "Bookmarks", "Other"};
		assertEquals(labels.length, tabs.getTabCount());
		tabs.getChildTabViewAt(Main.TAB_OTHER).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Info);
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.menuText)).getText().toString());
			ImageView icon = tabs.getChildTabViewAt(i).findViewById(R.id.menuImage);
			assertNotNull(icon.getDrawable());
			int tint = i == Main.TAB_OTHER ? 0xFFFF9900 : 0xFFDDDDDD;
			assertEquals(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
		}
	}

	@Test
	public void setActiveTabBeforeAndAfterTheTabHostExists() {
		ReflectionHelpers.setStaticField(Main.class, "tabHost", null);
		Main.setActiveTab(Main.TAB_BOOKMARK);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(Main.TAB_BOOKMARK, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Bookmark);
		Main.setActiveTab(Main.TAB_LIST);
		assertEquals(Main.TAB_LIST, main.getTabHost().getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof Searchlist);
	}
}
