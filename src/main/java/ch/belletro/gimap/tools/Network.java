/*
 * Answers connectivity questions through the system ConnectivityManager, reached via GIMapView's
 * static context, which must be set before either method is called.
 */
package ch.belletro.gimap.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ch.belletro.gimap.view.GIMapView;

public class Network {

	// Return true if device is online, false if offline
	public static boolean isOnline() {
		boolean isOnline = false;
		ConnectivityManager cm = (ConnectivityManager) GIMapView.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, and both methods then return false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			isOnline = true;
		}
		return isOnline;
	}

	// Return true if device is on wifi
	public static boolean isWifi() {
		boolean isWiFi = false;
		ConnectivityManager cm = (ConnectivityManager) GIMapView.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			// Checks only the network type, so a Wi-Fi network that is still connecting also
			// counts.
			isWiFi = netInfo.getType() == ConnectivityManager.TYPE_WIFI ? true : false;
		}

		return isWiFi;
	}

}
