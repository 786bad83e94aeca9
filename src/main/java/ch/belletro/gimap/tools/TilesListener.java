/*
 * Tracks tile loading in static counters and relays start, per-tile and finished events to one
 * static listener. OnTilesStartLoading resets the count, and OnTileLoaded bumps it and stamps the
 * time. A Timer started by setOnTilesListener reports loading as finished once few tiles remain
 * and none has arrived for a while.
 */
package ch.belletro.gimap.tools;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.osmdroid.custom.MapTileModuleProviderBase;

public class TilesListener {
	private static OnTilesListener onTilesListener;

	private static int TilesLoaded = 0;
	private static int TilesToLoad = 0;

	/**
	 * Time of the last tile to arrive; the timer measures quiet time against it.
	 */
	private static Date lastLoad = new Date();
	private static Timer timer;
	/**
	 * Quiet time in ms before the timer reports loading as finished: the first value applies on
	 * Wi-Fi, the second on any other network.
	 */
	private static int tolwifi = 2000;
	private static int tol3g = 3000;
	
	public interface OnTilesListener {
		public void onTilesStartLoading(int toLoad);

		public void onTilesLoaded();

		public void onTileLoaded(int pending);
	}

	/**
	 * Every call starts a Timer that checks every 3000 ms, in place of the one before. The
	 * callback runs on the timer thread, not the UI thread.
	 */
	public static void setOnTilesListener(OnTilesListener listener) {
		// Freeze check
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		TimerTask freeze = new TimerTask() {
			@Override
			public void run() {
				// Example: with 20 to load and 18 loaded, 2 remain, which is under 3. If the last
				// tile came 2500 ms ago, Wi-Fi (2000) fires, but another network (3000) waits.
				// Nothing is reset after firing, so the event can fire again on each tick while
				// this holds.
				if (((TilesToLoad - TilesLoaded) < 3) || (MapTileModuleProviderBase.getPendingSize() < 1)) {
					Date now = new Date();
					int tolerance;
					if (Network.isWifi())
						tolerance = tolwifi;
					else
						tolerance = tol3g;
					if (((now.getTime() - lastLoad.getTime()) > tolerance))
						OnTilesLoaded();
				}
			}
		};
		// The first check runs at once, then every 3000 ms.
		timer.schedule(freeze, 0, 3000);

		onTilesListener = listener;
	}

	public static void OnTilesStartLoading(int toLoad) {
		// Must be called before the tiles' OnTileLoaded calls, or counts from an earlier load mix
		// in.
		TilesLoaded = 0;
		TilesToLoad = toLoad;
		if (onTilesListener != null)
			onTilesListener.onTilesStartLoading(toLoad);

	}

	public static void OnTilesLoaded() {
		if (onTilesListener != null)
			onTilesListener.onTilesLoaded();
	}

	public static void OnTileLoaded(int pending) {
		lastLoad = new Date();
		TilesLoaded++;
		if (onTilesListener != null)
			onTilesListener.onTileLoaded(pending);
	}

	public static int getTilesLoaded() {
		return TilesLoaded;
	}

	public static int getTilesToLoad() {
		return TilesToLoad;
	}
}
