/*
 * Hosts the bookmark list tab and links it to the map tab. A request for the map switches tabs,
 * centers and zooms on the partner and shows only its marker. It also puts Map into activity mode
 * with this tab recorded, so Back on the map returns here. Misc.ActiveTab is reset to the bookmark
 * tab on create and resume, and the list is refreshed on every resume.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import ch.belletro.basemap.view.GIMapView;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.tools.Misc;
import ch.belletro.swissgeopartner.BookmarkList;
import ch.belletro.swissgeopartner.PartnerList;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;

public class Bookmark extends Activity {
    
	private Context c;
	private BookmarkList bookmarklist;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks);
        bookmarklist = (BookmarkList) this.findViewById(R.id.bookmarklist);
        bookmarklist.setOnPartnerDetailListener(new PartnerDetailListener.OnPartnerDetailListener(){
			@Override
			public void onMapRequested(Partner p) {
				Main.setActiveTab(Main.TAB_MAP);
				GIMapView.setCenter(new GIWgsPoint(p.pt.lat,p.pt.lng));
				GIMapView.setZoom(Map.locateZoom);
				Map.removeMarkers();
				Map.addMarker(p);
				// Misc.ActiveTab was set to TAB_BOOKMARK in onCreate and onResume, so it is the
				// tab Map returns to.
				Map.setActivityMode(true, false, p.id, Misc.ActiveTab);
			}
			@Override
			public void onBookmarked(Partner p) {}
			@Override
			public void onRemoveBookmark(String id) {}
        	
        });
        c = this;
        Misc.ActiveTab = Main.TAB_BOOKMARK;
    }
	
	public void notifyDataSetChanged() {
		bookmarklist.notifyDataSetChanged();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		notifyDataSetChanged();
		Misc.ActiveTab = Main.TAB_BOOKMARK;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A partner detail screen that returned OK puts a partner id under "result". The map
		// markers are replaced by that partner, and ADD_MARKER also centers on it at
		// Map.locateZoom.
		if (requestCode == PartnerList.DETAIL_RESULT && resultCode == RESULT_OK) {
			String id = data.getStringExtra("result");
			Map.removeMarkers();
			Partner p = Partners.get(this, id);
        	Message msg = new Message();
        	msg.what = Map.ADD_MARKER;
        	msg.obj = p;
        	Map.MapHandler.sendMessage(msg);
		}
	}
}
