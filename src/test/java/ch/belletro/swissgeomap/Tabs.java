package ch.belletro.swissgeomap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import ch.belletro.gimap.objects.GIMarker;
import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Map;
import ch.belletro.swissgeomap.activity.Search;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.object.Partner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

/**
 * A user's steps through Main's tabs, for the tests of the List, Bookmarks and Detail jobs.
 */
public class Tabs {

	public static Activity open(Main main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	// Opens Find with the device at lat, lng; the searches Find starts without a location end first
	public static Activity find(Main main, double lat, double lng) {
		Activity find = open(main, Main.TAB_FIND);
		Location at = new Location(LocationManager.NETWORK_PROVIDER);
		at.setLatitude(lat);
		at.setLongitude(lng);
		at.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) find.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at);
		Device.waitFor(() -> false, 300);
		return find;
	}

	// Taps a button of Find and waits for the partner search it starts, without running the looper
	public static void search(Activity find, int button) throws InterruptedException {
		ArrayList<Partner> before = Search.getResult();
		find.findViewById(button).performClick();
		for (int i = 0; i < 500 && (Search.getResult() == before || Search.isRunning); i++)
			Thread.sleep(20);
		Thread.sleep(200);
	}

	public static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	// The drawable resource of an image view
	public static int image(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// Ids of the partners marked on the current tab's map
	public static List<String> markers(Main main) {
		MapView map = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.mapOsm);
		List<String> ids = new ArrayList<String>();
		for (Overlay o : map.getOverlays())
			if (o instanceof ItemizedOverlayWithBubble)
				for (int i = 0; i < ((ItemizedOverlayWithBubble<?>) o).size(); i++)
					ids.add(((GIMarker) ((ItemizedOverlayWithBubble<?>) o).getItem(i)).getId());
		return ids;
	}

	// The statics of Partners and the map's markers as in a new process
	public static void fresh() throws Exception {
		field("Bookmarked").set(null, new ArrayList<Partner>());
		field("isDeserialized").set(null, false);
		Partners.setTempPartner(null);
		Map.removeMarkers();
	}

	// Whether Partners has read the bookmark file
	public static boolean readBack() {
		try {
			return field("isDeserialized").getBoolean(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Field field(String name) throws ReflectiveOperationException {
		Field f = Partners.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
