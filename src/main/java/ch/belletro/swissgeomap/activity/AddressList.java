/*
 * Shows a list of addresses passed in by the launching Intent. Tapping one hands its coordinates
 * to Search.showOnMap and closes the screen. onCreate reads the list and then posts UPDATE to
 * HANDLER. handleMessage later builds the adapter and hides the progress bar once the main loop
 * runs.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import ch.belletro.custom.object.Address;
import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.tools.AddressAdapter;

import java.util.ArrayList;

public class AddressList extends Activity {
 
	private static ListView list;
	
	private static ArrayList<Address> addresses;
	
	private static ProgressBar progress;
	
	@SuppressWarnings("unchecked")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addresslist);
        
        //Find views
        list = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.addresslistProgress);
        
        //Loading addresslist...
        addresses = (ArrayList<Address>) this.getIntent().getExtras().get("addresses");
    	HANDLER.sendEmptyMessage(UPDATE);
        
        //Bind listener
        list.setOnItemClickListener(
        		new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// lat and lng are strings, so a value that is not numeric makes
						// parseDouble throw NumberFormatException.
						Address address = addresses.get(position);
				    	Search.showOnMap(Double.parseDouble(address.lat),
				    			Double.parseDouble(address.lng));
				    	finish();
					}
        		}
        );
	}
	
	
	private static int UPDATE = 0;
	/**
	 * Created when the object is constructed, so it already exists when onCreate sends UPDATE.
	 */
	private Handler HANDLER = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {
				AddressAdapter adapter = new AddressAdapter(
						list.getContext(), R.layout.addresslistrow,
						addresses);
				list.setAdapter(adapter);
				progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		}
	};
}
