/*
 * Shows Category objects in a list view as one-line rows holding each label, reading the ArrayList
 * handed to the constructor directly for count, items and rows.
 */
package ch.belletro.swissgeomap.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.belletro.swissgeopartner.object.Category;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> {
	
	ArrayList<Category> Categories = new ArrayList<Category>();
	
	private LayoutInflater inflater;
	
	
	public CategoryAdapter(Context context, int resid, ArrayList<Category> c_categories){
		super(context, resid, c_categories);
		Categories = c_categories;
		inflater = LayoutInflater.from(context);
	}
	
	
	public int getCount() {
		return Categories.size();
	}

	
	public Category getItem(int position) {
		return Categories.get(position);
	}

	
	/**
	 * Ids are list positions, not category ids.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Each call inflates a new row and ignores the recycled view v, so every row shown costs a
	 * full inflate.
	 */
	public View getView(int position, View v, ViewGroup parent)  {
		
		View view = inflater.inflate(ch.belletro.swissgeomap.R.layout.whatlistrow, null);
		
		TextView tvCatName     = (TextView)view.findViewById(ch.belletro.swissgeomap.R.id.whatlistText);
		tvCatName.setText(Categories.get(position).label);
		
		return view;
	}

}
