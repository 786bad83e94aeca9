package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;

/**
 * Stand-in for osmbonuspack's ItemizedOverlayWithBubble: a tap on an item opens the info window
 * above it.
 */
public class ItemizedOverlayWithBubble<Item extends ExtendedOverlayItem> extends ItemizedIconOverlay<Item> {
	protected DefaultInfoWindow mBubble;

	public ItemizedOverlayWithBubble(Context context, List<Item> list, MapView mapView, DefaultInfoWindow bubble) {
		// osmdroid lets no tap through without a listener; the taps are handled below
		super(context, list, new OnItemGestureListener<Item>() {
			@Override
			public boolean onItemSingleTapUp(int index, Item item) {
				return true;
			}

			@Override
			public boolean onItemLongPress(int index, Item item) {
				return false;
			}
		});
		mBubble = bubble;
	}

	public ItemizedOverlayWithBubble(Context context, List<Item> list, MapView mapView) {
		this(context, list, mapView, new DefaultInfoWindow(context.getResources().getIdentifier("bonuspack_bubble",
				"layout", context.getPackageName()), mapView));
	}

	@Override
	protected boolean onSingleTapUpHelper(int index, Item item, MapView mapView) {
		Drawable marker = item.getMarker(0) != null ? item.getMarker(0) : mDefaultMarker;
		mBubble.open(item, 0, -marker.getIntrinsicHeight());
		return true;
	}
}
