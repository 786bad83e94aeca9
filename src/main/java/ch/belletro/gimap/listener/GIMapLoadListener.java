/*
 * Keeps one static callback for when the map view has loaded. Setting null, as GIMapActivity does
 * on destroy, makes OnMapViewLoaded do nothing.
 */
package ch.belletro.gimap.listener;

public class GIMapLoadListener {
	private static OnMapLoadListener onMapLoadListener;

	public interface OnMapLoadListener {
		public void onMapViewLoaded();
	}

	public static void setOnMapLoadListener(OnMapLoadListener listener) {
		onMapLoadListener = listener;
	}

	public static void OnMapViewLoaded() {
		if (onMapLoadListener != null)
			onMapLoadListener.onMapViewLoaded();
	}
}
