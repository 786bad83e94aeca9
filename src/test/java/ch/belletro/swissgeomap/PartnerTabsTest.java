/*
 * Drives Main from a search through its List and Bookmarks tabs and on to Detail, checking what
 * rows and the detail screen show and which intents and tab switches their buttons cause. Each
 * test sets up a Main, runs a search with the Tabs helpers, opens a tab and pauses with
 * Device.waitFor so background loads finish before views are read. Bookmark changes made in one
 * step are checked in the next, and a Tabs.fresh() between steps checks what the saved file gives
 * back. texts, title, dots and started turn views and intents into single strings so each
 * assertion compares one value.
 */
package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import ch.belletro.custom.tools.Download;
import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Search;
import ch.belletro.swissgeopartner.Partners;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Servers;

/**
 * The List and Bookmarks tabs and the partner Detail screen, through Main on the stand-ins' data.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTabsTest {

	@Before
	public void on() throws Exception {
		Tabs.fresh();
		Device.on();
	}

	@After
	public void off() throws Exception {
		Tabs.fresh();
		Servers.stop();
	}

	@Test
	public void listShowsTheSearchOnceAndActsOnItsRows() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Activity find = Tabs.find(main, 46.52, 6.633);
		Tabs.search(find, R.id.searchPartner);
		Device.waitFor(() -> false, 300);
		// The directory may send a partner twice
		Search.getResult().add(Search.getResult().get(0));
		Activity list = Tabs.open(main, Main.TAB_LIST);
		Device.waitFor(() -> false, 300);
		ListView rows = list.findViewById(R.id.listPartners);
		assertEquals(2, rows.getCount());
		// Row text is title, street, zip with city, and the phone with a Tel. prefix.
		assertEquals("[Chez Léa, Place de la Palud 3, 1003 Lausanne, Tel. 021 312 07 70]", texts(Tabs.row(rows, 0)));
		assertEquals("[Librairie des Escaliers, Escaliers du Marché 8, 1003 Lausanne, Tel. 021 323 55 02]", texts(Tabs.row(rows, 1)));

		// A new search shows the progress bar until it ends
		Tabs.search(find, R.id.searchWherePosition);
		View progress = list.findViewById(R.id.progress);
		boolean shown = false;
		// Runs the main looper one task at a time so a progress bar that is shown and hidden
		// within one idle pass is still seen.
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
			shown |= progress.getVisibility() == View.VISIBLE;
		}
		Device.waitFor(() -> false, 300);
		assertTrue(shown);
		assertEquals(View.GONE, progress.getVisibility());
		// The position search fills the same list with 15 rows.
		assertEquals(15, rows.getCount());

		// Row 2 is Chez Léa; the position and id passed are both 2.
		rows.performItemClick(Tabs.row(rows, 2), 2, 2);
		Device.waitFor(() -> false, 100);
		// Device.next(main) opens the Detail that the row click started.
		Activity detail = Device.next(main);
		assertEquals("Chez Léa", ((TextView) detail.findViewById(R.id.detTitle)).getText().toString());

		Tabs.row(rows, 2).findViewById(R.id.listAddBookmark).performClick();
		Device.waitFor(() -> false, 300);
		// After adding, the row's button shows the remove image and the bookmark with id 3 is
		// stored.
		assertEquals(R.drawable.removebookmark, Tabs.image(Tabs.row(rows, 2), R.id.listAddBookmark));
		assertEquals("3", Partners.getBookmarks(list).get(0).id);
		// A second click on the same row removes it again, and the image goes back to add.
		Tabs.row(rows, 2).findViewById(R.id.listAddBookmark).performClick();
		Device.waitFor(() -> false, 300);
		assertEquals(R.drawable.addbookmark, Tabs.image(Tabs.row(rows, 2), R.id.listAddBookmark));
		assertEquals(0, Partners.getBookmarks(list).size());

		// Go to map switches Main to the map tab showing only that row's marker, id 4.
		Tabs.row(rows, 3).findViewById(R.id.listGoToMap).performClick();
		Device.waitFor(() -> false, 300);
		assertEquals(Main.TAB_MAP, main.getTabHost().getCurrentTab());
		assertEquals(Arrays.asList("4"), Tabs.markers(main));
	}

	static String texts(View row) {
		// The four texts of a list row, in display order.
		String[] t = new String[4];
		int[] ids = {R.id.listTitle, R.id.listStreet, R.id.listCity, R.id.listTel};
		for (int i = 0; i < 4; i++)
			t[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
		return Arrays.toString(t);
	}

	@Test
	public void bookmarksAreListedKeptAndReadBackAfterARestart() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Tabs.search(Tabs.find(main, 46.52, 6.633), R.id.searchPartner);
		Activity list = Tabs.open(main, Main.TAB_LIST);
		Device.waitFor(() -> false, 300);
		ListView found = list.findViewById(R.id.listPartners);
		// Row 1 of this search is the bookstore that is bookmarked.
		Tabs.row(found, 1).findViewById(R.id.listAddBookmark).performClick();
		Activity bookmarks = Tabs.open(main, Main.TAB_BOOKMARK);
		Device.waitFor(() -> false, 300);
		assertEquals("Librairie des Escaliers", title((ListView) bookmarks.findViewById(R.id.listPartners)));
		// Bookmarks are saved in partnerBookmark.dat under the external files dir; waiting for a
		// non-empty file makes sure the write ended before the restart.
		File file = new File(list.getExternalFilesDir(null), "partnerBookmark.dat");
		assertTrue(Device.waitFor(() -> file.length() > 0, 3000));

		// The app starts again: a new process, and the user looks at the map a moment
		Tabs.fresh();
		main = Robolectric.buildActivity(Main.class).setup().get();
		// Waits up to 5 s for Tabs.readBack to hold before the bookmark tab is opened.
		assertTrue(Device.waitFor(Tabs::readBack, 5000));
		bookmarks = Tabs.open(main, Main.TAB_BOOKMARK);
		Device.waitFor(() -> false, 300);
		ListView rows = bookmarks.findViewById(R.id.listPartners);
		assertEquals(1, rows.getCount());
		assertEquals("Librairie des Escaliers", title(rows));
		// The logo URL survives the file too.
		assertNotNull(Partners.getBookmarks(bookmarks).get(0).logo);

		rows.performItemClick(Tabs.row(rows, 0), 0, 0);
		Device.waitFor(() -> false, 100);
		Activity detail = Device.next(main);
		assertEquals("Librairie des Escaliers", ((TextView) detail.findViewById(R.id.detTitle)).getText().toString());

		Tabs.row(rows, 0).findViewById(R.id.listGoToMap).performClick();
		Device.waitFor(() -> false, 300);
		assertEquals(Main.TAB_MAP, main.getTabHost().getCurrentTab());
		// The bookstore's marker has id 4.
		assertEquals(Arrays.asList("4"), Tabs.markers(main));
	}

	static String title(ListView rows) {
		return ((TextView) Tabs.row(rows, 0).findViewById(R.id.listTitle)).getText().toString();
	}

	@Test
	public void detailShowsThePartnerAndStartsItsIntents() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Tabs.search(Tabs.find(main, 46.95, 7.44), R.id.searchWherePosition);
		Activity list = Tabs.open(main, Main.TAB_LIST);
		Device.waitFor(() -> false, 300);
		ListView rows = list.findViewById(R.id.listPartners);
		rows.performItemClick(Tabs.row(rows, 2), 2, 2);
		Device.waitFor(() -> false, 100);
		// Peeked, not taken, so Device.next can still open it; Device.result needs it later to
		// return Detail's result.
		Intent request = shadowOf((Activity) main).peekNextStartedActivity();
		Activity d = Device.next(main);
		// Seven fields followed by one entry per type view, here only Café.
		assertEquals("[Chez Léa, Place de la Palud 3, 1003 Lausanne, 021 312 07 70, http://www.chezlea.example, "
				+ "Petit café de quartier, pâtisseries maison., Ma-Di 8:00-19:00, Café]", texts(d));
		Spanned desc = (Spanned) ((TextView) d.findViewById(R.id.detDesc)).getText();
		// One StyleSpan means the description is shown as styled text, not plain.
		assertEquals(1, desc.getSpans(0, desc.length(), StyleSpan.class).length);

		// Gallery: the photos in the partner's folder, a page and a dot each
		File folder = new File(Download.IMAGE_LOCAL_FOLDER, "3");
		// Partner 3's photos land in a folder named 3; two files should give two pages and two
		// dots.
		assertTrue(Device.waitFor(() -> folder.list().length == 2, 5000));
		ViewPager pages = d.findViewById(R.id.galleryView);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals("[W, G]", dots(d));
		d.findViewById(R.id.galleryRightArrow).performClick();
		assertEquals(1, pages.getCurrentItem());
		// The white dot follows the current page.
		assertEquals("[G, W]", dots(d));
		d.findViewById(R.id.galleryLeftArrow).performClick();
		assertEquals(0, pages.getCurrentItem());
		pages.getChildAt(0).performClick();
		assertEquals("android.intent.action.VIEW " + Uri.fromFile(new File(folder, "lea-1.png")) + " image/*", started());
		// This partner has no video, so the player is gone.
		assertEquals(View.GONE, d.findViewById(R.id.VideoDetails).getVisibility());

		d.findViewById(R.id.detAddContact).performClick();
		Intent c = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Builds action|name|phone|tertiary_phone|email|postal; the postal line joins street and
		// city without the zip.
		String extras = c.getAction();
		for (String k : new String[] {"name", "phone", "tertiary_phone", "email", "postal"})
			extras += "|" + c.getStringExtra(k);
		assertEquals(Intent.ACTION_INSERT + "|Chez Léa|021 312 07 70|021 312 07 71|lea@chezlea.example|Place de la Palud 3, Lausanne", extras);
		d.findViewById(R.id.detPhoneTo).performClick();
		assertEquals("android.intent.action.VIEW tel:021 312 07 70", started());
		d.findViewById(R.id.detNavigate).performClick();
		// Latitude first, as navigateTo writes it.
		assertEquals("android.intent.action.VIEW google.navigation:q=46.5218,6.633", started());
		d.findViewById(R.id.detGoToUrl).performClick();
		assertEquals("android.intent.action.VIEW http://www.chezlea.example", started());

		d.findViewById(R.id.detAddBookmark).performClick();
		Device.waitFor(() -> false, 300);
		assertEquals(R.drawable.removebookmark, Tabs.image(d.getWindow().getDecorView(), R.id.detAddBookmark));
		assertEquals("3", Partners.getBookmarks(d).get(0).id);
		d.findViewById(R.id.detAddBookmark).performClick();
		Device.waitFor(() -> false, 300);
		assertEquals(R.drawable.addbookmark, Tabs.image(d.getWindow().getDecorView(), R.id.detAddBookmark));
		assertEquals(0, Partners.getBookmarks(d).size());

		// Go to map finishes Detail with the partner id as its result; Device.result then hands
		// that to the list.
		d.findViewById(R.id.detGoToMap).performClick();
		assertTrue(d.isFinishing());
		assertEquals("3", shadowOf(d).getResultIntent().getStringExtra("result"));
		Device.result(list, request, d);
		Device.waitFor(() -> false, 300);
		assertEquals(Main.TAB_MAP, main.getTabHost().getCurrentTab());
		assertEquals(Arrays.asList("3"), Tabs.markers(main));

		// The first video of a partner that has one
		Tabs.open(main, Main.TAB_LIST);
		// Row 4 is a partner with a video, whose URI the player takes.
		rows.performItemClick(Tabs.row(rows, 4), 4, 4);
		Device.waitFor(() -> false, 100);
		d = Device.next(main);
		VideoView video = d.findViewById(R.id.videoview);
		assertEquals("http://www.directory.example/media/video/aarevelo.mp4", shadowOf(video).getVideoURIString());
	}

	static String texts(Activity d) {
		int[] ids = {R.id.detTitle, R.id.detStreet, R.id.detCity, R.id.detPhone, R.id.detWeb, R.id.detDesc, R.id.detOpening};
		LinearLayout types = d.findViewById(R.id.detTypes);
		// Room for the seven fields plus one entry per type view.
		String[] t = new String[ids.length + types.getChildCount()];
		for (int i = 0; i < t.length; i++)
			t[i] = ((TextView) (i < ids.length ? d.findViewById(ids[i]) : types.getChildAt(i - ids.length))).getText().toString();
		return Arrays.toString(t);
	}

	// The gallery's dots: W white, G grey
	static String dots(Activity d) {
		LinearLayout dots = d.findViewById(R.id.galleryCount);
		String[] s = new String[dots.getChildCount()];
		for (int i = 0; i < s.length; i++)
			s[i] = ((ImageView) dots.getChildAt(i)).getColorFilter().equals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)) ? "W" : "G";
		return Arrays.toString(s);
	}

	static String started() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Action, data and, when set, the MIME type, separated by spaces.
		return i.getAction() + " " + i.getDataString() + (i.getType() != null ? " " + i.getType() : "");
	}
}
