/*
 * Performs the same microdegree conversion as GIWgsPoint.toGoogle, for a [lat, lng] array; only
 * the first two entries are read.
 */
package ch.belletro.gimap.tools;

public class Geometry {
	public static int[] WgsToGoogle(double[] Point) {
		int[] coords = { (int) (Point[0] * 1e6), (int) (Point[1] * 1e6) };
		return coords;
	}
}
