/*
 * A partner list that fills itself from the stored bookmarks at construction and reloads them
 * whenever it is told the data changed.
 */
package ch.belletro.swissgeopartner;

import android.content.Context;
import android.util.AttributeSet;

import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;

public class BookmarkList extends PartnerList {

	public BookmarkList(Context context, int banner) {
		super(context,banner);
		initData();
	}
	
	public BookmarkList(Context context, AttributeSet attrs) {
		super(context,attrs);
		initData();
	}
	
	private void initData(){
		addData(Partners.getBookmarks(getContext()));
	}
	
	/**
	 * Old rows are cleared before the reload so bookmarks are not listed twice; with no adapter
	 * yet, the reload is skipped.
	 */
	public void notifyDataSetChanged(){
		if(adapter!=null){
			adapter.clear();
			initData();
		}
		super.notifyDataSetChanged();
	}
	
	public void addData(ArrayList<Partner>partners){
		super.addData(partners);
		super.addData(partners, true, false);
		super.notifyDataSetChanged();
	}

	
}
