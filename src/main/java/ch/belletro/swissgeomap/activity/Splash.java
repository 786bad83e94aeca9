/*
 * Runs the splash screen: it shows the splash layout, wires partner map requests to the map tab,
 * then hands off to Main. A background thread posts FINISH at once, and SplashHandler, running on
 * the UI thread, opens Main through finishLoading. Two listeners handle map requests, one set on
 * the Detail class and one on this activity. Both switch Main to the map tab, center on the
 * partner's point, clear the markers and add one for that partner.
 */
package ch.belletro.swissgeomap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ch.belletro.basemap.view.GIMapView;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeopartner.SplashActivity;
import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;

public class Splash extends SplashActivity {

	private static int FINISH = 0;
	
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs there even
	 * though the message is sent from loader.
	 */
	private Handler SplashHandler = new Handler() {
		
	    @Override
	    public void handleMessage(Message msg) {
	        if (msg.what == FINISH) {
	           Intent main = new Intent(getApplicationContext(), Main.class);
	           
	           finishLoading(main);
	        }
	    }
	    
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// Registered on the Detail class rather than on this instance; unlike the second listener,
		// it also sets the zoom to Map.locateZoom after centering.
		Detail.setOnPartnerDetailListener(new PartnerDetailListener.OnPartnerDetailListener() {

			@Override
			public void onBookmarked(Partner partner) {
				
			}

			@Override
			public void onRemoveBookmark(String partnerId) {
				
			}

			@Override
			public void onMapRequested(Partner partner) {
				
				Main.setActiveTab(Main.TAB_MAP);
				
				GIMapView.setCenter(new GIWgsPoint(partner.pt.lat, partner.pt.lng));
				GIMapView.setZoom(Map.locateZoom);
				
				Map.removeMarkers();
				Map.addMarker(partner);
			}
			
		});
		
		Thread loader = new Thread() {
			
			public void run() {
	           Splash.this.SplashHandler.sendEmptyMessage(FINISH);
	        }
	        
		};
		
		loader.start();

		this.setOnPartnerDetailListener(new PartnerDetailListener.OnPartnerDetailListener() {
			
			@Override
			public void onRemoveBookmark(String partnerId) {
				
			}
			
			@Override
			public void onMapRequested(Partner partner) {
				
				Main.setActiveTab(Main.TAB_MAP);
				
				Map.setCenter(new GIWgsPoint(partner.pt.lat, partner.pt.lng));
				Map.removeMarkers();
				Map.addMarker(partner);
			}
			
			@Override
			public void onBookmarked(Partner partner) {
				
			}
			
		});
		
	}
	
	@Override
	public int getBanner() {
		// Looks up a layout named banner by name at runtime; getIdentifier returns 0 when no such
		// resource exists.
		return getResources().getIdentifier("banner", "layout", getPackageName());
	}
	
}
