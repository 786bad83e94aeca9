package org.osmdroid.bonuspack.overlays;

import android.content.Context;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Stand-in for osmbonuspack's ExtendedOverlayItem: an osmdroid OverlayItem that an info window
 * can show.
 */
public class ExtendedOverlayItem extends OverlayItem {
	public ExtendedOverlayItem(String aTitle, String aDescription, GeoPoint aGeoPoint, Context context) {
		super(aTitle, aDescription, aGeoPoint);
	}
}
