/*
 * Relays the map option buttons to one static listener and owns the toggling of GIMapActivity's
 * static fullscreen, position and compass flags. Each toggle method flips its flag first, whether
 * or not a listener is set, and then passes the new value on, so callers should read the flag only
 * after calling. Layer list and layer selection events are only forwarded.
 */
package ch.belletro.gimap.listener;

import ch.belletro.gimap.activity.GIMapActivity;

public class GIMapOptionListener {
	/**
	 * Shared by all instances, so any instance notifies whichever listener was set last.
	 */
	private static OnMapOptionListener onMapOptionListener;

	public interface OnMapOptionListener {
		public void onFullscreenClicked(boolean isFullscreen);

		public void onLayersListed();

		public void onLayerSelected(int i);

		public void onPostionClicked(boolean isPosition);

		public void onCompassClicked(boolean isCompass);
	}

	public static void setOnMapOptionListener(OnMapOptionListener listener) {
		onMapOptionListener = listener;
	}

	public void OnFullscreenClicked() {
		if (GIMapActivity.isFullscreen)
			GIMapActivity.isFullscreen = false;
		else
			GIMapActivity.isFullscreen = true;

		if (onMapOptionListener != null)
			onMapOptionListener.onFullscreenClicked(GIMapActivity.isFullscreen);
	}

	public void OnLayersListed() {
		if (onMapOptionListener != null)
			onMapOptionListener.onLayersListed();
	}

	public void OnLayerSelected(int i) {
		if (onMapOptionListener != null)
			onMapOptionListener.onLayerSelected(i);
	}

	public void OnPositionClicked() {
		if (GIMapActivity.isPosition)
			GIMapActivity.isPosition = false;
		else
			GIMapActivity.isPosition = true;

		if (onMapOptionListener != null)
			onMapOptionListener.onPostionClicked(GIMapActivity.isPosition);
	}

	public void OnCompassClicked() {
		if (GIMapActivity.isCompass)
			GIMapActivity.isCompass = false;
		else
			GIMapActivity.isCompass = true;

		if (onMapOptionListener != null)
			onMapOptionListener.onCompassClicked(GIMapActivity.isCompass);
	}

}
