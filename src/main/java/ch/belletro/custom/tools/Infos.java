/*
 * Returns the display density scale factor, taken from a Context directly or from a View's
 * Context.
 */
package ch.belletro.custom.tools;

import android.content.Context;
import android.view.View;

public class Infos {
	public static double getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
	public static double getDensity(View v) {
		Context context = v.getContext();
		return context.getResources().getDisplayMetrics().density;
	}
}
