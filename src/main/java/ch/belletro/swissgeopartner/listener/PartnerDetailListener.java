package ch.belletro.swissgeopartner.listener;

import android.content.Context;

import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.object.Partner;

public class PartnerDetailListener {
	
	public interface OnPartnerDetailListener {
		public abstract void onBookmarked(Partner p);
		public abstract void onRemoveBookmark(String id);
		public abstract void onMapRequested(Partner p);
	}
	
	private static OnPartnerDetailListener onPartnerDetailListener;
	
	public void setOnPartnerDetailListener(OnPartnerDetailListener onPartnerDetailListener ) {
		PartnerDetailListener.onPartnerDetailListener = onPartnerDetailListener;
	}
	
	/**
	 * Bookmark a partner and notify the registered listener.
	 */
	public static void OnBookmarked(Partner p, Context c){
		Partners.addBookmark(p, c);
		if (onPartnerDetailListener != null) {
			onPartnerDetailListener.onBookmarked(p);
		}
	}
	
	/**
	 * Remove a partner from the bookmarks and notify the registered listener.
	 */
	public static void OnRemoveBookmark(String id, Context c){
		Partners.removeBookmark(id, c);
		if (onPartnerDetailListener != null) {
			onPartnerDetailListener.onRemoveBookmark(id);
		}
	}
	
	/**
	 * Request the map for the given partner.
	 */
	public static void OnMapRequested(Partner p){
		Partners.setTempPartner(p);
		if (onPartnerDetailListener != null) {
			onPartnerDetailListener.onMapRequested(p);
		}
	}		
}
