/*
 * Renders Partner entries as rows of name, street, city and telephone in a list view. A field is
 * written only when its string is non-empty; an empty name, street or city hides that view with
 * INVISIBLE, which keeps its space, so row height does not change.
 */
package ch.belletro.swissgeomap.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;

public class PartnerAdapter extends ArrayAdapter<Partner> {
	
	ArrayList<Partner> Partners = new ArrayList<Partner>();
	
	private LayoutInflater inflater;
	
	
	public PartnerAdapter(Context context, int resid, ArrayList<Partner> c_partners){
		super(context, resid, c_partners);
		Partners = c_partners;
		inflater = LayoutInflater.from(context);
	}
	
	
	public int getCount() {
		return Partners.size();
	}

	
	public Partner getItem(int position) {
		return Partners.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View v, ViewGroup parent)  {
		
		View view = inflater.inflate(ch.belletro.swissgeomap.R.layout.partnerrow, null);
		
		TextView tvTitle     	= (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.listTitle);
		TextView tvStreet     	= (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.listStreet);
		TextView tvCity			= (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.listCity);
		TextView tvTel			= (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.listTel);
		
		// Every string field read below must be non-null, since each is tested with length().
		Partner p					= Partners.get(position);
		
		if(p.name.length()>0) tvTitle.setText(p.name);
		else 				  tvTitle.setVisibility(View.INVISIBLE);
		
		if(p.street.length()>0) {
			// The number follows the street, e.g. "Bahnhofstrasse" and "12" give "Bahnhofstrasse
			// 12"; an empty number leaves just the street.
			if(p.street_nb.length()>0) tvStreet.setText(p.street + " " + p.street_nb);
			else 					   tvStreet.setText(p.street);
		} else					   tvStreet.setVisibility(View.INVISIBLE);
		
		if(p.city.length()>0) {
			if(p.zip.length()>0) tvCity.setText(p.zip + " " + p.city);
			else 			     tvCity.setText(p.city);
		} else					   tvCity.setVisibility(View.INVISIBLE);
		
		// An empty telephone leaves this view as the layout inflated it, unlike the fields above,
		// which are hidden.
		if(p.tel.length()>0) tvTel.setText(view.getResources().getString(R.string.list_tel) + " " + p.tel);
		
		
		return view;
	}

}
