/*
 * Serializable latitude and longitude pair in degrees.
 */
package ch.belletro.swissgeopartner.object;

import java.io.Serializable;

public class WgsPoint implements Serializable{
	
	private static final long serialVersionUID = 4526452118835419072L;
	
	public double lat;
	public double lng;
	public WgsPoint(double lat,double lng){this.lat=lat;this.lng=lng;}
	
	/**
	 * Scales degrees to integer microdegrees and truncates toward zero, so lat 46.9512345 becomes
	 * 46951234. The result holds latitude first, then longitude.
	 */
	public int[] toGoogle(){
		int[] coords = new int[2];
		coords[0] = (int)(lat*1E6);
		coords[1] = (int)(lng*1E6);
		return coords;
	}
}
