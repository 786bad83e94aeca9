/*
 * Shows the Splash activity and opens the main screen once two things hold: finishLoading has been
 * called and the splash has ended, by timeout or on request. Both events send the same FINISH
 * message, and the handler checks every condition, so whichever arrives last starts the main
 * intent. The flags are static and shared with Splash.
 */
package ch.belletro.swissgeopartner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import ch.belletro.swissgeopartner.activity.Splash;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.tools.Constant;

public class SplashActivity extends Activity {

	public static boolean isLoadingFinished = false;
	public static boolean enableGoTo = false;
	private static Intent SplashIntent;
	private static Intent MainIntent;

	private Handler SplashActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// If finishLoading comes first, the splash result later sends FINISH again and passes.
			if (msg.what == Constant.FINISH && isLoadingFinished && (Splash.isSplashTimeFinished || Splash.isFinishRequested)) {
				startActivity(MainIntent);
				finish();
			}
		}
	};

	protected PartnerDetailListener PartnerDetailListener = new PartnerDetailListener();

	public void setOnPartnerDetailListener(PartnerDetailListener.OnPartnerDetailListener l) {
		// Read only in onCreate, so it affects a splash started after this call.
		enableGoTo = true;
		PartnerDetailListener.setOnPartnerDetailListener(l);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Static fields outlive the activity, so these are reset for each new splash, before the
		// loader can signal.
		isLoadingFinished = false;
		Splash.isFinishRequested = Splash.isSplashTimeFinished = false;
		// Zero means no image has been set, so the default drawable is used.
		if (Constant.SPLASH_IMAGE == 0)
			Constant.SPLASH_IMAGE = R.drawable.belletro_swissgeopartner;

		SplashIntent = new Intent(SplashActivity.this, Splash.class);
		SplashIntent.putExtra("banner", getBanner());
		SplashIntent.putExtra("goto", enableGoTo);
		// Request code 0 is the one onActivityResult checks.
		startActivityForResult(SplashIntent, 0);

		// Loads the bookmarks before the splash is shown.
		Partners.getBookmarks(this);

	}

	/**
	 * Subclasses can override this value, which is passed to Splash as "banner".
	 */
	public int getBanner() {
		return 0xFFFFFFFF;
	}

	public void finishLoading(Intent main) {
		MainIntent = main;
		isLoadingFinished = true;
		SplashActivityHandler.sendEmptyMessage(Constant.FINISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK)
				SplashActivityHandler.sendEmptyMessage(Constant.FINISH);
		}
	}

}
