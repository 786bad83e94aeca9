/*
 * Keeps the active tab in a static field, starting at the list tab, and scales drawables to a
 * fixed menu icon size.
 */
package ch.belletro.swissgeomap.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import ch.belletro.swissgeomap.activity.Main;

public class Misc {
	
	public static int ActiveTab = Main.TAB_LIST;
	
	public static Drawable resizeToMenu(int drawableId,Activity act) {
		DisplayMetrics dm = new DisplayMetrics();
	    act.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    float density = dm.density;
	    Drawable image = act.getResources().getDrawable(drawableId);
	    Bitmap d	   = ((BitmapDrawable)image).getBitmap(); 
	    // Sides are 40 density-independent pixels, e.g. density 1.5 gives a 60×60 bitmap; the cast
	    // above requires a bitmap drawable resource.
	    Bitmap bitmapScaled = Bitmap.createScaledBitmap(d, (int)(40*density), (int)(40*density), false);
	    return new BitmapDrawable(act.getResources(),bitmapScaled);
    }

}
