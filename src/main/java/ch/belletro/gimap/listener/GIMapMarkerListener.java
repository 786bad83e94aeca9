/*
 * Static relay for marker events. A single listener, held in a static field, receives the marker
 * selections and label clicks passed to the static methods, which do nothing while no listener is
 * set. A newly set listener replaces the previous one.
 */
package ch.belletro.gimap.listener;

import ch.belletro.gimap.objects.GIMarker;

public class GIMapMarkerListener {

	private static OnMapMarkerListener onMapMarkerListener;

	public interface OnMapMarkerListener {
		public void onMarkerSelected(GIMarker item);

		public void onMarkerLabelClicked(GIMarker item);
	}

	public static void setOnMapMarkerListener(OnMapMarkerListener listener) {
		onMapMarkerListener = listener;
	}

	public static void onMarkerSelected(GIMarker item) {
		if (onMapMarkerListener != null)
			onMapMarkerListener.onMarkerSelected(item);
	}

	public static void onMarkerLabelClicked(GIMarker item) {
		if (onMapMarkerListener != null)
			onMapMarkerListener.onMarkerLabelClicked(item);
	}
}
