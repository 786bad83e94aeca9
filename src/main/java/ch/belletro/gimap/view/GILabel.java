/*
 * Shows a black bubble for a map marker. Opening it on a marker stores that marker, links the
 * marker back to this bubble and reports the selection. A tap on the bubble reports a label click
 * and closes it, and any touch on the map closes it.
 */
package ch.belletro.gimap.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import ch.belletro.gimap.R;
import ch.belletro.gimap.listener.GIMapMarkerListener;
import ch.belletro.gimap.objects.GIMarker;

import org.osmdroid.bonuspack.overlays.DefaultInfoWindow;
import org.osmdroid.bonuspack.overlays.ExtendedOverlayItem;
import org.osmdroid.custom.MapView;

/**
 * class for the label
 */

public class GILabel extends DefaultInfoWindow {
    /**
     * Set only in onOpen and read by the click handler, so a click before any open passes null.
     */
    private GIMarker item;

    public GILabel(MapView mapView) {
        super(R.layout.bonuspack_bubble_black, mapView);

        // set the look
        LinearLayout labelLayout = (LinearLayout) mView.findViewById(R.id.bubble_label);
        labelLayout.setSelected(true);

        // a touch handler to close the label
        mapView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                close();
                // Returning false leaves the touch unconsumed, so the map still handles it after
                // the bubble closes.
                return false;
            }
        });

        // a click handler for the label
        labelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GIMapMarkerListener.onMarkerLabelClicked(item);
                close();
            }
        });
    }

    @Override
    public void onOpen(ExtendedOverlayItem item) {
        super.onOpen(item);

        // Any item that is not a GIMarker makes this cast throw ClassCastException.
        this.item = (GIMarker) item;
        this.item.setLabel(this);
        GIMapMarkerListener.onMarkerSelected(this.item);
    }
}
