/*
 * Map marker item that adds a string id and an optional GILabel to the bonuspack's
 * ExtendedOverlayItem. The id stays empty when the four-argument constructor is used, and the
 * label stays null until setLabel is called.
 */
package ch.belletro.gimap.objects;

import android.content.Context;

import ch.belletro.gimap.view.GILabel;

import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.util.GeoPoint;

public class GIMarker extends ExtendedOverlayItem {

	protected String id = "";
	protected GILabel label;

	public GIMarker(String aTitle, String aDescription, GeoPoint aGeoPoint, Context context) {
		super(aTitle, aDescription, aGeoPoint, context);
	}

	public GIMarker(String aTitle, String aDescription, GeoPoint aGeoPoint, Context context, String aId) {
		super(aTitle, aDescription, aGeoPoint, context);
		id = aId;
	}

	// Id
	public String getId() {
		return id;
	}

	// Label
	public void setLabel(GILabel label) {
		this.label = label;
	}

	public GILabel getLabel() {
		return label;
	}

}
