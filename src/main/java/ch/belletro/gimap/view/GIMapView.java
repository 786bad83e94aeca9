/*
 * Hosts a tile map view inside a layout and drives it from static fields, so the constructor,
 * every instance method and the static helpers share one map, one set of controls and one marker
 * list. startMapping must run after construction and before any other call that touches MapOSM: it
 * builds the four base tile sources, inflates the layout and looks up the views, wires the
 * compass, location overlay and loading-bar listener, and adds the marker overlay. Tile-completion
 * handlers repaint the map and feed TilesListener, whose listener moves the progress bar. Callers
 * on other threads can post centre, zoom or extent changes through MapHandler.
 */
package ch.belletro.gimap.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.belletro.gimap.R;
import ch.belletro.gimap.activity.GIMapActivity;
import ch.belletro.gimap.listener.GIMapListener;
import ch.belletro.gimap.listener.GIMapLoadListener;
import ch.belletro.gimap.listener.GIMapMarkerListener;
import ch.belletro.gimap.objects.GIBoundingBox;
import ch.belletro.gimap.objects.GIMarker;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.gimap.tools.TilesListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.bonuspack.overlays.ItemizedOverlayWithBubble;
import org.osmdroid.custom.DefaultResourceProxy;
import org.osmdroid.custom.MapTileModuleProviderBase;
import org.osmdroid.custom.MapView;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;
import org.osmdroid.views.overlay.MyLocationOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.TilesOverlay;

public class GIMapView extends RelativeLayout implements MapListener {
	// /////////////////////////////////////////////////////////////////////////
	// Variables
	// /////////////////////////////////////////////////////////////////////////

	private final double MAP_DEFAULT_LATITUDE = 46.2313;
	private final double MAP_DEFAULT_LONGITUDE = 7.3624;
	/**
	 * Built from the two fields above, so it holds the default latitude and longitude in that
	 * order.
	 */
	private final GIWgsPoint MAP_DEFAULT_CENTER = new GIWgsPoint(MAP_DEFAULT_LATITUDE, MAP_DEFAULT_LONGITUDE);

	/**
	 * Set by every constructor call; the static helpers use it for inflating views, resources,
	 * providers and the sensor service.
	 */
	public static Context CONTEXT;

	/**
	 * Receives the move and zoom notifications raised in onScroll and onZoom.
	 */
	protected GIMapListener MapListener = new GIMapListener();

	/**
	 * Read by findViewsByIds: while false, LOADING_BAR is never looked up and stays as it was.
	 */
	private static boolean isMapLoadingBar = true;

	protected static ProgressBar LOADING_BAR;
	protected static TextView SCALE;
	protected static ImageView ivScale;

	/**
	 * Busolas
	 **/
	protected static ImageButton CompassButton;
	protected static ImageButton PositionButton;
	
	/**
	 * Osm definitions
	 */
	private static List<GIMarker> DEFAULT_MARKER_ARRAY = new ArrayList<GIMarker>();
	/**
	 * Overlay built over DEFAULT_MARKER_ARRAY; it is swapped for a new one whenever the marker
	 * list changes.
	 */
	private static ItemizedOverlay<GIMarker> DEFAULT_MARKERS;

	/**
	 * Holds at most one search pin; addSearchPoint removes the previous overlay before it adds a
	 * new one.
	 */
	private static ItemizedIconOverlay<OverlayItem> MAP_OVERLAY_SEARCH;

	private static MyLocationOverlay myLocation;
	protected static MapView MapOSM;

	protected static int SERVER_IDX = 4;
	private static int TileSize = 256;
	/**
	 * Filled by layer() and emptied by removeLayer and clearLayers; it records the extra tile
	 * overlays.
	 */
	private static List<TilesOverlay> TilesOverlayList = new ArrayList<TilesOverlay>();

	public static final int LAYER_TOPO = 0;
	public static final int LAYER_SATELLITE = 1;
	public static final int LAYER_STREET = 2;
	public static final int LAYER_OSM = 3;

	/**
	 * Index into Layers of the base layer last set by the int setBaseLayer; it stays 0
	 * (LAYER_TOPO) until that is called.
	 */
	public static int BASE_LAYER;

	/**
	 * Indexed by the four LAYER_ constants and filled by initBaseLayers; an entry is null until
	 * that has run.
	 */
	public static OnlineTileSourceBase[] Layers = new XYTileSource[4];

	protected static String DEFAULT_KEY = "YOUR_API_KEY";
	private static int MIN_ZOOM = 7;
	private static int MAX_ZOOM = 17;
	/**
	 * The tile source currently applied to MapOSM, reused by setMinZoom and setMaxZoom to reapply
	 * the rebuilt base layer.
	 */
	private static OnlineTileSourceBase BASE_OVERELAY;

	/**
	 * MAP Handler
	 */
	private static Handler MapBaseLayerLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes fall through, so only completed tiles repaint the map and
			// advance the loading count.
			switch (msg.what) {

			// A tile that failed to load is ignored.
			case MapTile.MAPTILE_SUCCESS_ID:
				MapOSM.postInvalidate();
				TilesListener.OnTileLoaded(MapTileModuleProviderBase
						.getPendingSize());
				break;
			}
		}
	};

	/**
	 * MAP Handler Layer
	 */
	private static Handler MapLayerLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Same work as the base-layer handler; it is handed to each extra overlay's provider
			// in layer().
			case MapTile.MAPTILE_SUCCESS_ID:
				MapOSM.postInvalidate();
				TilesListener.OnTileLoaded(MapTileModuleProviderBase
						.getPendingSize());
				break;
			}
		}
	};

	/**
	 * MAP Loading Handler
	 */
	private static Handler LoadingBarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be a Boolean: true shows the bar, false hides it; with no bar nothing
			// happens.
			if (LOADING_BAR != null) {
				boolean on = (Boolean) msg.obj;
				if (on) {
					LOADING_BAR.setVisibility(View.VISIBLE);
				}

				else {
					LOADING_BAR.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	/**
	 * MAP UPDATE SCALE HANDLER
	 */
	private static Handler UpdateScaleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be an Integer in metres; above 2000 it is shown in whole kilometres by
			// integer division, so 2500 shows "2 km" while 2000 still shows "2000 m".
			int distance = (Integer) msg.obj;
			if (SCALE != null) {
				if (distance > 2000) {
					SCALE.setText(String.valueOf(distance / 1000) + " km");
				} else {
					SCALE.setText(String.valueOf(distance) + " m");
				}
			}
		}
	};

	/**
	 * MAP HANDLER
	 */

	public static Handler MapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// what 0 centres on a GIWgsPoint, 1 zooms to an Integer level, 2 fits a BoundingBoxE6;
			// any other code is ignored, and obj must match the type for its code.
			if (msg.what == 0) {
				setCenter((GIWgsPoint) msg.obj);
			} else if (msg.what == 1) {
				setZoom((Integer) msg.obj);
			} else if (msg.what == 2) {
				setZoomExtent((BoundingBoxE6) msg.obj);
			}

		}
	};

	/**
	 * MAP HANDLER Invalidate
	 */

	private static Handler MapHandlerInvalidate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Calls invalidate directly, which posting through this handler places on the
			// handler's looper thread.
			MapOSM.invalidate();
		}
	};

	/**
	 * Compass Listener
	 */
	private static SensorManager CompassManager;
	private static Sensor Compass;
	/**
	 * Registered and unregistered only by setCompass.
	 */
	private static final SensorEventListener CompassListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@SuppressLint("NewApi")
		@Override
		public void onSensorChanged(SensorEvent event) {

			// Turns the map opposite to the first sensor value, so a reading of 90 rotates the map
			// to -90 degrees and keeps it aligned with that heading.
			MapOSM.setRotation(-event.values[0]);

		}
	};

	// --------------------------------------------------------

	// nothing 2 do onclick
	private static ItemizedIconOverlay.OnItemGestureListener<OverlayItem> OnItemClickNothing = new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
		@Override
		public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
			// Returning true marks the tap as handled, so the search pin reacts to neither tap nor
			// long press.
			return true;
		}

		@Override
		public boolean onItemLongPress(final int index, final OverlayItem item) {
			return true;
		}
	};

	/**
	 * Both setters store the listener through a static method, so the last one set applies to all
	 * views.
	 */
	public void setOnMapListener(GIMapListener.OnMapListener o) {
		GIMapListener.setOnMapListener(o);
	}

	public void setOnMapMarkerListener(GIMapMarkerListener.OnMapMarkerListener o) {
		GIMapMarkerListener.setOnMapMarkerListener(o);
	}

	// /////////////////////////////////////////////////////////////////////////
	// METHODS - LIFECYCLE
	// /////////////////////////////////////////////////////////////////////////
	public GIMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored statically, so a later view's context replaces an earlier one's.
		CONTEXT = context;
	}

	/**
	 * Scale Update
	 */
	protected void updateScale() {
		// Measuring first gives a usable width when the image has not been laid out yet and
		// getWidth still returns 0.
		ivScale.measure(GIMapActivity.wManager.getDefaultDisplay().getWidth(),
				GIMapActivity.wManager.getDefaultDisplay().getHeight());
		int width = ivScale.getWidth();

		if (width == 0) {
			width = ivScale.getMeasuredWidth();
		}

		MapView.Projection mProjection = MapOSM.getProjection();
		// Projects two screen points width pixels apart along the left edge, so the scale text
		// gives the ground distance covered by the scale image's width.
		IGeoPoint currentPoint = mProjection.fromPixels(0f, 0f);
		IGeoPoint nextPoint = mProjection.fromPixels(0f, width);

		int distance = ((GeoPoint) currentPoint).distanceTo(nextPoint);

		// The distance goes through UpdateScaleHandler, which writes it into the SCALE text on
		// that handler's thread.
		Message msg = new Message();
		msg.obj = distance;

		UpdateScaleHandler.sendMessage(msg);
	}

	public void startMapping() {
		// The order matters: initMapView calls setBaseLayer, which reads the Layers built just
		// before, and initMapControls needs MapOSM, which findViewsByIds sets during initMapView.
		GIMapActivity.LOCAL = Locale.getDefault().getLanguage();

		// initiation of the layers differents layers
		initBaseLayers();

		// initiation of the parameters for the mapview
		initMapView();

		// initiation of the controls buttons
		initMapControls();

		// notify that the map view is loaded
		GIMapLoadListener.OnMapViewLoaded();

		// start the loading bar
		TilesListener.OnTilesStartLoading(MapOSM.getTileProvider()
				.getTileCache().mCachedTiles.size());

		// Needs ivScale and MapOSM, which findViewsByIds has set by this point.
		updateScale();

		// Built after the other setup so that it comes after them in the overlay list.
		DEFAULT_MARKERS = new ItemizedOverlayWithBubble<GIMarker>(getContext(),
				DEFAULT_MARKER_ARRAY, MapOSM);
		MapOSM.getOverlays().add(DEFAULT_MARKERS);

	}

	/**
	 * Creates the location overlay without adding it; setPosition and setGPSTrack add and remove
	 * it.
	 */
	private void initMapControls() {
		MapOSM.setMultiTouchControls(true);
		DefaultResourceProxy resourceProxy = new DefaultResourceProxy(
				CONTEXT);
		myLocation = new MyLocationOverlay(MapOSM.getContext(), MapOSM,
				resourceProxy);

		CompassManager = (SensorManager) CONTEXT
				.getSystemService(Context.SENSOR_SERVICE);

		// When the device has no orientation sensor, Compass stays null.
		try {
			Compass = CompassManager.getSensorList(Sensor.TYPE_ORIENTATION)
					.get(0);
		} catch (IndexOutOfBoundsException e) {

		}

		// One listener instance keeps toLoad between calls, so the total set at the start of
		// loading is what each later tile count is compared with.
		TilesListener.setOnTilesListener(new TilesListener.OnTilesListener() {

			private int toLoad = 0;

			// The expected tile count grows with the overlays: with 2 overlays and a value of 30,
			// toLoad is (2 + 1) * 30 = 90.
			@Override
			public void onTilesStartLoading(int valeur) {

				// affichage du loading bar
				toLoad = (MapOSM.getOverlays().size() + 1) * valeur;

				Message msg = new Message();
				msg.obj = true;
				LoadingBarHandler.sendMessage(msg);

				if (LOADING_BAR != null) {
					LOADING_BAR.setMax(toLoad);
				}
			}

			@Override
			public void onTilesLoaded() {

				if (LOADING_BAR != null) {
					LOADING_BAR.setMax(toLoad);
				}

				if (LOADING_BAR != null) {
					LOADING_BAR.setProgress(toLoad);
				}
				// hiding the loading bar

				Message msg = new Message();
				msg.obj = false;
				LoadingBarHandler.sendMessage(msg);

			}

			@Override
			public void onTileLoaded(int valeur) {

				// Once the shared loaded count reaches toLoad, the bar is filled and hidden;
				// before that its progress follows the count, so 45 of 90 shows half.
				if (TilesListener.getTilesLoaded() >= toLoad) {
					onTilesLoaded();
				} else {
					if (LOADING_BAR != null) {
						LOADING_BAR.setProgress(TilesListener.getTilesLoaded());
					}
				}

			}
		});
	}

	private void initBaseLayers() {

		// Each call rebuilds all four sources with the current MIN_ZOOM, MAX_ZOOM and DEFAULT_KEY.
		// It also points BASE_OVERELAY at the rebuilt source of BASE_LAYER, so callers that reapply
		// BASE_OVERELAY keep the layer shown.
		Layers[LAYER_SATELLITE] = new XYTileSource("Satellite", null,
				MIN_ZOOM, MAX_ZOOM, TileSize, ".png",
				"http://mc1.tiles.example/wms-c/" + DEFAULT_KEY
						+ "/gimaps/1.0.0/satellite/");

		Layers[LAYER_STREET] = new XYTileSource("Street", null, MIN_ZOOM,
				MAX_ZOOM, TileSize, ".png", "http://mc1.tiles.example/wms-c/"
						+ DEFAULT_KEY + "/gimaps/1.0.0/street/");

		Layers[LAYER_TOPO] = new XYTileSource("Topo", null, MIN_ZOOM, MAX_ZOOM,
				TileSize, ".png", "http://mc1.tiles.example/wms-c/" + DEFAULT_KEY
						+ "/topomaps/1.0.0/ch/");

		Layers[LAYER_OSM] = new XYTileSource("OpenStreet", null, MIN_ZOOM,
				MAX_ZOOM, TileSize, ".png", "http://tile.openstreetmap.org/");

		BASE_OVERELAY = Layers[BASE_LAYER];

	}

	/**
	 * Overridable layout id that initMapView inflates into this view.
	 */
	protected int getView() {
		return R.layout.empty;
	}

	protected void findViewsByIds() {

		// MapOSM, SCALE and ivScale are looked up every time; the loading bar only when it is
		// enabled.
		if (isMapLoadingBar) {
			LOADING_BAR = (ProgressBar) findViewById(R.id.mapLoading);
		}

		MapOSM = (MapView) findViewById(R.id.mapOsm);

		SCALE = (TextView) findViewById(R.id.Scale);
		ivScale = (ImageView) findViewById(R.id.mapScaleImage);
	}

	/**
	 * Must run before MapOSM is used, since it inflates the layout that holds the map view.
	 */
	protected void initMapView() {
		inflate(CONTEXT, getView(), this);
		findViewsByIds();

		// Starts on the street layer at zoom 14, centred on the default point.
		setBaseLayer(LAYER_STREET);

		MapOSM.getController().setZoom(14);

		int[] centerCoords = MAP_DEFAULT_CENTER.toGoogle();
		MapOSM.getController().setCenter(
				new GeoPoint(centerCoords[0], centerCoords[1]));

		MapOSM.setMapListener(this);
	}

	/**
	 * Gives -1 while no map view has been found yet, so callers can tell it apart from a real
	 * level.
	 */
	public static int getZoom() {
		if (MapOSM != null) {
			return MapOSM.getZoomLevel();
		}

		return -1;
	}

	public static void setCenter(GIWgsPoint center) {
		int[] centerCoords = center.toGoogle();

		MapOSM.getController().setCenter(
				new GeoPoint(centerCoords[0], centerCoords[1]));
	}

	public GIWgsPoint getCenter() {
		// E6 values are divided back to degrees, so 46231300 becomes 46.2313; this gives null
		// until the map view is found.
		return MapOSM != null ? new GIWgsPoint(MapOSM.getMapCenter()
				.getLatitudeE6() / 1E6, MapOSM.getMapCenter().getLongitudeE6() / 1E6)
				: null;
	}

	public GIBoundingBox getBounds() {
		BoundingBoxE6 bboxe6 = MapOSM.getBoundingBox();
		// min is the south-west corner and max the north-east corner of the visible area.
		GIWgsPoint min = new GIWgsPoint(
				bboxe6.getLatSouthE6() / 1E6,
				bboxe6.getLonWestE6() / 1E6);
		GIWgsPoint max = new GIWgsPoint(
				bboxe6.getLatNorthE6() / 1E6,
				bboxe6.getLonEastE6() / 1E6);

		return new GIBoundingBox(min, max);

	}

	/**
	 * Changer de layer de base
	 * 
	 * @param layer
	 */
	public static void setBaseLayer(int layer) {
		// Clearing the cache keeps tiles of the old source from being drawn, and the base handler
		// is attached before the source changes so the new tiles report through it.
		BASE_LAYER = layer;
		BASE_OVERELAY = Layers[layer];
		MapOSM.getTileProvider().clearTileCache();
		MapOSM.getTileProvider().setTileRequestCompleteHandler(
				MapBaseLayerLoadingHandler);
		MapOSM.setTileSource(BASE_OVERELAY);
	}

	/**
	 * Changer de layer de base
	 * 
	 * @param layer
	 */
	private static void setBaseLayer(OnlineTileSourceBase layer) {
		// Same as the int version but leaves BASE_LAYER unchanged, so it can reapply a rebuilt
		// source without changing the recorded index.
		BASE_OVERELAY = layer;
		MapOSM.getTileProvider().clearTileCache();
		MapOSM.getTileProvider().setTileRequestCompleteHandler(
				MapBaseLayerLoadingHandler);
		MapOSM.setTileSource(BASE_OVERELAY);
	}

	/**
	 * tilesoverlay
	 * 
	 * @param name
	 * @param url
	 * @param min_zoom
	 * @param max_zoom
	 * @param tilesize
	 * @return
	 */
	protected static TilesOverlay layer(String name, String url, int min_zoom,
			int max_zoom, int tilesize) {

		OnlineTileSourceBase tilesource;

		// Any other tile size falls back to 256, so a request for 300 builds a 256 source.
		if (tilesize == 256 || tilesize == 512) {
			tilesource = new XYTileSource(name, null, min_zoom, max_zoom,
					tilesize, ".png", url);
		} else {
			tilesource = new XYTileSource(name, null, min_zoom, max_zoom, 256,
					".png", url);
		}

		// Each overlay gets its own provider, which reports completed tiles to
		// MapLayerLoadingHandler.
		MapTileProviderBasic MyMapProvider = new MapTileProviderBasic(CONTEXT);
		MyMapProvider.setTileSource(tilesource);

		MyMapProvider.setTileRequestCompleteHandler(MapLayerLoadingHandler);
		TilesOverlay tileoverlay = new TilesOverlay(MyMapProvider, CONTEXT);
		tileoverlay.setLoadingBackgroundColor(Color.TRANSPARENT);

		// removeLayer takes it out again; clearLayers empties it.
		TilesOverlayList.add(tileoverlay);

		return tileoverlay;

	}

	/**
	 * Tiles layer
	 * 
	 * @param name
	 * @param url
	 * @param min_zoom
	 * @param max_zoom
	 * @param tilesize
	 * @return
	 */
	public static TilesOverlay addLayer(String name, String url, int min_zoom,
			int max_zoom, int tilesize) {
		TilesOverlay tileoverlay = layer(name, url, min_zoom, max_zoom,
				tilesize);

		// Restarts the loading count from the base cache size before the overlay is added, then
		// asks for a repaint through MapHandlerInvalidate.
		TilesListener.OnTilesStartLoading(MapOSM.getTileProvider()
				.getTileCache().mCachedTiles.size());

		MapOSM.getOverlays().add(tileoverlay);
		MapHandlerInvalidate.sendEmptyMessage(0);

		return tileoverlay;
	}

	/**
	 * Tiles layer from a overlay
	 * 
	 * @param tileoverlay
	 * @return
	 */
	protected static TilesOverlay addLayer(TilesOverlay tileoverlay) {
		// Re-adds an overlay built earlier, for example one taken out with removeLayer, with the
		// same loading restart and repaint as the other addLayer.
		TilesListener.OnTilesStartLoading(MapOSM.getTileProvider()
				.getTileCache().mCachedTiles.size());
		MapOSM.getOverlays().add(tileoverlay);
		MapHandlerInvalidate.sendEmptyMessage(0);
		return tileoverlay;
	}

	/**
	 * Remove a tiles overlay
	 * 
	 * @param tilesoverlay
	 */
	public static void removeLayer(TilesOverlay tilesoverlay) {
		System.gc();
		// Takes the overlay off the map, forgets it, then detaches it from the map view.
		MapOSM.getOverlays().remove(tilesoverlay);
		// Its own provider's threads and cache go with it
		TilesOverlayList.remove(tilesoverlay);
		tilesoverlay.onDetach(MapOSM);
	}

	/**
	 * Set zoom
	 * 
	 * @param zoom
	 */
	public static void setZoom(int zoom) {
		MapOSM.getController().setZoom(zoom);
	}

	/**
	 * Set direction compass
	 * 
	 * @param visible
	 */
	@SuppressLint("NewApi")
	public static void setCompass(boolean visible) {

		if (visible) {
			if (CompassButton != null) {
				CompassButton
						.setImageResource((R.drawable.option_direction_on));
			}

			// When no orientation sensor was found, Compass is null here.
			CompassManager.registerListener(CompassListener, Compass,
					SensorManager.SENSOR_DELAY_NORMAL);

			// Negative margins stretch the map 300 px past every edge of its parent while it
			// rotates; the off branch sets them back to zero and the rotation to 0.
			MarginLayoutParams margin = (MarginLayoutParams) MapOSM
					.getLayoutParams();
			margin.setMargins(-300, -300, -300, -300);
			MapOSM.setLayoutParams(margin);
		} else {

			if (CompassButton != null) {
				CompassButton
						.setImageResource((R.drawable.option_direction_off));
			}
			CompassManager.unregisterListener(CompassListener);
			MapOSM.setRotation(0);

			MarginLayoutParams margin = (MarginLayoutParams) MapOSM
					.getLayoutParams();
			margin.setMargins(0, 0, 0, 0);
			MapOSM.setLayoutParams(margin);

		}
	}

	/**
	 * Set display position
	 * 
	 * @param visible
	 */
	public static void setPosition(boolean visible) {
		if (visible) {

			if (PositionButton != null) {
				PositionButton
						.setImageResource((R.drawable.option_position_on));
			}
			// The overlay is added on each call with true, so calling twice without false in
			// between adds it twice.
			myLocation.enableMyLocation();
			MapOSM.getOverlays().add(myLocation);
			// Pans to the user's location once the first fix arrives.
			myLocation.runOnFirstFix(new Runnable() {

				@Override
				public void run() {
					MapOSM.getController().animateTo(
							myLocation.getMyLocation());

				}
			});
		} else {

			if (PositionButton != null) {
				PositionButton
						.setImageResource((R.drawable.option_position_off));
			}
			myLocation.disableMyLocation();
			MapOSM.getOverlays().remove(myLocation);
		}
	}

	/**
	 * GPS Got Location Position
	 */
	public GIWgsPoint getGPSPosition() {
		// Needs startMapping to have created myLocation.
		GeoPoint Point = myLocation.getMyLocation();
		// null until the first fix
		if (Point == null)
			return null;
		return new GIWgsPoint(Point.getLatitudeE6() / 1E6,
				Point.getLongitudeE6() / 1E6);
	}

	/**
	 * GPS track position set kind of tracker option
	 */
	public void setGPSTrack(boolean visible) {
		if (visible) {

			myLocation.enableMyLocation();
			// Like setPosition(true) but also follows the location, and it leaves the position
			// button image unchanged.
			myLocation.enableFollowLocation();
			MapOSM.getOverlays().add(myLocation);
			myLocation.runOnFirstFix(new Runnable() {

				@Override
				public void run() {
					MapOSM.getController().animateTo(
							myLocation.getMyLocation());

				}
			});
		} else {
			myLocation.disableMyLocation();
			myLocation.disableFollowLocation();
			MapOSM.getOverlays().remove(myLocation);
		}
	}

	/**
	 * Set Min zoom before to reload tiles
	 * 
	 * @param zoomLevel
	 */
	public void setMinZoom(int zoomLevel) {
		MIN_ZOOM = zoomLevel;
		// Rebuilding the sources bakes the new zoom range into them; reapplying BASE_OVERELAY then
		// puts the rebuilt current layer on the map.
		initBaseLayers();
		setBaseLayer(BASE_OVERELAY);
	}

	/**
	 * Set Max zoom before to reload tiles
	 * 
	 * @param zoomLevel
	 */
	public void setMaxZoom(int zoomLevel) {
		MAX_ZOOM = zoomLevel;
		initBaseLayers();
		setBaseLayer(BASE_OVERELAY);
	}

	/**
	 * REmove all tiles & points & overlays / keep the map
	 */
	public static void clearCache() {
		// Removes every overlay, markers, search pin and location included, but leaves
		// TilesOverlayList and DEFAULT_MARKER_ARRAY as they are.
		MapOSM.getOverlays().clear();
		MapOSM.getTileProvider().clearTileCache();
	}

	/**
	 * Add search point
	 * 
	 * @param gi_point
	 */
	public static void addSearchPoint(GIWgsPoint gi_point) {

		// Only one search pin is kept: the previous overlay is taken off the map first.
		if (MAP_OVERLAY_SEARCH != null) {
			MapOSM.getOverlays().remove(MAP_OVERLAY_SEARCH);
		}
		Drawable marker = CONTEXT.getResources()
				.getDrawable(R.drawable.search);
		// Degrees are scaled to E6 integers with truncation, so 46.2313 becomes 46231300.
		GeoPoint pt = new GeoPoint((int) (gi_point.lat * 1E6),
				(int) (gi_point.lng * 1E6));
		MAP_OVERLAY_SEARCH = addPoint(pt, resizeToItem(marker));
		MapOSM.getOverlays().add(MAP_OVERLAY_SEARCH);
		// Search results are always shown at zoom 16, set first so the centre is not rounded at
		// the old zoom.
		setZoom(16);
		MapOSM.getController().setCenter(
				new GeoPoint(gi_point.lat, gi_point.lng));
		MapOSM.postInvalidate();
	}

	/**
	 * Builds an overlay holding a single point
	 */
	private static ItemizedIconOverlay<OverlayItem> addPoint(GeoPoint geopoint,
			Drawable marker) {

		// The item has an empty title and description and a marker centred on the point.
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		OverlayItem item = new OverlayItem("", "", geopoint);
		item.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
		item.setMarker(marker);
		items.add(item);

		DefaultResourceProxy resourceProxy = new DefaultResourceProxy(
				CONTEXT);
		ItemizedIconOverlay<OverlayItem> ptOverlay = new ItemizedIconOverlay<OverlayItem>(
				items, OnItemClickNothing, resourceProxy);

		return ptOverlay;

	}

	private static Drawable resizeToItem(Drawable image) {
		Bitmap d = ((BitmapDrawable) image).getBitmap();
		// Scales the icon to 20 x 20 pixels with filtering; it assumes the drawable is a
		// BitmapDrawable.
		image = new BitmapDrawable(CONTEXT.getResources(),
				Bitmap.createScaledBitmap(d, 20, 20, true));
		return image;
	}

	public static void clearLayers() {
		// Iterates a copy so removing from the live overlay list does not disturb the loop.
		for (Overlay o : new ArrayList<Overlay>(MapOSM.getOverlays())) {
			MapOSM.getOverlays().remove(o);
		}
		TilesOverlayList.clear();
	}

	public static void refresh() {
		MapOSM.invalidate();
	}

	@Override
	public boolean onScroll(ScrollEvent event) {
		MapListener.OnMove(this.getCenter());

		// The loading bar only restarts when more than 3 tiles are pending, so small pans leave it
		// alone.
		if (MapTileModuleProviderBase.getPendingSize() > 3) {
			TilesListener.OnTilesStartLoading(MapTileModuleProviderBase
					.getPendingSize());
		}

		// Returning false does not mark the event as consumed.
		return false;
	}

	@Override
	public boolean onZoom(ZoomEvent event) {
		// Restarts the loading count for the new zoom level, then refreshes the scale and tells
		// the listener the level.
		TilesListener.OnTilesStartLoading(MapOSM.getTileProvider()
				.getTileCache().mCachedTiles.size());

		new Thread() {
			public void run() {
				if (MapOSM.getZoomLevel() > 18) {
					MapOSM.getTileProvider().clearTileCache();
				}
			}
		}.start();

		updateScale();

		MapListener.OnZoom(this.getZoom());

		return false;
	}

	/**
	 * Zoom to extent
	 */
	public static void setZoomExtent(BoundingBoxE6 extent) {

		// Fits the map to the extent; MapHandler uses this for message code 2.
		MapOSM.zoomToBoundingBox(extent);

	}

	public void addMarker(String id, String title, GIWgsPoint gi_point) {

		GIMarker item = new GIMarker(title, "", new GeoPoint(gi_point.lat,
				gi_point.lng), getContext(), id);

		// Scales the pin to 50 x 50 without filtering; the lower-left hotspot puts that corner of
		// the icon on the point.
		Drawable icon = this.resize(getResources().getDrawable(
				R.drawable.pin_red));
		item.setMarker(icon);
		item.setMarkerHotspot(OverlayItem.HotspotPlace.LOWER_LEFT_CORNER);
		DEFAULT_MARKER_ARRAY.add(item);
		// The overlay is rebuilt over the grown list and put back, so each marker added moves it
		// to the end of the overlay list.
		MapOSM.getOverlays().remove(DEFAULT_MARKERS);
		DEFAULT_MARKERS = new ItemizedOverlayWithBubble<GIMarker>(getContext(),
				DEFAULT_MARKER_ARRAY, MapOSM, new GILabel(MapOSM));
		MapOSM.getOverlays().add(DEFAULT_MARKERS);

	}

	public void removeDefaultMarkers() {
		// Open labels are closed before the list is dropped, so none stay on screen for markers
		// that are gone.
		for (int i = 0; i < DEFAULT_MARKER_ARRAY.size(); i++) {
			GIMarker m = DEFAULT_MARKER_ARRAY.get(i);
			if (m != null) {
				GILabel l = m.getLabel();
				if (l != null)
					l.close();
			}
		}
		// A new list replaces the old one, so the overlay taken off the map keeps the old list and
		// the new one starts empty.
		DEFAULT_MARKER_ARRAY = new ArrayList<GIMarker>();
		MapOSM.getOverlays().remove(DEFAULT_MARKERS);
		DEFAULT_MARKERS = new ItemizedOverlayWithBubble<GIMarker>(getContext(),
				DEFAULT_MARKER_ARRAY, MapOSM);
		MapOSM.getOverlays().add(DEFAULT_MARKERS);
	}

	private Drawable resize(Drawable image) {
		Bitmap d = ((BitmapDrawable) image).getBitmap();
		Bitmap bitmapScaled = Bitmap.createScaledBitmap(d, 50, 50, false);
		return new BitmapDrawable(bitmapScaled);
	}

	public void zoomToBoundingBox(GIBoundingBox bbox) {
		// BoundingBoxE6 takes north, east, south, west in that order, hence max before min.
		BoundingBoxE6 bboxe6 = new BoundingBoxE6(bbox.max.lat, bbox.max.lng,
				bbox.min.lat, bbox.min.lng);
		this.MapOSM.zoomToBoundingBox(bboxe6);
	}

	public void isMapLoadingBar(boolean isMapLoadingBar) {
		ProgressBar maploading = (ProgressBar) findViewById(R.id.mapLoading);

		// Without a loading-bar view in the layout the call changes nothing; otherwise it switches
		// the bar on or off for later loading events.
		if (maploading != null) {

			if (isMapLoadingBar) {
				LOADING_BAR = (ProgressBar) findViewById(R.id.mapLoading);
				this.isMapLoadingBar = true;
			} else {
				LOADING_BAR = null;
				this.isMapLoadingBar = false;
			}
		}
	}
}
