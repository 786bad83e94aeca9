/*
 * Holds one address lookup result as plain strings. The public key constants name the matching
 * JSON fields the parser reads. It is serializable, so it can be passed on whole.
 */
package ch.belletro.custom.object;

import java.io.Serializable;

public class Address implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Field names in each JSON result object; they also match the instance fields below.
	 */
	public static String STREET = "street";
	public static String CITY = "city";
	public static String ZIP = "zip";
	public static String LAT = "lat";
	public static String LNG = "lng";
	
	
	public String street;
	public String city;
	public String zip;
	public String lat;
	public String lng;

	public Address(String street, String city, String zip, String lat, String lng) {
		this.street = street;
		this.city = city;
		this.zip = zip;
		this.lat = lat;
		this.lng = lng;
	}
	
}
