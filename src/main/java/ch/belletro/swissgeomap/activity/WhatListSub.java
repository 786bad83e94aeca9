/*
 * Lists the subcategories of the parent id passed in parent_id and returns the user's choice. init
 * fetches them on a background thread into the static CATEGORIES, then the static handler binds
 * them to the static list and hides the progress bar. A tap stores the chosen id in the public
 * static CATEGORY_ID and finishes with result true.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.tools.CategoryAdapter;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.object.Category;

import java.util.ArrayList;

public class WhatListSub extends Activity {
	
	/**
	 * Empty until a row is tapped; afterwards it holds the last id chosen, shared across
	 * instances.
	 */
	public static String CATEGORY_ID = "";
	public static ArrayList<Category> CATEGORIES;
	private static ListView list;
	private static ProgressBar progress;
	
	private static int UPDATE = 0;
	
	/**
	 * Static, so it updates whichever list and progress the most recent init assigned.
	 */
	private static Handler HANDLER = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	        if (msg.what == UPDATE) {
	     
	        	CategoryAdapter adapter = new CategoryAdapter(list.getContext(), R.layout.whatlistrow, CATEGORIES);
	        	list.setAdapter(adapter);
	        	
	        	progress.setVisibility(View.GONE);
	        	adapter.notifyDataSetChanged();
	        }
	    }
	    
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whatlist);

		// getExtras() returns null when the intent carries no extras, so this screen has to be
		// started with parent_id set, as WhatList does.
		String parentId = (String) getIntent().getExtras().get("parent_id"); 

		init(parentId);
	}

	
	
	public void init(final String parentId) {
		list = (ListView) findViewById(R.id.list);
		progress = (ProgressBar) findViewById(R.id.whatlistProgress);
		
		Thread update = new Thread() {
			public void run() {
				
				CATEGORIES = Partners.getSubCategories(parentId);
				
				HANDLER.sendEmptyMessage(UPDATE);
			}
		};
		update.start();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        	
	        	CATEGORY_ID = CATEGORIES.get(position).id;
	        	
        		Intent returnIntent = new Intent();
        		returnIntent.putExtra("result", true);
				setResult(RESULT_OK, returnIntent);
	        	
				finish();
	        }
	    }); 
	}
}
