/*
 * Selectable row for one map tile layer, built from XML attributes or from text, icon and URL. A
 * click toggles the check mark, adds or removes a TilesOverlay through GIMapView and then
 * refreshes the map. The overlay returned on adding is kept, so the next click removes that same
 * one.
 */
package ch.belletro.gimap.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.belletro.gimap.R;
import ch.belletro.gimap.view.GIMapView;

import org.osmdroid.views.overlay.TilesOverlay;

public class Layer extends RelativeLayout {

	CharSequence Text = "";
	Drawable Image = null;
	boolean Selected = false;
	String URL;

	/**
	 * Null until the first click that selects the row, and still holds the last overlay after
	 * deselection.
	 */
	TilesOverlay overlay;

	private TextView text;
	private ImageView icon;
	private ImageView check;

	public Layer(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		// load custom attributes (indices into R.styleable.Layer)
		TypedArray attributes = ctx.obtainStyledAttributes(attrs, R.styleable.Layer);

		// These positions must match the generated R.styleable.Layer array.
		Text = attributes.getText(1);
		Image = attributes.getDrawable(0);
		Selected = attributes.getBoolean(2, false);

		// close TypedArray
		attributes.recycle();

		init(ctx);
	}

	public Layer(Context ctx, String text, Drawable image, String url) {
		super(ctx);
		Text = text;
		Image = image;
		URL = url;

		init(ctx);
	}

	private void init(Context ctx) {
		// load and init layout
		View.inflate(ctx, R.layout.layer, this);
		text = (TextView) findViewById(R.id.layerText);
		icon = (ImageView) findViewById(R.id.layerIcon);
		check = (ImageView) findViewById(R.id.layerCheck);

		text.setText(Text);
		icon.setImageDrawable(Image);
		// Sets only the check mark, without touching the map, so a row preselected in XML has no
		// overlay until it is clicked.
		setSelected(Selected);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Selected) {
					setSelected(false);
					if (overlay != null) {
						GIMapView.removeLayer(overlay);
					}
					GIMapView.refresh();
				} else {
					setSelected(true);
					overlay = GIMapView.addLayer(Text.toString(), URL, 0, 19, 256);
					GIMapView.refresh();
				}
			}
		});
	}

	/**
	 * Flips only the state and the check mark; unlike a click, it neither adds nor removes a map
	 * overlay.
	 */
	public void setSelected() {
		if (Selected) {
			setSelected(false);
		} else {
			setSelected(true);
		}
	}

	@Override
	public void setSelected(boolean isChecked) {
		Selected = isChecked;

		if (Selected) {
			check.setImageResource(R.drawable.layer_check);
		} else {
			check.setImageBitmap(null);
		}
	}

	@Override
	public boolean isSelected() {
		return Selected;
	}

	public ImageView getCheck() {
		return check;
	}
}
