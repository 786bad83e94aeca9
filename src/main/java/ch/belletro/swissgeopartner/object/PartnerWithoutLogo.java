/*
 * Mirrors every Partner field except the Bitmap logo. It keeps logourl, so Partner's copy
 * constructor can load the logo again.
 */
package ch.belletro.swissgeopartner.object;

import java.io.Serializable;

public class PartnerWithoutLogo implements Serializable {
	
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
	public String[] categories;
	public String[] photos;
	public String[] videos;
	
	public PartnerWithoutLogo(Partner p){
		fromPartner(p);
	}
	
	/**
	 * Assigns references rather than copies, so the category, photo and video arrays and the
	 * WgsPoint stay shared with the source Partner.
	 */
	public void fromPartner(Partner p) {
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
	}
}
