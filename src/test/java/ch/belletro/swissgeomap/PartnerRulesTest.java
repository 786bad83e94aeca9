/*
 * Checks partner rules by calling Partners, Detail and the custom views directly, without going
 * through Main's tabs. It covers how bookmarks are stored and read back after Tabs.fresh(), and
 * which source Partners.get and showDetails pick for an id. It also covers how Detail hides blank
 * or "null" fields and builds its intents, how gallery files and dots are made, the video seek
 * bar's queued update, and when a Partner gets no point. Each test starts and ends with
 * Tabs.fresh(), and on() then builds a bare Activity that serves as the Context and as the starter
 * of intents. The helpers at the end build a minimal partner, report which source extra
 * showDetails set, and check whether the seek bar update is pending.
 */
package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import ch.belletro.custom.layout.DetailGallery;
import ch.belletro.custom.layout.VideoPlayer;
import ch.belletro.custom.tools.Download;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.object.WgsPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class PartnerRulesTest {

	/**
	 * Base of the media URLs; every partner() takes its logo from it, and the gallery and video
	 * tests append their paths to it.
	 */
	static final String MEDIA = "http://www.directory.example/media/";
	/**
	 * Built fresh before each test; used as the Context for Partners calls and as the activity
	 * whose next started intent source() reads.
	 */
	Activity a;

	@Before
	public void on() throws Exception {
		// Run at both ends, so each test begins from the same state the body's own Tabs.fresh()
		// calls give a new process.
		Tabs.fresh();
		Device.on();
		a = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void off() throws Exception {
		Tabs.fresh();
		Servers.stop();
	}

	@Test
	public void bookmarksAreAddedRemovedAndReadBack() throws Exception {
		Partners.addBookmark(partner("7", "7.3", "46.2"), a);
		// A condition that never holds makes waitFor serve only as a 300 ms pause, so each
		// bookmark change settles before the next.
		Device.waitFor(() -> false, 300);
		Partners.addBookmark(partner("8", "7.3", "46.2"), a);
		Device.waitFor(() -> false, 300);
		Partners.removeBookmark("7", a);
		Device.waitFor(() -> false, 300);
		// Two added and one removed leaves only id 8.
		assertEquals(1, Partners.getBookmarks(a).size());
		// A new process: the first call answers once the file is read
		Tabs.fresh();
		assertEquals(1, Partners.getBookmarks(a).size());
		Partner back = Partners.getBookmarks(a).get(0);
		// partner() sets name to "Name " + id, so "8 Name 8" shows both fields came back from the
		// file.
		assertEquals("8 Name 8", back.id + " " + back.name);
		assertNotNull(back.logo);

		// A new process adds at once, twice in quick succession: none is lost
		Tabs.fresh();
		Partners.addBookmark(partner("9", "7.3", "46.2"), a);
		Partners.addBookmark(partner("10", "7.3", "46.2"), a);
		// One 500 ms pause covers both writes before the next fresh start reads them back.
		Device.waitFor(() -> false, 500);
		Tabs.fresh();
		String ids = "";
		for (Partner p : Partners.getBookmarks(a))
			ids += p.id + " ";
		// Order is that of adding, with 8 from the earlier file first.
		assertEquals("8 9 10 ", ids);
	}

	@Test
	public void getAndShowDetailsPickTheirSource() throws Exception {
		// Four distinct ids, one for each place Partners.get can find a partner; id 5 is in none
		// of them.
		Partner shown = partner("1", "7", "46"), temp = partner("2", "7", "46"), kept = partner("3", "7", "46"), found = partner("4", "7", "46");
		// Detail.partner is static, so this makes id 1 the partner on screen without starting
		// Detail.
		Detail.partner = shown;
		Partners.setTempPartner(temp);
		// Set by reflection with null as the target, since the field is static.
		Tabs.field("isDeserialized").set(null, true);
		Partners.addBookmark(kept, a);
		Partners.setSearch(new ArrayList<Partner>(Arrays.asList(found)));
		// assertSame proves each lookup returns the very object stored, not a copy made from its
		// fields.
		assertSame(shown, Partners.get(a, "1"));
		assertSame(temp, Partners.get(a, "2"));
		assertSame(kept, Partners.get(a, "3"));
		assertSame(found, Partners.get(a, "4"));
		assertNull(Partners.get(a, "5"));
		// Detail reads the partner from the source that showDetails names
		assertEquals("temp 2", source(temp));
		// Cleared before asking for the other two sources, which must not come out as temp.
		Partners.setTempPartner(null);
		assertEquals("bookmark 3", source(kept));
		assertEquals("list 4", source(found));
	}

	@Test
	public void detailHidesEmptyAndNullFields() {
		// Blank strings, literal "null" strings and nulls in turn; the type array holds one empty
		// type and "Hotel".
		Partner p = new Partner("20", "7.1", "46.8", "", "", "null", "", "", "null", "null", "null", "", "", "null", "null", "", null,
				new String[] {"", "Hotel"}, null, new String[0], "", "");
		Partners.setTempPartner(p);
		// banner -1 and tempdetails true, the same extras source() reads, make Detail show the
		// temp partner set above.
		Activity d = Device.start(new Intent(a, Detail.class).putExtra("banner", -1).putExtra("tempdetails", true));
		String shown = "";
		// Collects the entry names of the views left visible, so one assertion shows them all.
		for (int id : new int[] {R.id.detTitle, R.id.detStreet, R.id.detCity, R.id.detPhoneLayout, R.id.detWeb, R.id.detDescLayout, R.id.detOpeningLayout,
				R.id.detAddContact, R.id.detPhoneTo, R.id.detNavigate, R.id.detGoToUrl, R.id.GalleryDetails, R.id.VideoDetails})
			if (d.findViewById(id).getVisibility() == View.VISIBLE)
				shown += d.getResources().getResourceEntryName(id) + " ";
		// Only navigation stays, since the coordinates 7.1 and 46.8 are set and readable.
		assertEquals("detNavigate ", shown);
		// The empty type makes no view, leaving one child for Hotel.
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.detTypes)).getChildCount());
	}

	@Test
	public void detailCallsAndAddsAContactWithMissingFields() {
		// A phone, no fax, and name, street, city and e-mail missing or "null"
		Partner p = new Partner("21", "7.1", "46.8", "", "", "null", null, null, "1700", "null", "026 000 00 00", null, null, "", "", "", null,
				null, null, null, "", "");
		Partners.setTempPartner(p);
		Activity d = Device.start(new Intent(a, Detail.class).putExtra("banner", -1).putExtra("tempdetails", true));
		// The phone field alone is enough to show the call button.
		assertEquals(View.VISIBLE, d.findViewById(R.id.detPhoneTo).getVisibility());
		d.findViewById(R.id.detPhoneTo).performClick();
		// The number goes after tel: as typed, spaces included.
		assertEquals("tel:026 000 00 00", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.detAddContact).getVisibility());
		d.findViewById(R.id.detAddContact).performClick();
		Intent c = shadowOf(a.getApplication()).getNextStartedActivity();
		// Only the phone and its type become extras; a TreeSet sorts the keys so the string does
		// not depend on Bundle order.
		assertEquals("[phone, phone_type]", new java.util.TreeSet<String>(c.getExtras().keySet()).toString());
	}

	@Test
	public void navigateToPutsTheLatitudeFirst() {
		// navigateTo takes longitude first but writes latitude first: 7.36, 46.23 gives
		// q=46.23,7.36.
		Detail.navigateTo(7.36, 46.23, new View(a));
		assertEquals("google.navigation:q=46.23,7.36", shadowOf(a).getNextStartedActivity().getDataString());
		// With street and city, spaces become + and the street ends with + before the comma.
		Detail.navigateTo("Rue du Rhône 5", "Sion", new View(a));
		assertEquals("google.navigation:q=Rue+du+Rhône+5+,Sion", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void galleryFilesAreNamedAfterTheirUrlsWithADotEach() {
		DetailGallery g = new DetailGallery(a);
		a.setContentView(g);
		// On the screen before the images: its pages are made at once, and again once they are there
		Device.draw(a);
		// Images go into a folder named after the second argument, here 10, under
		// Download.IMAGE_LOCAL_FOLDER.
		g.setImages(new ArrayList<String>(Arrays.asList(MEDIA + "photo/treille-1.png", MEDIA + "photo/treille-2.png")), "10");
		File folder = new File(Download.IMAGE_LOCAL_FOLDER, "10");
		// Downloads run in the background, so this waits up to 5 s for both files; folder.list()
		// is null until the folder exists.
		assertTrue(Device.waitFor(() -> folder.list() != null && folder.list().length == 2, 5000));
		// The first image is selected, and its file is named after the last segment of its URL.
		assertEquals(new File(folder, "treille-1.png").getPath(), g.getSelectedImage());
		// Two dots, the first white for the selected page, the second grey.
		assertEquals("[W, G]", PartnerTabsTest.dots(a));
		ViewGroup pages = a.findViewById(R.id.galleryView);
		// Redraws on each try until there are two pages, each visible and showing a drawable.
		assertTrue(Device.waitFor(() -> {
			Device.draw(a);
			for (int i = 0; i < pages.getChildCount(); i++)
				if (pages.getChildAt(i).getVisibility() != View.VISIBLE || ((ImageView) pages.getChildAt(i).findViewById(R.id.galleryImage)).getDrawable() == null)
					return false;
			return pages.getChildCount() == 2;
		}, 5000));
	}

	@Test
	public void videoSeekBarTakesTheLengthAndStopsWithTheVideoOrTheScreen() {
		Partner p = partner("22", "7.1", "46.8");
		// A single video URL.
		p.videos = new String[] {MEDIA + "video/aarevelo"};
		Partners.setTempPartner(p);
		ActivityController<Detail> c = Robolectric.buildActivity(Detail.class,
				new Intent(a, Detail.class).putExtra("banner", -1).putExtra("tempdetails", true)).setup();
		VideoPlayer player = c.get().findViewById(R.id.VideoDetails);
		// The shadow lets the test set the duration and fire the prepared and completion listeners
		// by hand.
		ShadowVideoView video = shadowOf((VideoView) c.get().findViewById(R.id.videoview));
		// Played while it loads: the bar takes the length once the video is ready
		video.setDuration(-1);
		player.findViewById(R.id.videoplayer).performClick();
		video.setDuration(60000);
		video.getOnPreparedListener().onPrepared(null);
		// The seek bar's max is the duration in ms.
		assertEquals(60000, ((SeekBar) player.findViewById(R.id.videoseeker)).getMax());
		assertTrue(seeking(player));
		// Completion must remove the pending update.
		video.getOnCompletionListener().onCompletion(null);
		assertFalse(seeking(player));
		// Paused, played again, then the screen closes
		player.findViewById(R.id.videoplayer).performClick();
		// The first click paused; this one plays again and requeues the update.
		player.findViewById(R.id.videoplayer).performClick();
		assertTrue(seeking(player));
		// Destroying the activity must also remove the update so it stops with the closed screen.
		c.destroy();
		assertFalse(seeking(player));
	}

	// Whether the seek bar's update is waiting to run
	static boolean seeking(VideoPlayer player) {
		// Reads the private fields VideoHandler and updateSeekBar by reflection, so renaming
		// either breaks this helper.
		Handler h = ReflectionHelpers.getField(player, "VideoHandler");
		return h.hasCallbacks(ReflectionHelpers.getField(player, "updateSeekBar"));
	}

	@Test
	public void partnerHasNoPointForAZeroOrUnreadableCoordinate() {
		// A zero longitude or an unreadable latitude each give a null point.
		assertNull(partner("1", "0", "46.2").pt);
		assertNull(partner("1", "7.3", "x").pt);
		WgsPoint pt = partner("1", "7.36", "46.23").pt;
		// WgsPoint keeps lat and lng apart, the reverse of the constructor's lng, lat order.
		assertEquals("46.23 7.36", pt.lat + " " + pt.lng);
	}

	static Partner partner(String id, String lng, String lat) {
		// Only id, lng, lat, name and logo are set; the other texts are empty and the arrays null.
		return new Partner(id, lng, lat, "", "", "Name " + id, "", "", "", "", "", "", "", "", "", "", null, null, null, null,
				MEDIA + "logo/lea.png", "");
	}

	String source(Partner p) {
		Partners.showDetails(a, p, -1);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Detail learns its source from a boolean extra named source + "details"; the first one
		// set plus partnerid form the answer, or null if none is set.
		for (String s : new String[] {"temp", "bookmark", "list"})
			if (i.getBooleanExtra(s + "details", false))
				return s + " " + i.getStringExtra("partnerid");
		return null;
	}
}
