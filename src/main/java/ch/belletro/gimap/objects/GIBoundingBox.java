/*
 * Pairs two WGS points as the min and max corners of an area; their order is not checked.
 */
package ch.belletro.gimap.objects;

public class GIBoundingBox {
	public GIWgsPoint min;
	public GIWgsPoint max;

	public GIBoundingBox(GIWgsPoint min, GIWgsPoint max) {
		this.min = min;
		this.max = max;
	}
}
