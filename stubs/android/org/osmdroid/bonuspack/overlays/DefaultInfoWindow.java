package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import org.osmdroid.views.MapView;

/**
 * Stand-in for osmbonuspack's DefaultInfoWindow: a bubble inflated from a layout, with the item's
 * title and description, placed on the map at the item.
 */
public class DefaultInfoWindow {
	protected View mView;
	protected MapView mMapView;

	public DefaultInfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		mView = LayoutInflater.from(mapView.getContext()).inflate(layoutResId, mapView, false);
	}

	public void open(ExtendedOverlayItem item, int offsetX, int offsetY) {
		close();
		onOpen(item);
		mMapView.addView(mView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), MapView.LayoutParams.BOTTOM_CENTER, offsetX, offsetY));
	}

	public void close() {
		if (mView.getParent() != null)
			((ViewGroup) mView.getParent()).removeView(mView);
	}

	public void onOpen(ExtendedOverlayItem item) {
		setText("bubble_title", item.getTitle());
		setText("bubble_description", item.getSnippet());
	}

	private void setText(String id, String text) {
		Context c = mView.getContext();
		TextView tv = (TextView) mView.findViewById(c.getResources().getIdentifier(id, "id", c.getPackageName()));
		if (tv != null)
			tv.setText(text);
	}
}
