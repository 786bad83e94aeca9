/*
 * Shows the top-level partner categories and lets the user drill into one. init loads them on a
 * background thread into the static categories list and posts UPDATE; the handler then binds a
 * CategoryAdapter and hides the progress bar. Tapping a row opens WhatListSub with that category's
 * id. When the sub-list reports result true, this activity passes the same result to its own
 * caller and finishes, so one pick closes both screens.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.tools.CategoryAdapter;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.object.Category;

import java.util.ArrayList;

public class WhatList extends Activity {
	
	/**
	 * The categories are shared by every instance; each screen's handler updates its own views.
	 */
	private ListView list;
	private ProgressBar progress;
	private static ArrayList<Category> categories;
	
	private static int UPDATE = 0;
	
	/**
	 * Bound to the UI thread's looper, so the adapter and views are touched only there; init
	 * assigns list and progress before starting the thread, so both are set when UPDATE is
	 * handled.
	 */
	private Handler HANDLER = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	        if (msg.what == UPDATE) {
	     
	        	CategoryAdapter adapter = new CategoryAdapter(list.getContext(), R.layout.whatlistrow, categories);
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
		
		init();
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View info = inflater.inflate(R.layout.whatlist, container, false);
		
		init();
		
		return info;
	}
	
	
	public void init() {
		list = (ListView) findViewById(R.id.list);
		progress = (ProgressBar) findViewById(R.id.whatlistProgress);
		
		Thread update = new Thread() {
			public void run() {
				
				categories = Partners.getParentCategories();
				
				HANDLER.sendEmptyMessage(UPDATE);
			}
		};
		update.start();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
	        
	        	Intent subCategories = new Intent(list.getContext(), WhatListSub.class);
	        	
	        	// Position indexes the same categories list the adapter was built from, so tapping
	        	// row 2 sends categories.get(2).id as parent_id.
	        	subCategories.putExtra("parent_id", categories.get(position).id);
	        	startActivityForResult(subCategories, 0);
	        }
	    }); 

	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// data is null when the sub-list ends without setting a result, for example on back; the
		// NullPointerException is caught and this screen stays open.
		try {
			boolean success = data.getBooleanExtra("result", false);
			
			if(success) {
				Intent returnIntent = new Intent();
        		returnIntent.putExtra("result", true);
        		
				setResult(RESULT_OK, returnIntent);
				
				finish();
			}
			
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		
		
		
	}
}
