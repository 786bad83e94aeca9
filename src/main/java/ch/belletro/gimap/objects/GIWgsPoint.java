/*
 * WGS latitude/longitude pair that converts to integer microdegrees.
 */
package ch.belletro.gimap.objects;

public class GIWgsPoint {
	public double lat;
	public double lng;

	public GIWgsPoint(double aLat, double aLng) {
		this.lat = aLat;
		this.lng = aLng;
	}

	public int[] toGoogle() {
		// Scales by 1e6 and truncates toward zero, so (46.5, -7.25) gives (46500000, -7250000).
		int[] coords = { (int) (lat * 1e6), (int) (lng * 1e6) };
		return coords;
	}
}
