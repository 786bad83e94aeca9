/*
 * Inflates the web layout and passes the launching intent's "url" string extra to its WebView
 * once, at creation; an absent extra arrives there as null.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import ch.belletro.swissgeomap.R;

/**
 * Shows the page of the "url" extra.
 */
public class Web extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		WebView web = (WebView) findViewById(R.id.webView);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
