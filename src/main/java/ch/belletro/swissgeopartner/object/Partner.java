/*
 * Holds one directory partner's contact, location and media data, with the logo kept as a Bitmap.
 * A Partner is built either from raw strings parsed by Download, where the coordinate strings
 * become a WgsPoint, or from a PartnerWithoutLogo, which loads the logo again from logourl. A
 * static slot holds one Partner that every caller shares.
 */
package ch.belletro.swissgeopartner.object;

import android.graphics.Bitmap;

import ch.belletro.custom.tools.Download;

import java.io.Serializable;

public class Partner implements Serializable {
	
	private static final long serialVersionUID = 4526452118835419072L;
	
	public String id;
	public WgsPoint pt;
	public String name_1;
	public String name_2;
	public String name			= "";
	public String street		= "";
	public String street_nb		= "";
	public String zip			= "";
	public String city			= "";
	public String tel			= "";
	public String fax			= "";
	public String email			= "";
	public String url			= "";
	public String description	= "";
	public String openinghours	= "";
	public String vcity			= "";
	public String logourl		= "";
	public Bitmap logo;
	public String[] categories;
	public String[] photos;
	public String[] videos;
	
	/**
	 * A single process-wide slot, set and read through setLast and getLast, with no link to any
	 * list of partners.
	 */
	private static Partner last;
	
	public static void setLast(Partner partner){
		last = partner;
	}
	
	public static Partner getLast(){
		return last;
	}
	
	/**
	 * An id of "-1" marks a partner that was not built from directory data.
	 */
	public Partner(){
		id = "-1";
	}
	
	/**
	 * Copies every field by reference, so the arrays are shared with the source. The logo is
	 * rebuilt by calling Download.getImageBitmap with the stored logourl.
	 */
	public Partner(PartnerWithoutLogo p) {
		id = p.id;
		pt = p.pt;
		name_1 = p.name_1;
		name_2 = p.name_2;
		name = p.name;
		street = p.street;
		street_nb = p.street_nb;
		zip = p.zip;
		city = p.city;
		tel = p.tel;
		fax = p.fax;
		email = p.email;
		url = p.url;
		description = p.description;
		openinghours = p.openinghours;
		vcity = p.vcity;
		categories = p.categories;
		photos = p.photos;
		videos = p.videos;
		logourl = p.logourl;
		logo = Download.getImageBitmap(p.logourl);
	}
	
	public Partner(String id,String lng,String lat,String name_1,String name_2,String name,String street,String street_nb,String zip,String city,String tel,String fax,String email,String url,String description,String vcity,Bitmap logo, String[] categories,String[] photos,String[] videos,String logourl, String openinghours) {
		WgsPoint ptTmp = null;
		this.id = id;
		try {
			Double dlng = Double.valueOf(lng);
			Double dlat = Double.valueOf(lat);
			// A point is made only when both values parse and are strictly positive. For example,
			// lng "7.44" and lat "46.95" give WgsPoint(46.95, 7.44), while "0", "-1" or "" leave
			// pt null; "" fails in valueOf and the exception is caught here.
			if(dlng>0 && dlat>0)ptTmp = new WgsPoint(dlat,dlng);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		pt			= ptTmp;
		this.name_1 = name_1;
		this.name_2 = name_2;
		this.name 	= name;
		this.street	= street;
		this.street_nb	= street_nb;
		this.zip	= zip;
		this.city	= city;
		this.tel	= tel;
		this.fax	= fax;
		this.email	= email;
		this.url	= url;
		this.description = description;
		this.openinghours = openinghours;
		this.vcity	  = vcity;
		this.logo	  = logo;
		this.categories = categories;
		this.photos   = photos;
		this.videos   = videos;
		this.logourl  = logourl;
	}
}
