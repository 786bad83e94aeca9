/*
 * Feeds Address objects to a list view, drawing each as a row of street and a row of postcode plus
 * city. The adapter keeps and reads the very ArrayList it was given, so the caller's later changes
 * to that list are what count, item and row lookups see.
 */
package ch.belletro.swissgeomap.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.belletro.custom.object.Address;

import java.util.ArrayList;

public class AddressAdapter extends ArrayAdapter<Address> {
	
	ArrayList<Address> Addresses = new ArrayList<Address>();
	
	private LayoutInflater inflater;
	
	
	public AddressAdapter(Context context, int resid, ArrayList<Address> c_addresses){
		super(context, resid, c_addresses);
		Addresses = c_addresses;
		inflater = LayoutInflater.from(context);
	}
	
	
	public int getCount() {
		return Addresses.size();
	}

	
	public Address getItem(int position) {
		return Addresses.get(position);
	}

	
	/**
	 * The row position doubles as its id, so ids shift when items move.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A fresh row is inflated on every call; the recycled view v is ignored.
	 */
	public View getView(int position, View v, ViewGroup parent)  {
		
		View view = inflater.inflate(ch.belletro.swissgeomap.R.layout.addresslistrow, null);
		
		TextView tvStreetName     	= (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.addresslistStreet);
		TextView tvCityName			= (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.addresslistCity);
		
		Address a					= Addresses.get(position);
		
		tvStreetName.setText(a.street);
		if(a.zip!=null) tvCityName.setText(a.zip + " " + a.city);
		else tvCityName.setText(a.city);
		
		return view;
	}


}
