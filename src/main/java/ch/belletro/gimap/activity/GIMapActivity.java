/*
 * Base activity for the map screens. It keeps display, language and toggle state in static fields
 * that GIMapOptionListener and other classes read and change. Subclasses hook in through initApp,
 * which runs once the map view reports that it has loaded. onCreate records the window manager and
 * display density and registers that load callback, and onDestroy clears the map view's cache,
 * turns position and compass off and drops the callback. Each button handler first lets
 * GIMapOptionListener flip the shared flag and notify any listener, then applies the new value.
 */
package ch.belletro.gimap.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import ch.belletro.gimap.R;
import ch.belletro.gimap.listener.GIMapLoadListener;
import ch.belletro.gimap.listener.GIMapOptionListener;
import ch.belletro.gimap.view.GIMapView;

public class GIMapActivity extends Activity {

	/**
	 * Reset to APP_EMPTY on every onCreate.
	 */
	public static int APP_THEME = 0;

	// Layout
	public static final int APP_EMPTY = 1;
	public static final int APP_MAPTOOLS = 2;
	public static final int APP_GEOLAYER = 3;

	// Language
	public static String LOCAL = "fr";
	public static String[] LOCALS = { "fr", "de", "en" };

	// Display
	public static WindowManager wManager;
	public static boolean isFullscreen = false;
	public static boolean isPosition = false;
	public static boolean isCompass = false;

	// Pixel size
	public static float DENSITY = 1;

	// Toasts
	private static Handler NO_DATA = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Uses the map view's static context, so that context must be set before msgNoData is
			// called.
			Toast.makeText(GIMapView.CONTEXT, R.string.offline, Toast.LENGTH_LONG).show();
		}
	};

	protected GIMapOptionListener MapOptionListener = new GIMapOptionListener();

	public void setOnMapOptionListener(GIMapOptionListener.OnMapOptionListener listener) {
		GIMapOptionListener.setOnMapOptionListener(listener);
	}

	public void setOnMapLoadListener(GIMapLoadListener.OnMapLoadListener listener) {
		GIMapLoadListener.setOnMapLoadListener(listener);
	}

	/**
	 * Posts to the Handler, which is bound to the looper of the thread that first loaded this
	 * class, so the toast shows on that thread whatever thread calls this.
	 */
	public static void msgNoData() {
		NO_DATA.sendEmptyMessage(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		wManager = getWindowManager();

		// Display resolution
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Density is the dp-to-pixel scale; at 2.0, a 10 dp span covers 20 px.
		DENSITY = dm.density;

		APP_THEME = APP_EMPTY;

		setOnMapLoadListener(new GIMapLoadListener.OnMapLoadListener() {
			@Override
			public void onMapViewLoaded() {
				initApp();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		GIMapView.refresh();
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		GIMapView.clearCache();
		GIMapView.setPosition(false);
		System.gc();
		// The compass is switched off only on Honeycomb and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			GIMapView.setCompass(false);
		// The static slot lets go of this activity
		setOnMapLoadListener(null);
	}

	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	protected void initApp() {
		// Just to override
	}

	// Full Screen
	public void setFullscreen(View v) {
		// The toggle must run first: it flips isFullscreen, and the branches below read the new
		// value.
		MapOptionListener.OnFullscreenClicked();
		if (isFullscreen) {
			setUINavigation(v, isFullscreen);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			setUINavigation(v, isFullscreen);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setUINavigation(View v, boolean hide) {
		if (hide) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	// Switch Compass On/Off
	public void setCompass(View v) {
		MapOptionListener.OnCompassClicked();
		// isCompass has just been flipped by the listener call, so the new state is passed to the
		// map view.
		GIMapView.setCompass(isCompass);
	}

	// Position On/Off
	public void setPosition(View v) {
		MapOptionListener.OnPositionClicked();
		// Same order as setCompass: the flag is flipped first, then applied.
		GIMapView.setPosition(isPosition);
	}
}
