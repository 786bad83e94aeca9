/*
 * Compound view that inflates the banner layout into itself, so the banner can be placed in XML as
 * a single element.
 */
package ch.belletro.swissgeomap.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ch.belletro.swissgeomap.R;

public class Banner extends LinearLayout {
	
	public Banner(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
		View.inflate(ctx, R.layout.banner, this);
	}
}
