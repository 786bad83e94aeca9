/*
 * Holds one static map listener and forwards zoom and move events to it. Calls are dropped while
 * none is set. Setting a new listener replaces the previous one for every instance.
 */
package ch.belletro.gimap.listener;

import ch.belletro.gimap.objects.GIWgsPoint;

public class GIMapListener {
	private static OnMapListener onMapListener;

	public interface OnMapListener {
		public void onMove(GIWgsPoint center);

		public void onZoom(int current);
	}

	public static void setOnMapListener(OnMapListener listener) {
		onMapListener = listener;
	}

	public void OnZoom(int current) {
		if (onMapListener != null)
			onMapListener.onZoom(current);
	}

	public void OnMove(GIWgsPoint center) {
		if (onMapListener != null)
			onMapListener.onMove(center);
	}
}
