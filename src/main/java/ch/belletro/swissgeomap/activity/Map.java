/*
 * Runs the map tab and keeps its state in static fields, so other activities can drive it without
 * a reference. onCreate adds the tile layers, starts mapping and sets the default view. It then
 * applies any point from setCenter and redraws partners queued by addMarker before the view
 * existed. MapHandler carries marker, tab and menu changes sent from other screens and threads.
 * Activity mode, entered through setActivityMode, hides the tab menu and makes Back return to the
 * recorded tab, reopening partner details first when a detail id was stored.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import ch.belletro.basemap.activity.GIBaseMapActivity;
import ch.belletro.basemap.view.GIMapView;
import ch.belletro.gimap.listener.GIMapListener;
import ch.belletro.gimap.listener.GIMapMarkerListener;
import ch.belletro.gimap.listener.GIMapOptionListener;
import ch.belletro.gimap.objects.GIBoundingBox;
import ch.belletro.gimap.objects.GIMarker;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeopartner.ImagePartner;
import ch.belletro.swissgeopartner.PartnerList;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;

public class Map extends GIBaseMapActivity {
    
    private static GIMapView GIMap;
    /**
     * Set by setCenter, possibly before this Activity is created; onCreate then centers on it at
     * locateZoom.
     */
    private static GIWgsPoint initPt;
    private static Activity act;
    public static int locateZoom = 14;
    
    /**
     * Partners whose markers belong on the map, kept so they can be drawn again when the map view
     * is created.
     */
    private static ArrayList<Partner> partners = new ArrayList<Partner>();
    
    private static boolean inActivityMode = false;
    private static boolean fromSearch = false;
    private static String fromDetail = null;
    /**
     * Tab that Back returns to when leaving activity mode.
     */
    private static int lastTab = Main.TAB_MAP;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        
      
        //Find views
        act = this;
        GIMap = (GIMapView) findViewById(R.id.GIMap);
        
        //Add layers
        addOPRLayers();
        addSwissRandoLayers();
        
        //Start mapping
        GIMap.startMapping();
        
        //Init map
        initMap();
        updatePartnerByBBox();
        
        // Overrides the default view from initMap, so a point set by setCenter ends up centered at
        // zoom 14 instead of zoom 7.
        if (initPt != null) {
            GIMapView.setCenter(initPt);
            GIMapView.setZoom(locateZoom);
        }

        GIMap.setOnMapMarkerListener(new GIMapMarkerListener.OnMapMarkerListener() {		
			@Override
			public void onMarkerSelected(GIMarker item) {}
			
			@Override
			public void onMarkerLabelClicked(GIMarker item) {
				Partners.showDetails(act,Partners.get(act, item.getId()),R.layout.banner);	
			}
		});
		
        //Hide banner and menu in fullscreen
        super.setOnMapOptionListener(new GIMapOptionListener.OnMapOptionListener() {
			@Override
			public void onFullscreenClicked(boolean enable) {
	        	if (Main.Banner != null) {
					if (enable) {
						Main.Banner.setVisibility(View.GONE);
						Main.Menu.setVisibility(View.GONE);
					} else {
						Main.Banner.setVisibility(View.VISIBLE);
						Main.Menu.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onLayerSelected(int layer) {}
			@Override
			public void onLayersListed() {}
			@Override
			public void onCompassClicked(boolean enable) {}
			@Override
			public void onPostionClicked(boolean enable) {}
        });
        
        // Replays markers added while GIMap was null or before this instance existed.
        for (Partner p : partners) {
            GIMap.addMarker(p.id, p.name, new GIWgsPoint(p.pt.lat,p.pt.lng));
        }
    }
    
    private void initMap() {
        // Fixed starting view, with zoom later limited to the range 5 to 18.
        GIMapView.setZoom(7);
        GIMapView.setCenter(new GIWgsPoint(46.765265, 8.105106));
        updatePartnerByBBox();     
        
        //GIMapView customization
        GIMap.setMinZoom(5);
        GIMap.setMaxZoom(18);
        GIMap.isMapLoadingBar(false);
        
    }
    
    private void updatePartnerByBBox() {
        
        final ImagePartner imagepartner =(ImagePartner) findViewById(R.id.imagepartner);
        // Both move and zoom send the visible bounds to the partner overlay in the order min
        // longitude, min latitude, max longitude, max latitude, so partners follow the visible
        // area.
        GIMap.setOnMapListener(new GIMapListener.OnMapListener() {
        	@Override
        	public void onMove(GIWgsPoint center) {
        		GIBoundingBox bbox = GIMap.getBounds();
                imagepartner.updateBounds(bbox.min.lng,
                		bbox.min.lat,
    					bbox.max.lng,
    					bbox.max.lat);
        	}
			@Override
			public void onZoom(int zoom) {
				GIBoundingBox bbox = GIMap.getBounds();
                imagepartner.updateBounds(bbox.min.lng,
                		bbox.min.lat,
    					bbox.max.lng,
    					bbox.max.lat);
			}
        });
    }
	
	private void addOPRLayers() {
		String oprurl = "http://tiles.mapmaker.example/wms-c/testgi/opr/1.0.0/";
		// Five base layers go in the left tab, each URL formed by appending a layer folder to
		// oprurl.
		GIMap.addLeftTabLayer(getResources().getString(R.string.layer_opr_1),
				getResources().getDrawable(R.drawable.opr21),
				oprurl + "opr21/");
		GIMap.addLeftTabLayer(getResources().getString(R.string.layer_opr_2),
				getResources().getDrawable(R.drawable.opr22),
				oprurl + "opr22/");
		GIMap.addLeftTabLayer(getResources().getString(R.string.layer_opr_3),
				getResources().getDrawable(R.drawable.opr31),
				oprurl + "opr31/");
		GIMap.addLeftTabLayer(getResources().getString(R.string.layer_opr_4),
				getResources().getDrawable(R.drawable.opr33),
				oprurl + "opr33/");
		GIMap.addLeftTabLayer(getResources().getString(R.string.layer_opr_5),
				getResources().getDrawable(R.drawable.opr34),
				oprurl + "opr34/");
	}
	
	private void addSwissRandoLayers() {
		String smurl = "http://tiles.mapmaker.example/wms-c/testgi/schweizmobil/1.0.0/";
		// Five overlay layers go in the right tab, built the same way from smurl.
		GIMap.setRightTabIcon(getResources().getDrawable(R.drawable.overlay_right_bt));
		GIMap.addRightTabLayer(getResources().getString(R.string.layer_swissrando_1),
				getResources().getDrawable(R.drawable.schweizmobil_wander),
				smurl + "wander/");
		GIMap.addRightTabLayer(getResources().getString(R.string.layer_swissrando_2),
				getResources().getDrawable(R.drawable.schweizmobil_velo),
				smurl + "velo/");
		GIMap.addRightTabLayer(getResources().getString(R.string.layer_swissrando_3),
				getResources().getDrawable(R.drawable.schweizmobil_vtt),
				smurl + "vtt/");
		GIMap.addRightTabLayer(getResources().getString(R.string.layer_swissrando_4),
				getResources().getDrawable(R.drawable.schweizmobil_skate),
				smurl + "skate/");
		GIMap.addRightTabLayer(getResources().getString(R.string.layer_swissrando_5),
				getResources().getDrawable(R.drawable.schweizmobil_kanu),
				smurl + "kanu/");
	}
	
	public static void setCenter(GIWgsPoint pt) {
		initPt = pt;
	}
	
	public static void addMarker(Partner p) {
		// The partner is always recorded in partners but drawn at once only when the map view
		// exists; otherwise onCreate draws it later.
		partners.add(p);
		if (GIMap != null) {
			GIMap.addMarker(p.id, p.name, new GIWgsPoint(p.pt.lat,p.pt.lng));
		}
	}
	
	public static int ADD_MARKER = 0;
	public static int LAST_TAB = 1;
	public static int HIDE_MENU = 2;
	public static int SHOW_MENU = 3;
	
	/**
	 * Dispatches on msg.what using ADD_MARKER, LAST_TAB, HIDE_MENU and SHOW_MENU; any other value
	 * is ignored.
	 */
	public static Handler MapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ADD_MARKER) {
				// ADD_MARKER needs a Partner in msg.obj; the partner is added as a marker and then
				// centered at locateZoom.
				Partner p = (Partner) msg.obj;
				Map.addMarker(p);
				GIMapView.setCenter(new GIWgsPoint(p.pt.lat,p.pt.lng));
				GIMapView.setZoom(locateZoom);
			} else if (msg.what == LAST_TAB) {
				Main.setActiveTab(lastTab);
			} else if (msg.what == HIDE_MENU) {
				Main.Menu.setVisibility(View.GONE);
			} else if (msg.what == SHOW_MENU) {
				Main.Menu.setVisibility(View.VISIBLE);
			}
		}
	};
	
	public static void removeMarkers() {
		// A new list replaces the old one, so markers removed here are not replayed by onCreate.
		partners = new ArrayList<Partner>();
		if (GIMap != null) {
			GIMap.removeDefaultMarkers();
		}
	}
	
	public static void showAddress(double lat, double lng) {
		// Only points with both coordinates positive are added, so (46.9, 7.4) is shown while (0,
		// 0) or a negative longitude is ignored.
		if (lat > 0 && lng > 0) {
			GIMapView.addSearchPoint(new GIWgsPoint(lat,lng));
		}
	}
	
	public static void zoomTo(GIBoundingBox box) {
		GIMap.zoomToBoundingBox(box);
		// Steps one level out from the fit, so a box that fits at zoom 12 ends at 11, leaving a
		// margin around it.
		int zoom = GIMapView.getZoom();
		GIMapView.setZoom(zoom-1);
	}
	
	@SuppressWarnings("deprecation")
    @Override
    public void onPause() {
        super.onPause();
        final ImagePartner imagepartner =(ImagePartner) findViewById(R.id.imagepartner);
        // Stops the partner overlay's update task while the map is hidden; onResume restarts it.
        imagepartner.killUpdate();
    }
 
    @Override
    public void onResume() {
        super.onResume();
        final ImagePartner imagepartner =(ImagePartner) findViewById(R.id.imagepartner);
        imagepartner.enablePartnerUpdateTask();
        
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == PartnerList.DETAIL_RESULT && resultCode == RESULT_OK) {
			String id = data.getStringExtra("result");
			removeMarkers();
			Partner p = Partners.get(this, id);
        	Message msg = new Message();
        	msg.what = ADD_MARKER;
        	msg.obj = p;
        	MapHandler.sendMessage(msg);
        	// If not already in activity mode, this enters it with the map tab as the return
        	// target; an existing mode keeps the tab it already recorded.
        	if (!inActivityMode) {
        		setActivityMode(true,false,p.id,Main.TAB_MAP);
        	}
		}
    }
    
    public static void setActivityMode(boolean enable, boolean fromsearch, String fromdetail, int lasttab) {
    	inActivityMode = enable;
    	fromSearch = fromsearch;
    	fromDetail = fromdetail;
    	lastTab = lasttab;
    	Log.d("SwissgeoMap","From tab : " + lastTab);
    	
    	// Menu visibility changes go through MapHandler so the view change runs on the handler's
    	// thread, including when this is called from the delayed thread in onKeyDown.
    	if (inActivityMode) {
    		MapHandler.sendEmptyMessage(HIDE_MENU);
    	} else {
    		MapHandler.sendEmptyMessage(SHOW_MENU);
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inActivityMode) {
				// With a stored detail id, the partner details are reopened first and the tab
				// switch waits 500 ms on a separate thread; without one the switch happens at
				// once.
				if (fromDetail != null) {
					Partners.showDetails(this,Partners.get(this, fromDetail),R.layout.banner);	
					new Thread() {
					    @Override
					    public void run() {
					        try{
					        	sleep(500);
					        } catch (InterruptedException e) {
								  e.printStackTrace();
					       }
					        MapHandler.sendEmptyMessage(LAST_TAB);
					        setActivityMode(false,false,null,lastTab);
					        
					    }
					}.start();
					
				} else {
					MapHandler.sendEmptyMessage(LAST_TAB);
					setActivityMode(false,false,null,lastTab);
				}
				// Consumes Back in activity mode; otherwise it returns false without calling
				// super, reporting the key as unhandled.
				return true;
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
