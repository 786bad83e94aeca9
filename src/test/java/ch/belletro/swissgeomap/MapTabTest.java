/*
 * Tests the Map tab inside Main under Robolectric: tile source, zoom limits and scale text,
 * overlay layers and drawers, the options, the partner logo and pins, the detail round trip and
 * the tiles listener. Much of the map code keeps its state in statics that outlive a test, so on()
 * resets them before building Main, then draws Main once so the map view has a size. Started
 * activities are only recorded; started() takes them, and Device.start or Device.tabResult stand
 * in for Android.
 */
package ch.belletro.swissgeomap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import ch.belletro.gimap.activity.GIMapActivity;
import ch.belletro.gimap.layout.Layer;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.gimap.tools.TilesListener;
import ch.belletro.basemap.view.GIMapView;
import ch.belletro.swissgeomap.activity.Main;
import ch.belletro.swissgeomap.activity.Map;
import ch.belletro.swissgeopartner.ImagePartner;
import ch.belletro.swissgeopartner.PartnerList;
import ch.belletro.swissgeopartner.PartnerSearch;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.custom.MapView;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.TilesOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.Servers;

@RunWith(RobolectricTestRunner.class)
public class MapTabTest {
	private Main main;
	private Activity map;
	private MapView osm;

	@Before
	public void on() {
		Device.on();
		// Static option flags, reset so that fullscreen, compass and position start off.
		GIMapActivity.isFullscreen = GIMapActivity.isCompass = GIMapActivity.isPosition = false;
		Partners.setTempPartner(null);
		Map.setActivityMode(false, false, null, Main.TAB_MAP);
		// As at a fresh start: no list screen has registered for map requests
		new PartnerDetailListener().setOnPartnerDetailListener(null);
		main = Robolectric.buildActivity(Main.class).setup().get();
		map = main.getLocalActivityManager().getCurrentActivity();
		osm = (MapView) map.findViewById(R.id.mapOsm);
		// A first layout gives the map a width and height, which its projection and bounding box
		// need.
		Device.draw(main);
	}

	@After
	public void off() {
		Servers.stop();
	}

	private Intent started() {
		// Each call takes the next intent started through Main, or null.
		return shadowOf((Activity) main).getNextStartedActivity();
	}

	private void click(int id) {
		map.findViewById(id).performClick();
	}

	private void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, make a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void streetTilesZoomBoundsAndScale() {
		// The scale is measured from the start
		TextView scale = (TextView) map.findViewById(R.id.Scale);
		// A positive whole number with no leading zero, followed by m or km.
		assertTrue(scale.getText().toString(), scale.getText().toString().matches("[1-9]\\d* k?m"));
		assertEquals("Street", osm.getTileProvider().getTileSource().name());
		assertEquals(5, osm.getMinZoomLevel());
		assertEquals(18, osm.getMaxZoomLevel());
		assertTrue(Device.waitFor(() -> {
			Device.draw(main);
			return osm.getTileProvider().getTileCache().mCachedTiles.size() > 0;
		}, 10000));

		GIMapView.setZoom(8);
		// A predicate already true still runs the looper one 20 ms step, which lets the scale text
		// update.
		Device.waitFor(() -> true, 0);
		// At zoom 8 the scale is in kilometres, at 16 in metres.
		assertTrue(scale.getText().toString(), scale.getText().toString().matches("[1-9]\\d* km"));
		Device.draw(main);
		GIMapView.setZoom(16);
		Device.waitFor(() -> true, 0);
		assertTrue(scale.getText().toString(), scale.getText().toString().matches("[1-9]\\d* m"));
	}

	@Test
	public void clearLayersTakesEveryOverlayOff() {
		GIMapView.addLayer("One", "http://tiles.mapmaker.example/opr21/", 5, 18, 256);
		GIMapView.addLayer("Two", "http://tiles.mapmaker.example/opr22/", 5, 18, 256);
		// All overlays go, not only the two just added.
		GIMapView.clearLayers();
		assertEquals(0, osm.getOverlays().size());
	}

	@Test
	public void baseLayerListSwitchesSource() {
		View list = map.findViewById(R.id.optionLayersList);
		int[] ids = { R.id.mapBaseLayerTopo, R.id.mapBaseLayerSatellite, R.id.mapBaseLayerStreet, R.id.mapBaseLayerOsm };
		String[] names = { "Topo", "Satellite", "Street", "OpenStreet" };
		for (int i = 0; i < 4; i++) {
			click(R.id.optionLayers);
			assertEquals(View.VISIBLE, list.getVisibility());
			click(ids[i]);
			assertEquals(names[i], osm.getTileProvider().getTileSource().name());
			assertEquals(View.GONE, list.getVisibility());
			int picked = ((TextView) map.findViewById(ids[i])).getCurrentTextColor();
			// The picked entry's colour differs from that of the next entry in the list.
			assertTrue(picked != ((TextView) map.findViewById(ids[(i + 1) % 4])).getCurrentTextColor());
		}
		// New zoom bounds keep the layer
		((GIMapView) map.findViewById(R.id.GIMap)).setMinZoom(5);
		assertEquals("OpenStreet", osm.getTileProvider().getTileSource().name());
	}

	@Test
	public void drawersToggleOverlays() {
		LinearLayout left = (LinearLayout) map.findViewById(R.id.layersLeft);
		LinearLayout right = (LinearLayout) map.findViewById(R.id.layersRight);
		assertEquals(5, left.getChildCount());
		assertEquals(5, right.getChildCount());
		Layer opr = (Layer) left.getChildAt(0);
		assertEquals(map.getString(R.string.layer_opr_1), ((TextView) opr.findViewById(R.id.layerText)).getText().toString());
		assertNotNull(((ImageView) opr.findViewById(R.id.layerIcon)).getDrawable());

		int overlays = osm.getOverlays().size();
		opr.performClick();
		assertTrue(opr.isSelected());
		// The first click appends a TilesOverlay at the end of the list; the second takes it off
		// again.
		assertEquals(overlays + 1, osm.getOverlays().size());
		assertTrue(osm.getOverlays().get(overlays) instanceof TilesOverlay);
		opr.performClick();
		assertFalse(opr.isSelected());
		assertEquals(overlays, osm.getOverlays().size());
		// The check alone flips, with no overlay
		opr.setSelected();
		assertTrue(opr.isSelected());
		assertEquals(overlays, osm.getOverlays().size());

		SlidingDrawer sliderLeft = (SlidingDrawer) map.findViewById(R.id.sliderLeft);
		SlidingDrawer sliderRight = (SlidingDrawer) map.findViewById(R.id.sliderRight);
		sliderLeft.open();
		// A tap on the handle's word opens its drawer
		View handle = map.findViewById(R.id.tabLayersRight);
		// The point is the handle's centre in the right drawer's coordinates; opening the right
		// drawer closes the left one.
		tap(sliderRight, handle.getLeft() + handle.getWidth() / 2, handle.getTop() + handle.getHeight() / 2);
		assertTrue(Device.waitFor(() -> sliderRight.isOpened() && !sliderLeft.isOpened(), 3000));
	}

	@Test
	public void optionsFullscreenCompassPosition() {
		click(R.id.optionFullScreen);
		// Fullscreen hides Main's static banner and menu views; a second click shows them again.
		assertEquals(View.GONE, Main.Banner.getVisibility());
		assertEquals(View.GONE, Main.Menu.getVisibility());
		click(R.id.optionFullScreen);
		assertEquals(View.VISIBLE, Main.Banner.getVisibility());
		assertEquals(View.VISIBLE, Main.Menu.getVisibility());

		ImageView compass = (ImageView) map.findViewById(R.id.optionCompass);
		click(R.id.optionCompass);
		assertEquals(R.drawable.option_direction_on, shadowOf(compass.getDrawable()).getCreatedFromResId());
		click(R.id.optionCompass);
		assertEquals(R.drawable.option_direction_off, shadowOf(compass.getDrawable()).getCreatedFromResId());

		ImageView position = (ImageView) map.findViewById(R.id.optionPosition);
		click(R.id.optionPosition);
		assertEquals(R.drawable.option_position_on, shadowOf(position.getDrawable()).getCreatedFromResId());
		// No fix yet
		assertNull(((GIMapView) map.findViewById(R.id.GIMap)).getGPSPosition());
		// The location overlay is added at once, even with no fix, and taken off on the second
		// click.
		assertTrue(osm.getOverlays().stream().anyMatch(o -> o instanceof MyLocationOverlay));
		click(R.id.optionPosition);
		assertEquals(R.drawable.option_position_off, shadowOf(position.getDrawable()).getCreatedFromResId());
		assertFalse(osm.getOverlays().stream().anyMatch(o -> o instanceof MyLocationOverlay));
	}

	@Test
	public void partnerLogoInsideTheBoxOpensDetail() {
		ImagePartner logo = (ImagePartner) map.findViewById(R.id.imagepartner);
		// Bern at zoom 12: a move hands the visible box on to the logo
		GIMapView.setZoom(12);
		GIMapView.setCenter(new GIWgsPoint(46.948, 7.447));
		Device.draw(main);
		// The move hands the visible box to the logo's static BOUNDS as west, south, east and
		// north in degrees, E6 values divided by 1E6, joined by %7C, the URL encoding of '|'.
		osm.scrollBy(1, 1);
		BoundingBoxE6 box = osm.getBoundingBox();
		assertEquals("bbox=" + box.getLonWestE6() / 1E6 + "%7C" + box.getLatSouthE6() / 1E6 + "%7C" + box.getLonEastE6() / 1E6
				+ "%7C" + box.getLatNorthE6() / 1E6, ReflectionHelpers.getStaticField(ImagePartner.class, "BOUNDS"));

		// Cleared so that the wait below sees only a partner loaded by this update.
		Partner.setLast(null);
		logo.enablePartnerUpdateTask();
		assertTrue(Device.waitFor(() -> Partner.getLast() != null, 5000));
		Partner p = Partner.getLast();
		// The loaded partner lies inside the visible box and has a logo.
		assertTrue(p.name, box.contains(new GeoPoint(p.pt.lat, p.pt.lng)));
		assertNotNull(p.logo);

		logo.performClick();
		Detail detail = Device.start(started());
		assertEquals(p.name, ((TextView) detail.findViewById(R.id.detTitle)).getText().toString());
	}

	@Test
	public void pinOpensLabelThatOpensDetail() {
		Partner p = new PartnerSearch("", "Bern", -1, null, 0).get().get(0);
		Map.removeMarkers();
		Map.addMarker(p);
		GIMapView.setZoom(14);
		GIMapView.setCenter(new GIWgsPoint(p.pt.lat, p.pt.lng));
		Device.draw(main);
		// toMapPixels gives the point in whole-map pixels; taking off the scroll and adding half
		// the view size gives view coordinates, and the tap then lands 10 px right of and 10 px
		// above the point.
		android.graphics.Point at = osm.getProjection().toMapPixels(new GeoPoint(p.pt.lat, p.pt.lng), null);
		int x = at.x - osm.getScrollX() + osm.getWidth() / 2 + 10, y = at.y - osm.getScrollY() + osm.getHeight() / 2 - 10;
		tap(osm, x, y);
		View label = osm.findViewById(R.id.bubble_label);
		assertNotNull(label);
		assertEquals(p.name, ((TextView) label.findViewById(R.id.bubble_title)).getText().toString());

		label.performClick();
		Intent intent = started();
		// The label's click starts Detail with the partner's id in the partnerid extra.
		assertEquals(p.id, intent.getStringExtra("partnerid"));
		Detail detail = Device.start(intent);
		assertEquals(p.name, ((TextView) detail.findViewById(R.id.detTitle)).getText().toString());
	}

	@Test
	public void goToMapFromDetailAndBack() {
		// A Bern marker is added first; after Go to map the last overlay holds only the one Sion
		// partner.
		Map.addMarker(new PartnerSearch("", "Bern", -1, null, 0).get().get(0));
		Partner p = new PartnerSearch("", "Sion", -1, null, 0).get().get(0);
		Partners.showDetails(map, p, R.layout.banner);
		Intent request = started();
		Detail detail = Device.start(request);
		detail.findViewById(R.id.detGoToMap).performClick();
		// The detail result reaches the map's activity under DETAIL_RESULT; the looper step after
		// it lets the map act on it.
		Device.tabResult(map, PartnerList.DETAIL_RESULT, detail);
		Device.waitFor(() -> true, 0);
		assertEquals(1, ((ItemizedIconOverlay<?>) osm.getOverlays().get(osm.getOverlays().size() - 1)).size());
		// The map shows Sion at zoom 14 with the menu hidden.
		assertEquals(14, GIMapView.getZoom());
		assertEquals(p.pt.lat, osm.getMapCenter().getLatitudeE6() / 1E6, 0.001);
		assertEquals(View.GONE, Main.Menu.getVisibility());

		// Back reopens the same partner's detail, brings the menu back and stays on the Map tab.
		map.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		assertEquals(p.id, started().getStringExtra("partnerid"));
		assertTrue(Device.waitFor(() -> Main.Menu.getVisibility() == View.VISIBLE, 3000));
		assertEquals(Main.TAB_MAP, main.getTabHost().getCurrentTab());
	}

	@Test
	public void tilesListenerCounts() {
		TilesListener.OnTilesStartLoading(5);
		// Starting a load of 5 resets the loaded count; two OnTileLoaded calls give 2, not either
		// argument, and a new start of 7 resets it to 0.
		TilesListener.OnTileLoaded(4);
		TilesListener.OnTileLoaded(3);
		assertEquals(2, TilesListener.getTilesLoaded());
		assertEquals(5, TilesListener.getTilesToLoad());
		TilesListener.OnTilesStartLoading(7);
		assertEquals(0, TilesListener.getTilesLoaded());
		assertEquals(7, TilesListener.getTilesToLoad());

		// A new listener, as a new map screen sets: the timer of the old one stops
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		TilesListener.setOnTilesListener(null);
		TilesListener.setOnTilesListener(null);
		// java.util.Timer names its threads Timer-N by default; exactly one new such thread left
		// within 1 s means setting the second listener stopped the first one's timer.
		assertTrue(Device.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).count() == 1, 1000));
	}
}
