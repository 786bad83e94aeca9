/*
 * A layout that inflates a partner list with a progress bar and fills it from an ArrayList of
 * partners. addData copies the list, then a short-lived thread posts UPDATE to a handler that
 * builds the adapter, attaches it and hides the progress bar; NOTIFY refreshes an existing adapter
 * and DETAIL opens the detail screen for a tapped row. Banner and go-to flag are static, so all
 * instances share the last values set.
 */
package ch.belletro.swissgeopartner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.tools.PartnerAdapter;

import java.util.ArrayList;

public class PartnerList extends RelativeLayout {
	
	private ListView list;
	private ProgressBar progress;
	private ArrayList<Partner> partners;
	
	/**
	 * Message codes handled by HANDLER; they must stay distinct.
	 */
	private static int UPDATE 			= 0;
	private static int NOTIFY			= 1;
	private static int DETAIL			= 2;
	/**
	 * Request code for the detail screen, used here and by ImagePartner.
	 */
	public  static int DETAIL_RESULT	= 1;
	protected PartnerAdapter adapter;
	public static boolean	enableGoTo		= false;
	private static int 		detailBanner	= -1;
	
	private PartnerList plist;
	
	private Handler HANDLER = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what==UPDATE){
				adapter  = new PartnerAdapter(list.getContext(),R.layout.partnerrow,partners,enableGoTo);
				list.setAdapter(adapter);
				progress.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				adapter.setList(plist);
			}
			else if(msg.what==NOTIFY){
				if(adapter!=null){
					adapter.notifyDataSetInvalidated();
					adapter.notifyDataSetChanged();
				}
			}
			else if(msg.what==DETAIL){
				Intent detail = (Intent)msg.obj;
				((Activity)plist.getContext()).startActivityForResult(detail, DETAIL_RESULT);
			}
		}

	};
	
	public PartnerList(Context context, int banner) {
		super(context);
		detailBanner = banner;
		plist		 = this;
		init(context);
		Partners.getBookmarks(context);
	}
	
	public PartnerList(Context context, AttributeSet attrs){
		super(context, attrs);
		this.plist	= this;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PartnerList);
		detailBanner = a.getResourceId(0, -1);
		a.recycle();
		init(context);
	}
	
	protected PartnerDetailListener PartnerDetailListener = new PartnerDetailListener();
	
	public void setOnPartnerDetailListener(PartnerDetailListener.OnPartnerDetailListener listener){ 
		// Turns on the go-to flag that detail screens receive, for every instance.
		enableGoTo = true;
		this.PartnerDetailListener.setOnPartnerDetailListener(listener);
    }
	
	public void addData(ArrayList<Partner>partners){
		addData(partners,false,true);
	}
	
	/**
	 * The bookmark and standard flags only travel to the detail screen as extras. The layout must
	 * already be inflated by init, or the lookups below return null and setting the click listener
	 * fails.
	 */
	protected void addData(ArrayList<Partner>partners,final boolean bookmark, final boolean standard){
		this.partners = new ArrayList<Partner>();
		for (Partner p : partners) {
			this.partners.add(p);
		}
		list = (ListView)findViewById(R.id.listPartners);
		progress = (ProgressBar)findViewById(R.id.progressPartners);
		
		new Thread() {
			@Override
			public void run() {
				// The adapter is built by the handler rather than this thread, because views may
				// only be touched on the thread that created them.
				HANDLER.sendEmptyMessage(UPDATE);
			
			}}.start();
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
					
					Intent detail = new Intent(v.getContext(), Detail.class);
					detail.putExtra("banner", detailBanner);
					detail.putExtra("goto", enableGoTo);
					detail.putExtra("listdetails", standard);
					detail.putExtra("bookmarkdetails", bookmark);
					// Here partners is the method argument, not the field copy; both hold the same
					// order, so the position maps to the same partner.
					detail.putExtra("partnerid", partners.get(position).id);
					
					Message msg = new Message();
					msg.obj = detail;
					msg.what = DETAIL;
					HANDLER.sendMessage(msg);
					
				}
				
			});
	
	}
	
	private void init(Context context){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.partnerlist, this, true);
	}
	
	public void notifyDataSetChanged(){
		// The refresh is posted, so it runs after any UPDATE already queued and does nothing until
		// an adapter exists.
		HANDLER.sendEmptyMessage(NOTIFY);
	}
	
	public void clear(){
		if(adapter!=null)adapter.clear();
	}

}
