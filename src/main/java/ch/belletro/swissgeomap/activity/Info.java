/*
 * Backs the info tab: each handler takes the clicked View and starts another screen. It opens a
 * store search or web page with ACTION_VIEW, a localized contact or legal page in the Web
 * activity, or an email composer.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.belletro.swissgeomap.R;

import java.util.Locale;

public class Info extends Activity {
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View info = inflater.inflate(R.layout.info, container, false);
		return info;
    }
	
	/**
	 * Passes the recipient array and the title and description string resources on to showEmail.
	 */
	public void email(View v) {
		showEmail(new String[] {
		           ""
				}, R.string.email_title , R.string.email_desc);
	}
	
	public void market(View v) {
		String url = "https://market.android.com/search?q=ch+.+belletro&so=1&c=apps";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	public void web(View v) {
		String url = "http://www.mapmaker.example";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}
	
	public void contact(View v) {
		String url = "file:///android_res/raw/contact";
		Intent i = new Intent(this, Web.class);
		// The device language picks the page, so with language "de" the Web activity gets the
		// contact path ending in "_de.html"; any language yields a name of that form whether or
		// not such a file exists.
		i.putExtra("url", url + "_" + Locale.getDefault().getLanguage()  + ".html");
		startActivity(i);
	}
	
	public void legal(View v) {
		String url = "file:///android_res/raw/legal";
		Intent i = new Intent(this, Web.class);
		i.putExtra("url", url + "_" + Locale.getDefault().getLanguage()  + ".html");
		startActivity(i);
	}
	
	/**
	 * Subject and body come from string resources, and createChooser lets the user pick a mail app
	 * under the title "Email" rather than using a default handler.
	 */
	public void showEmail(String[] mailaddr, int titleid, int descid) {
		 final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		 emailIntent.setType("plain/text");
		 emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, mailaddr);
		 String title = getResources().getString(titleid);
		 String desc = getResources().getString(descid);
		 emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		 emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, desc);
		 startActivity(Intent.createChooser(emailIntent, "Email"));
	}
}
