/*
 * Runs a partner search inside its constructor: builds a query URL, downloads the results, drops
 * null entries and publishes them only if no newer search has begun.
 */
package ch.belletro.swissgeopartner;

import android.net.Uri;

import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.object.WgsPoint;
import ch.belletro.swissgeopartner.tools.Constant;
import ch.belletro.swissgeopartner.tools.Download;

import java.util.ArrayList;
import java.util.Locale;

public class PartnerSearch {
	
	private Download download;
	private boolean isInterrupted = false;
	private ArrayList<Partner> Searched = new ArrayList<Partner>();
	
	public PartnerSearch( String what, String where, int catId, WgsPoint pt, int buffer){
		
		// Each search takes a new global id; e.g. if search 5 is still downloading when search 6
		// starts, the id check below fails for search 5, provided the download reports the id it
		// was given.
		Constant.SearchId++;
		isInterrupted = false;
		ArrayList<Partner> result = new ArrayList<Partner>();
		
		Constant.LANG = Locale.getDefault().getLanguage();
		String url = Constant.URL_SEARCH + Constant.LANG;
		
		//First check where Adress or lat/lng
		if(where!=null) {
			if(where.length()>0) url = url + "&where=" + Uri.encode(where);
			else{
				if(pt!=null) url = url + "&lat=" + pt.lat + "&lng=" + pt.lng;
			}
		} else {
			if(pt!=null) url = url + "&lat=" + pt.lat + "&lng=" + pt.lng;
		}
		
		// The buffer is given in kilometres and sent in metres, e.g. 3 becomes 3000.
		if(buffer>0) url = url + "&buffer=" + buffer * 1000; //meter
		
		//check what Text or Category id
		if(what!=null) {
			if(what.length()>0) url = url + "&what=" + Uri.encode(what) ;
			else{
				if(catId>0) url = url + "&categoryId=" + catId;
			}
		}
		else {	
			if(catId>0) url = url + "&categoryId=" + catId;
		}
		
		
		download = new Download();
		result = download.getPartners(url, Constant.SearchId);
		
		ArrayList<Partner> r = new ArrayList<Partner>();
		
		for (Partner p : result) {
			if(p != null) r.add(p);
		}
		
		if(!isInterrupted && download.getSearchId()==Constant.SearchId) {
			Partners.setSearch(r);
			Searched = r;
		}		
	}
	
	public void stop(){
		if(download!=null)download.stop();
		isInterrupted = true;
	}
	
	public ArrayList<Partner> get(){
		return Searched;
	}

}
