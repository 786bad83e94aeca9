/*
 * Adds the base-map controls to the shared map activity: a layer list opened from an option
 * button, tabs that mark the chosen base layer, and side drawers shown only in portrait.
 * setBaseLayer sets every tab to unselected, then marks the chosen one, hides the list, tells
 * MapOptionListener and switches the map's base layer. The fullscreen and layer-list actions hide
 * or toggle the same optionLayersList view.
 */
package ch.belletro.basemap.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import ch.belletro.basemap.R;
import ch.belletro.basemap.view.GIMapView;
import ch.belletro.gimap.activity.GIMapActivity;

public class GIBaseMapActivity extends GIMapActivity {
		
	/* Manage lifecycle of the activity */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APP_THEME = APP_MAPTOOLS;
	}
	
	@Override
	public void initApp() {
			
		// On devices older than Honeycomb the compass option is hidden.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			findViewById(R.id.optionCompass).setVisibility(View.GONE);

	}
	
	// Select the base layer given by the view's tag
	public void setBaseLayer(View v) {
		// The view's tag must be a numeric String that matches one of the GIMapView layer
		// constants; any other tag throws here.
		int layerId = Integer.parseInt((String) v.getTag());

		// Reset style of tabs
		TextView mapBaseLayerStreet = (TextView) findViewById(R.id.mapBaseLayerStreet);
		TextView mapBaseLayerSatellite = (TextView) findViewById(R.id.mapBaseLayerSatellite);
		TextView mapBaseLayerTopo = (TextView) findViewById(R.id.mapBaseLayerTopo);
		TextView mapBaseLayerOsm = (TextView) findViewById(R.id.mapBaseLayerOsm);
		mapBaseLayerStreet.setTextAppearance(this, R.style.LayerUnselected);
		mapBaseLayerSatellite.setTextAppearance(this, R.style.LayerUnselected);
		mapBaseLayerTopo.setTextAppearance(this, R.style.LayerUnselected);
		mapBaseLayerOsm.setTextAppearance(this, R.style.LayerUnselected);
		// A layer id that matches none of the four constants leaves every tab unselected, but the
		// id is still passed on to the listener and the map.
		switch (layerId) {
			case GIMapView.LAYER_TOPO: mapBaseLayerTopo.setTextAppearance(this, R.style.LayerSelected); break;
			case GIMapView.LAYER_SATELLITE: mapBaseLayerSatellite.setTextAppearance(this, R.style.LayerSelected); break;
			case GIMapView.LAYER_STREET: mapBaseLayerStreet.setTextAppearance(this, R.style.LayerSelected); break;
			case GIMapView.LAYER_OSM: mapBaseLayerOsm.setTextAppearance(this, R.style.LayerSelected); break;
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.optionLayersList);
		layout.setVisibility(View.GONE);
		MapOptionListener.OnLayerSelected(layerId);

		// UPDATE MAP
		GIMapView.setBaseLayer(layerId);
	}
	
	@Override
	public void setFullscreen(View v){
		// Hides the layer list before the parent switches to fullscreen.
		closeAllOptions(v);
		super.setFullscreen(v);	
	}
	
	public void setLayersVisibility(View v){
		MapOptionListener.OnLayersListed();
		LinearLayout layout = (LinearLayout) findViewById(R.id.optionLayersList);
		// GONE and INVISIBLE both count as hidden, so a press opens the list from either state;
		// the listener is told about every press, whether it opens or closes the list.
		if (layout.getVisibility() == View.GONE || layout.getVisibility() == View.INVISIBLE) {
          layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
	public void closeAllOptions(View v) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.optionLayersList);
		// The null check lets this run when the current layout has no layer list.
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
   
	    // Any other orientation value leaves the drawers as they were.
	    switch (newConfig.orientation) {
	        case Configuration.ORIENTATION_LANDSCAPE: 
	        	((SlidingDrawer) findViewById(R.id.sliderLeft)).setVisibility(View.INVISIBLE);
				((SlidingDrawer) findViewById(R.id.sliderRight)).setVisibility(View.INVISIBLE); break;
	        case Configuration.ORIENTATION_PORTRAIT:
				((SlidingDrawer) findViewById(R.id.sliderLeft)).setVisibility(View.VISIBLE);
				((SlidingDrawer) findViewById(R.id.sliderRight)).setVisibility(View.VISIBLE); break;
	    }
	}

}
