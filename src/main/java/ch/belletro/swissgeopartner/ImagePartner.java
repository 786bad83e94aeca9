/*
 * An image view that shows a partner logo, refreshes it on a timer while attached to a window and
 * opens the detail screen when tapped. Attaching schedules a repeating task; each tick starts a
 * thread that fetches a random partner for the device language and current bounding box, then
 * posts it to a handler that sets the logo. Timer, task, current partner, target view, interval
 * and banner are static, so every instance shares them and the most recently initialised view
 * receives the logos.
 */
package ch.belletro.swissgeopartner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import ch.belletro.swissgeopartner.activity.Detail;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.tools.Constant;
import ch.belletro.swissgeopartner.tools.Download;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePartner extends ImageView implements View.OnClickListener {
	
	private static Timer 		timer;
	private static TimerTask 	partnerTask;
	/**
	 * Interval in milliseconds between fetches; any constructor overwrites it for all instances.
	 */
	private static int			updateTime 		= 10000;
	private static int 			detailBanner	= -1;
	public  static boolean		enableGoTo		= false;
	
	private static Partner 		partner;
	private static ImageView	partnerImage;
	private static String 		BOUNDS = "bbox=1.168750%7C41.169318%7C15.231250%7C52.230682";
	
	private static int UPDATE = 0;
	
	/**
	 * Created on the constructing thread, so its messages run there and the logo can be set from
	 * the background fetch.
	 */
	private Handler PartnerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==UPDATE) {
				
				Partner p = (Partner)msg.obj;
				
				if(p!=null) {
					if(p.logo!=null) partnerImage.setImageBitmap(p.logo);
				}
			}
		}
	};
	
	protected PartnerDetailListener PartnerDetailListener = new PartnerDetailListener();

	public ImagePartner(Context context, int update, int banner) {
		super(context);
		updateTime = update;
		detailBanner = banner;
		init(context);
	}
	
	public ImagePartner(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 of the styleable gives the interval, default 10000 ms, and index 1 the detail
		// banner resource, default -1.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImagePartner);
		updateTime = a.getInt(0, 10000);
		detailBanner = a.getResourceId(1, -1);
		a.recycle();
		init(context);
	}
	
	public static Partner getPartner(){
		return partner;
	}
	
	public void setOnPartnerDetailListener(PartnerDetailListener.OnPartnerDetailListener listener){ 
		enableGoTo = true;
		this.PartnerDetailListener.setOnPartnerDetailListener(listener);
    }
	
	private void init(Context context){
		partnerImage = this;
		// Starts from the last fetched logo, if any, so a new view shows it before its first fetch
		// completes.
		if(Partner.getLast()!=null) this.setImageBitmap(Partner.getLast().logo);
		else						this.setImageResource(R.drawable.belletro_swissgeopartner);
		this.setOnClickListener(this);
		Partners.getBookmarks(context);
	}
	
	/**
	 * Cancels the previous task and its timer before scheduling. The first run is immediate, then
	 * one every updateTime ms.
	 */
	public void enablePartnerUpdateTask() {
		if(partnerTask!=null) partnerTask.cancel();
		if(timer!=null) timer.cancel();
		timer = new Timer();
		partnerTask = new UpdatePartners();
		timer.schedule(partnerTask, new Date(), updateTime);
	}
	
	 public void killUpdate(){
		 if(partnerTask!=null) partnerTask.cancel();
		 if(timer!=null) timer.cancel();
	 }

	private void computePartners() {
		
		new Thread(){
			@Override
			public void run() {
				Constant.LANG = Locale.getDefault().getLanguage();
				String url = Constant.URL_PARTNER + Constant.LANG + "&" + BOUNDS;
				Download download = new Download();
				Partner temp  = download.getRandomPartner(url);
				
				// A null result leaves the image unchanged; a partner without a logo falls back to
				// Partner.getLast().
				if(temp!=null){
					if(temp.logo!=null) {
						partner = temp;
						Partner.setLast(partner);
						Message msg = new Message();
						msg.what = UPDATE;
						msg.obj  = partner;
						PartnerHandler.sendMessage(msg);
					}
					else
					{
						partner = Partner.getLast();
						Message msg = new Message();
						msg.what = UPDATE;
						msg.obj  = partner;
						PartnerHandler.sendMessage(msg);
					}
				}
				
			}

		}.start();

	}
	
	private class UpdatePartners extends TimerTask {
		@Override
		public void run(){
			computePartners();
		}
	}

	@Override
	protected void onDetachedFromWindow(){
		killUpdate();
	}
	
	@Override
	protected void onAttachedToWindow(){
		// Fetching starts on attach and stops on detach.
		enablePartnerUpdateTask();
	}

	public void onClick(View v) {
		Intent detail = new Intent(v.getContext(), Detail.class);
		detail.putExtra("banner", detailBanner);
		detail.putExtra("goto", enableGoTo);
		((Activity)v.getContext()).startActivityForResult(detail, PartnerList.DETAIL_RESULT);
	}
	
	/**
	 * Coordinates are joined with the percent-encoded pipe, e.g. (6, 46, 10, 48) gives
	 * bbox=6.0%7C46.0%7C10.0%7C48.0; the next fetch uses the new box.
	 */
	public void updateBounds(double xmin, double ymin, double xmax, double ymax){
		BOUNDS = "bbox=" + xmin + "%7C" + ymin + "%7C" + xmax + "%7C" + ymax;
	}

}
