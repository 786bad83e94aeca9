/*
 * Shows a splash image while a background thread downloads a random partner for the device
 * language, then closes. The downloaded partner is stored with Partner.setLast, and its logo is
 * posted to the handler as UPDATE. After the download attempt, a timer sends FINISH every
 * SPLASH_TIME. The handler finishes only once SplashActivity.isLoadingFinished is true and either
 * the time has elapsed or a finish was requested. Tapping the image while a partner is known opens
 * Detail, passing on the banner and goto extras.
 */
package ch.belletro.swissgeopartner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import ch.belletro.swissgeopartner.R;
import ch.belletro.swissgeopartner.SplashActivity;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.tools.Constant;
import ch.belletro.swissgeopartner.tools.Download;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity implements View.OnClickListener {
	
	/**
	 * Static, so a partner from an earlier splash is shown at once, before the new download
	 * completes.
	 */
	private static Partner partner;
	private Thread getPartnerGold;		
	/**
	 * Static flags, reset in each onCreate so a new splash starts fresh.
	 */
	public static boolean isFinishRequested = false,
						   isSplashTimeFinished = false;
	public static boolean enableGoTo = false;
	private static int banner = -1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFinishRequested = false;
        isSplashTimeFinished = false;
        
        Bundle extras = getIntent().getExtras();
		// Requires both "banner" and "goto" extras; a missing one throws when unboxing null.
		banner = (Integer) extras.get("banner");
		enableGoTo = (Boolean) extras.get("goto");
        
        setContentView(R.layout.partnersplash);
        
        ImageView image = (ImageView) findViewById(R.id.splash); 
        image.setOnClickListener(this);
        
        // The device language code, such as "de", is appended to the gold-partner URL.
        Constant.LANG = Locale.getDefault().getLanguage();
        
        getPartnerGold = new Thread(){
        	public void run(){
        		Download download = new Download();
        		// Runs off the UI thread; the logo reaches the ImageView only through the handler.
        		partner = download.getRandomPartner(Constant.URL_PARTNER_GOLD+Constant.LANG);
        		if(partner!=null){
        			Partner.setLast(partner);
        			if(partner.logo != null){ 
        				Message msg = new Message();
        				msg.obj = partner.logo;
        				msg.what = Constant.UPDATE;
        				SplashHandlerPartner.sendMessage(msg);
        			}else{
        				Log.d("SwissgeoMap", "No partner found...");
        			}
        		}
        		// Called whether or not a partner was found, so the first FINISH arrives
        		// SPLASH_TIME after the download ends, not after onCreate.
        		launchTimer();
        	}
        };
        if(partner != null){
        	ImageView splashImage = (ImageView) findViewById(R.id.splash);
        	splashImage.setImageBitmap(partner.logo);
        }
        getPartnerGold.start();
    }
	
    private void launchTimer(){
		final Timer timer = new Timer();
		TimerTask finish = new TimerTask(){
			public void run() {
				// Once the activity is finishing, the timer is cancelled instead of sending more
				// messages.
				if(isFinishing()){
					timer.cancel();
					return;
				}
				isSplashTimeFinished = true;
				SplashHandlerPartner.sendEmptyMessage(Constant.FINISH);
			}
		};
		// Repeats every SPLASH_TIME, so FINISH keeps being sent until loading has finished; it stops
		// once the splash has closed.
		timer.schedule(finish, Constant.SPLASH_TIME, Constant.SPLASH_TIME);
	}
    
    private Handler SplashHandlerPartner = new Handler() {
		 @Override
	        public void handleMessage(Message msg) {
			 	// isSplashTimeFinished is set before every FINISH, so in practice closing waits
			 	// only on SplashActivity.isLoadingFinished.
			 	if(msg.what == Constant.FINISH && SplashActivity.isLoadingFinished){
					if(isSplashTimeFinished || isFinishRequested){
		        		setResult(RESULT_OK);
		        		finish();
		        	}
				 }
			 	if(msg.what == Constant.UPDATE){
					Bitmap bmp = (Bitmap)msg.obj;
			        ImageView splashImage = (ImageView) findViewById(R.id.splash); 
			        splashImage.setImageBitmap(bmp);
			    }
	     }
	};
	
	public void finish(View v){
        // Closes immediately; the flag also lets a pending FINISH pass the handler's time check.
        isFinishRequested = true;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Detail gets no list flags, so it falls back to Partner.getLast(), the partner this
		// splash stored.
		if(partner != null){
			Intent detail = new Intent(v.getContext(), Detail.class);
			detail.putExtra("banner", banner);
			detail.putExtra("goto", enableGoTo);
			v.getContext().startActivity(detail);
		}
	}
}
