/*
 * Fills list rows with partner name, address and phone, plus a bookmark toggle and an optional map
 * button. Each row checks the stored bookmarks to choose its icon. A click adds or removes the
 * bookmark, then refreshes this adapter and the PartnerList set through setList. The map button
 * hands the partner to PartnerDetailListener.OnMapRequested, which stores it as the temporary
 * partner and notifies the registered listener.
 */
package ch.belletro.swissgeopartner.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.belletro.swissgeopartner.PartnerList;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.R;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;

public class PartnerAdapter extends ArrayAdapter<Partner> {

	/**
	 * The same list object is handed to ArrayAdapter, so changes made to it by the caller show up
	 * in getCount and getView.
	 */
	ArrayList<Partner> partners = new ArrayList<Partner>();
	private boolean enableGoTo = false;
	private LayoutInflater inflater;
	/**
	 * setList must be called before any bookmark icon is clicked, because the click handler calls
	 * notifyDataSetChanged on it.
	 */
	private PartnerList List;
	
	public PartnerAdapter(Context context, int textViewResourceId, ArrayList<Partner> objects, boolean enableGoTo) {
		super(context, textViewResourceId, objects);
		this.partners = objects;
		this.enableGoTo = enableGoTo;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return partners.size();
	}

	@Override
	public Partner getItem(int position) {
		return partners.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// A new row is inflated on every call and the recycled view v is ignored, so every
		// bookmark lookup below runs again for each row shown.
		final View view = inflater.inflate( R.layout.partnerrow, null);
		final Context c = view.getContext();
		TextView tvTitle,tvStreet,tvCity,tvTel;
		ImageView ivBookmark, ivGoToMap;
		tvTitle  = (TextView)  view.findViewById(R.id.listTitle);
		tvStreet = (TextView)  view.findViewById(R.id.listStreet);
		tvCity   = (TextView)  view.findViewById(R.id.listCity);
		tvTel    = (TextView)  view.findViewById(R.id.listTel);
		ivBookmark = (ImageView) view.findViewById(R.id.listAddBookmark);
		ivGoToMap= (ImageView) view.findViewById(R.id.listGoToMap);

		final Partner p = partners.get(position);
		if (p != null) {
			
			// The title is hidden only when the name is empty. INVISIBLE keeps the title's space
			// in the layout.
			if(p.name.length()>0){
				tvTitle.setText(p.name);
			}else{
				tvTitle.setVisibility(View.INVISIBLE);
			}
			
			if(p.street != null){
				if(p.street_nb != null){
					tvStreet.setText(p.street+" "+p.street_nb);
				}else{
					tvStreet.setText(p.street);
				}
			}else{
				tvStreet.setVisibility(View.INVISIBLE);
			}
			
			if(p.city != null){
				if(p.zip != null){
					tvCity.setText(p.zip+" "+p.city);
				}else{
					tvCity.setText(p.city);
				}
			}else{
				tvCity.setVisibility(View.INVISIBLE);
			}
			
			// The phone line is removed with GONE when tel is null or empty. This differs from the
			// other fields, which use INVISIBLE and keep their space.
			if( p.tel != null){
				if(p.tel.length() > 0 ){
					tvTel.setText(view.getResources().getString(R.string.phone_listrow)+" "+p.tel);
				}else{
					tvTel.setVisibility(View.GONE);
				}
			}else{
				tvTel.setVisibility(View.GONE);
			}
			
			// Ids are compared with String.matches, so p.id acts as a regular expression that must
			// match the whole bookmark id.
			boolean isBookmark = false;
			for(Partner b:Partners.getBookmarks(getContext())){
				if(b.id.matches(p.id))isBookmark=true;
			}
			if(isBookmark) ivBookmark.setImageResource(R.drawable.removebookmark);
			// The bookmark state is captured when the row is bound. The click toggles from that
			// state, and notifyDataSetChanged makes getView run again and read the new state.
			final boolean isBookmarked = isBookmark;
			ivBookmark.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					if(isBookmarked)Partners.removeBookmark(p.id, c);
					else 			Partners.addBookmark(p, c);
					PartnerAdapter.this.notifyDataSetChanged();
					List.notifyDataSetChanged();
				}
			});
			// When enableGoTo is false the map icon is removed; otherwise a click passes this
			// partner to OnMapRequested.
			if(!enableGoTo)ivGoToMap.setVisibility(View.GONE);
			else{
				ivGoToMap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						PartnerDetailListener.OnMapRequested(p);
					}
				});
			}
			return view;
		}
		// A partner that could not be read gets an empty row
		return view;
	}
	
	public void setList(PartnerList l){
		this.List = l;
	}

}
