/*
 * Extends the base map view so that it binds its widgets from the maptools layout and manages two
 * side sliding drawers of map layers. Callers set each drawer's tab icon and add its layers first,
 * then call startMapping. startMapping applies the icons, hides a drawer that has no layers and
 * fills each drawer's container with its layers. It also makes dragging one drawer close the
 * other. Only layers added before startMapping runs are placed in the drawers by it.
 */
package ch.belletro.basemap.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import ch.belletro.basemap.R;
import ch.belletro.gimap.layout.Layer;

import java.util.ArrayList;

import org.osmdroid.custom.MapView;

public class GIMapView extends ch.belletro.gimap.view.GIMapView {

	private Drawable tabLeftIcon;
	private Drawable tabRightIcon;
	/**
	 * Filled by addLeftTabLayer and addRightTabLayer and read only in startMapping, which also
	 * uses their emptiness to decide whether each drawer is shown.
	 */
	private ArrayList<Layer> tabLeftLayers = new ArrayList<Layer>();
	private ArrayList<Layer> tabRightLayers = new ArrayList<Layer>();

	public GIMapView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	protected int getView() {
		return R.layout.maptools;
	}

	@Override
	protected void findViewsByIds() {
		// The parent's lookups run first, then the inherited widget fields are rebound to the
		// views of this subclass's layout.
		super.findViewsByIds();

		LOADING_BAR = (ProgressBar) findViewById(R.id.mapLoading);

		MapOSM = (MapView) findViewById(R.id.mapOsm);

		PositionButton = (ImageButton) findViewById(R.id.optionPosition);
		CompassButton = (ImageButton) findViewById(R.id.optionCompass);

		SCALE = (TextView) findViewById(R.id.Scale);
		ivScale = (ImageView) findViewById(R.id.mapScaleImage);

	}

	public void setLeftTabIcon(Drawable icon) {
		this.tabLeftIcon = icon;
	}

	public void addLeftTabLayer(String layerName, Drawable layerImage, String url) {
		// Each Layer is a View, because startMapping adds it straight into a LinearLayout; it is
		// built with this view's context.
		Layer ly = new Layer(getContext(), layerName, layerImage, url);
		this.tabLeftLayers.add(ly);
	}

	public void setRightTabIcon(Drawable icon) {
		this.tabRightIcon = icon;
	}

	public void addRightTabLayer(String layerName, Drawable layerImage, String url) {
		Layer ly = new Layer(getContext(), layerName, layerImage, url);
		this.tabRightLayers.add(ly);
	}

	@Override
	public void startMapping() {
		// The parent's start-up runs before the drawers are configured.
		super.startMapping();

		// Setting the icons :
		if (tabLeftIcon != null) {
			((ImageButton) findViewById(R.id.handleLeft)).setImageDrawable(tabLeftIcon);
		}

		if (tabRightIcon != null) {
			((ImageButton) findViewById(R.id.handleRight)).setImageDrawable(tabRightIcon);
		}

		// listeners for the left and right sliders
		final SlidingDrawer sliderLeft = (SlidingDrawer) findViewById(R.id.sliderLeft);
		final SlidingDrawer sliderRight = (SlidingDrawer) findViewById(R.id.sliderRight);

		sliderLeft.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {

			}

			@Override
			public void onScrollStarted() {
				// Starting to drag the left drawer closes the right one if it is open, and the
				// right drawer's listener mirrors this, so a drag never leaves both open.
				if (sliderRight.isOpened()) {
					sliderRight.animateClose();
				}
			}

		});
		sliderRight.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollEnded() {

			}

			@Override
			public void onScrollStarted() {
				if (sliderLeft.isOpened()) {
					sliderLeft.animateClose();
				}
			}

		});

		/*
		 * Adding the layers according to the user's configuration :)
		 */

		// Left side :
		if (tabLeftLayers.size() > 0) {
			// setting the slider visible :
			sliderLeft.setVisibility(VISIBLE);
		} else {
			// hiding the slider :
			sliderLeft.setVisibility(GONE);
		}
		// Same rule as the left side: a drawer with no layers is GONE and takes no space.
		if (tabRightLayers.size() > 0) {
			// setting the slider visible :
			sliderRight.setVisibility(VISIBLE);
		} else {
			// hiding the slider :
			sliderRight.setVisibility(GONE);
		}

		// Layers go in the order they were added, top to bottom in each drawer's container.
		for (Layer ly : tabLeftLayers) {
			((LinearLayout) findViewById(R.id.layersLeft)).addView(ly);
		}

		// Right side :
		for (Layer ly : tabRightLayers) {
			((LinearLayout) findViewById(R.id.layersRight)).addView(ly);
		}

	}

}
