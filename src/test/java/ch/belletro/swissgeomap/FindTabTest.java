package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import ch.belletro.basemap.view.GIMapView;
import ch.belletro.gimap.objects.GIBoundingBox;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Map;
import ch.belletro.swissgeomap.activity.Search;
import ch.belletro.swissgeopartner.object.Partner;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

/**
 * The Find tab through Main, on the stand-ins' data.
 */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {

	static final int ADDRESS = R.id.addressResultOnMap, MAP = R.id.partnerResultOnMap, LIST = R.id.searchResultOnList;
	Main main;
	Activity find;

	@Before
	public void on() {
		Device.on();
		// Markers of an earlier test stay in Map's static list
		Map.removeMarkers();
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.getTabHost().setCurrentTab(Main.TAB_FIND);
		find = main.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void off() {
		Servers.stop();
	}

	@Test
	public void addressSearch() {
		// A street alone, and with an unknown city, finds nothing; with Sion the street gives five
		// addresses, and number 12 narrows them to one.
		type(R.id.searchStreet, "Rue du Rhône");
		expect(ADDRESS, "No result");
		type(R.id.searchCity, "Atlantis");
		expect(ADDRESS, "No result");
		type(R.id.searchCity, "Sion");
		expect(ADDRESS, "Show on map (5)");
		type(R.id.searchStreetNb, "12");
		expect(ADDRESS, "Show on map (1)");
		click(ADDRESS);
		assertCentre(46.2306, 7.3635);
		assertEquals(16, GIMapView.getZoom());

		main.getTabHost().setCurrentTab(Main.TAB_FIND);
		type(R.id.searchStreetNb, "");
		expect(ADDRESS, "Show on map (5)");
		// With five results the button starts a list activity instead; next() takes its recorded
		// intent and Device.start runs it.
		click(ADDRESS);
		Activity list = Device.start(next());
		// Row 2 is number 5; clicking it finishes the list and centres the map on that address.
		View row = row(list, R.id.list, 2);
		assertEquals("Rue du Rhône 5", ((TextView) row.findViewById(R.id.addresslistStreet)).getText().toString());
		assertEquals("1950 Sion", ((TextView) row.findViewById(R.id.addresslistCity)).getText().toString());
		((ListView) list.findViewById(R.id.list)).performItemClick(row, 2, 2);
		assertTrue(list.isFinishing());
		assertCentre(46.2312, 7.3625);
	}

	@Test
	public void partnerSearch() {
		// No location fix: one toast, no result
		expect(MAP, "Map (0)");
		click(R.id.searchPartner);
		// A predicate that never holds just runs the looper for the full 500 ms so that the toast
		// gets shown.
		Device.waitFor(() -> false, 500);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(find.getString(R.string.gps_inactive), ShadowToast.getTextOfLatestToast());
		assertEquals("Map (0)", label(MAP));

		// Near Sion; the text is searched 500 ms after the last key
		locate(LocationManager.NETWORK_PROVIDER, 46.2316, 7.3610, 1000);
		type(R.id.searchWhat, "boul");
		// 300 ms is still under the typing delay, so the count stays at 0 until later() moves the
		// clock on.
		Device.waitFor(() -> false, 300);
		assertEquals("Map (0)", label(MAP));
		later();
		// Near Sion, "boul" matches one partner and the empty text matches both.
		expect(MAP, "Map (1)");
		type(R.id.searchWhat, "");
		later();
		expect(MAP, "Map (2)");
		expect(LIST, "List (2)");

		// Category: Food and drink, then Restaurant; a second tap clears it
		click(R.id.searchWhatList);
		// The category list is recorded, not run; it is started by hand, and its row 1 starts a
		// second list whose row 0 picks Restaurant.
		Intent ask = next();
		Activity what = Device.start(ask);
		clickRow(what, 1);
		Intent askSub = next();
		Activity sub = Device.start(askSub);
		clickRow(sub, 0);
		// Results go back innermost first, as Android delivers them: the sub list's to the
		// category list, then the category list's to Find.
		Device.result(what, askSub, sub);
		Device.result(find, ask, what);
		assertEquals("Restaurant", hint(R.id.searchWhat));
		assertEquals(R.drawable.list_del, icon(R.id.searchWhatList));
		expect(MAP, "Map (1)");
		// A second tap clears the category without starting a list, restoring the label hint and
		// the options icon.
		click(R.id.searchWhatList);
		assertNull(next());
		assertEquals(find.getString(R.string.search_what_label), hint(R.id.searchWhat));
		assertEquals(R.drawable.list_options, icon(R.id.searchWhatList));
		expect(MAP, "Map (2)");

		// Distance and place
		SeekBar distance = (SeekBar) find.findViewById(R.id.searchDistance);
		TextView title = (TextView) find.findViewById(R.id.searchDistanceLabel);
		// Progress 100 reads as 50 km and, further down, progress 21 as 10 km; around Bern the
		// narrower radius cuts the results from 6 to 2.
		distance.setProgress(100);
		assertEquals("Distance: 50 km", title.getText().toString());
		type(R.id.searchWhere, "Bern");
		later();
		expect(MAP, "Map (6)");
		distance.setProgress(21);
		assertEquals("Distance: 10 km", title.getText().toString());
		expect(MAP, "Map (2)");

		// Everywhere: the slider hides once the place is empty
		click(R.id.searchWherePosition);
		// The position button switches to searching everywhere, but the slider stays while a place
		// is still typed.
		assertEquals(find.getString(R.string.search_where_label_all), hint(R.id.searchWhere));
		assertEquals(View.VISIBLE, distance.getVisibility());
		type(R.id.searchWhere, "");
		assertEquals(View.GONE, distance.getVisibility());
		assertEquals(View.GONE, title.getVisibility());
		later();
		// Everywhere with no place gives 15 results.
		expect(LIST, "List (15)");
		// A second tap goes back to the device position, bringing the slider back and the count to
		// 2.
		click(R.id.searchWherePosition);
		assertEquals(find.getString(R.string.search_where_label_position), hint(R.id.searchWhere));
		assertEquals(View.VISIBLE, distance.getVisibility());
		expect(LIST, "List (2)");
	}

	@Test
	public void resultOnMap() {
		locate(LocationManager.NETWORK_PROVIDER, 46.2316, 7.3610, 1000);
		click(R.id.searchPartner);
		expect(MAP, "Map (2)");
		// Two results: the Map tab opens with the menu hidden and one marker per result.
		click(MAP);
		assertEquals(Main.TAB_MAP, main.getTabHost().getCurrentTab());
		assertEquals(View.GONE, Main.Menu.getVisibility());
		assertEquals(2, markers());
		// Back on Main returns to the Find tab; the 200 ms looper run lets the switch finish.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Device.waitFor(() -> false, 200);
		assertEquals(Main.TAB_FIND, main.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, Main.Menu.getVisibility());

		// Signs of regular expressions are plain text
		type(R.id.searchWhat, "C++ (");
		type(R.id.searchWhere, "[Sion");
		later();
		expect(MAP, "Map (0)");
		type(R.id.searchWhat, "nothing like this");
		later();
		expect(MAP, "Map (0)");
		click(MAP);
		assertEquals(Main.TAB_FIND, main.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, Main.Menu.getVisibility());
	}

	@Test
	public void searchesEndOnTheirButtons() {
		// An address typed while a partner search runs
		locate(LocationManager.NETWORK_PROVIDER, 46.2316, 7.3610, 1000);
		// performClick, unlike click, runs no looper, so the city is typed while the partner
		// search is still under way.
		find.findViewById(R.id.searchPartner).performClick();
		type(R.id.searchCity, "Sion");
		expect(MAP, "Map (2)");
		expect(ADDRESS, "Show on map (10)");
		assertEquals(0, shown(R.id.switcherSearching));
		assertEquals(0, shown(R.id.switcherSearchingAddress));
	}

	int shown(int switcher) {
		return ((ViewSwitcher) find.findViewById(switcher)).getDisplayedChild();
	}

	@Test
	public void resultOnList() {
		locate(LocationManager.NETWORK_PROVIDER, 46.2316, 7.3610, 1000);
		click(R.id.searchPartner);
		type(R.id.searchWhat, "nothing like this");
		later();
		expect(LIST, "List (0)");
		// With no result the list button leaves Find current; with two results further down it
		// opens the List tab.
		click(LIST);
		assertEquals(Main.TAB_FIND, main.getTabHost().getCurrentTab());

		type(R.id.searchWhat, "");
		later();
		expect(LIST, "List (2)");
		click(LIST);
		assertEquals(Main.TAB_LIST, main.getTabHost().getCurrentTab());
		Activity list = main.getLocalActivityManager().getCurrentActivity();
		row(list, R.id.listPartners, 1);
		assertEquals(2, ((ListView) list.findViewById(R.id.listPartners)).getAdapter().getCount());
	}

	@Test
	public void locationUpdatesEndWithTheScreen() {
		// A Search of its own, beside the one inside Main; destroying it must remove exactly its
		// one location listener.
		ActivityController<Search> search = Robolectric.buildActivity(Search.class).setup();
		ShadowLocationManager location = shadowOf((LocationManager) search.get().getSystemService(Context.LOCATION_SERVICE));
		int listeners = location.getLocationUpdateListeners().size();
		search.destroy();
		assertEquals(listeners - 1, location.getLocationUpdateListeners().size());
	}

	@Test
	public void newerFixIsTaken() throws Exception {
		// The private method is reached by reflection and called on the Find tab's activity.
		Method best = Search.class.getDeclaredMethod("getLastBestLocation");
		best.setAccessible(true);
		assertNull(best.invoke(find));
		String gps = LocationManager.GPS_PROVIDER, net = LocationManager.NETWORK_PROVIDER;
		// The newest fix wins whatever its provider; with both at time 1000, the network fix is
		// returned.
		locate(gps, 46.9, 7.4, 1000);
		assertEquals(gps, ((Location) best.invoke(find)).getProvider());
		locate(net, 46.2, 7.3, 1000);
		assertEquals(net, ((Location) best.invoke(find)).getProvider());
		locate(gps, 46.9, 7.4, 2000);
		assertEquals(gps, ((Location) best.invoke(find)).getProvider());
		locate(net, 46.2, 7.3, 3000);
		assertEquals(net, ((Location) best.invoke(find)).getProvider());
	}

	@Test
	public void mapButtonFitsAllResults() {
		locate(LocationManager.NETWORK_PROVIDER, 46.2316, 7.3610, 1000);
		click(R.id.searchPartner);
		// Everywhere gives 15 results, each of which must then lie strictly inside the map's
		// visible box.
		click(R.id.searchWherePosition);
		expect(MAP, "Map (15)");
		click(MAP);
		GIBoundingBox view = ((GIMapView) current().findViewById(R.id.GIMap)).getBounds();
		// South and west start at the largest valid values so Math.min works; north and east start
		// at 0, enough for results with positive coordinates like these.
		double south = 90, west = 180, north = 0, east = 0;
		for (Partner p : Search.getResult()) {
			assertTrue(p.name, p.pt.lat > view.min.lat && p.pt.lat < view.max.lat);
			assertTrue(p.name, p.pt.lng > view.min.lng && p.pt.lng < view.max.lng);
			south = Math.min(south, p.pt.lat);
			north = Math.max(north, p.pt.lat);
			west = Math.min(west, p.pt.lng);
			east = Math.max(east, p.pt.lng);
		}
		// Centred on the results' box (Lugano to Zürich, Geneva to Zürich)
		assertEquals((west + east) / 2, (view.min.lng + view.max.lng) / 2, 0.05);
		assertEquals((south + north) / 2, (view.min.lat + view.max.lat) / 2, 0.2);
	}

	// Types into a search bar of the Find tab
	void type(int bar, String text) {
		((EditText) find.findViewById(bar).findViewById(R.id.searchText)).setText(text);
	}

	/**
	 * Each search bar is a compound view; its text field is found inside it by the shared
	 * searchText id.
	 */
	String hint(int bar) {
		return ((EditText) find.findViewById(bar).findViewById(R.id.searchText)).getHint().toString();
	}

	String label(int button) {
		return ((Button) find.findViewById(button)).getText().toString();
	}

	/**
	 * The shadow keeps the resource id the drawable was created from, so the icon is compared by
	 * id.
	 */
	int icon(int image) {
		return shadowOf(((ImageView) find.findViewById(image)).getDrawable()).getCreatedFromResId();
	}

	// Waits for the searches to give the label
	void expect(int button, String text) {
		// The wait's outcome is ignored: on timeout the assertion that follows reports the label
		// actually reached.
		Device.waitFor(() -> label(button).equals(text), 5000);
		assertEquals(text, label(button));
	}

	void click(int id) {
		find.findViewById(id).performClick();
		// 100 ms of looper time lets work posted by the click run before the test goes on.
		Device.waitFor(() -> false, 100);
	}

	// Lets the 500 ms of the text fields pass
	void later() {
		// Only the looper's clock moves, at once: tasks due within 500 ms run, but background
		// threads get no extra real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	// A fix of the device's location provider, as the Find tab's location manager gets it
	void locate(String provider, double lat, double lng, long time) {
		Location fix = new Location(provider);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(time);
		// The shadow location manager hands the fix to the registered listeners and keeps it as
		// that provider's last known location.
		shadowOf((LocationManager) find.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	Intent next() {
		// The application's queue holds starts from every activity, embedded tab activities
		// included; each call takes one intent, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	Activity current() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	// A row of a list once it is loaded
	static View row(Activity activity, int id, int position) {
		ListView list = (ListView) activity.findViewById(id);
		// getCount must exceed position, so row 2 waits for three items.
		Device.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, 5000);
		return list.getAdapter().getView(position, null, list);
	}

	static void clickRow(Activity activity, int position) {
		((ListView) activity.findViewById(R.id.list)).performItemClick(row(activity, R.id.list, position), position, position);
	}

	void assertCentre(double lat, double lng) {
		assertEquals(Main.TAB_MAP, main.getTabHost().getCurrentTab());
		GIWgsPoint centre = ((GIMapView) current().findViewById(R.id.GIMap)).getCenter();
		assertEquals(lat, centre.lat, 0.0001);
		assertEquals(lng, centre.lng, 0.0001);
	}

	int markers() {
		int n = 0;
		for (Overlay o : ((MapView) current().findViewById(R.id.mapOsm)).getOverlays())
			if (o instanceof ItemizedOverlayWithBubble)
				n += ((ItemizedOverlayWithBubble<?>) o).size();
		return n;
	}
}
