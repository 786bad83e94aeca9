/*
 * Shows one partner's details and wires its action buttons: add to contacts, dial, map,
 * navigation, web page and bookmark toggle. onCreate reads intent extras to choose where the
 * partner comes from and stores it in the static partner field. compute then fills the text views,
 * hiding rows whose value is empty or the literal "null", and attaches click listeners. The map
 * and bookmark buttons are shown only when goto is enabled, either by a registered listener or by
 * the "goto" extra. Their clicks report to the static PartnerDetailListener, and the gallery
 * download is stopped when the window detaches.
 */
package ch.belletro.swissgeopartner.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.belletro.custom.layout.DetailGallery;
import ch.belletro.custom.layout.VideoPlayer;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.R;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;

public class Detail extends Activity {
	
	/**
	 * Set in onCreate to the partner being shown, or to null just before the activity finishes
	 * because none was found.
	 */
	public static Partner partner;
	/**
	 * Static, so once setOnPartnerDetailListener turns it on it stays on for every later Detail;
	 * the "goto" extra can only turn it on, never off.
	 */
	private static boolean enableGoTo = false;
	/**
	 * Per instance: compute sets it from the stored bookmarks, and the bookmark button flips it.
	 */
	private boolean isBookmarked = false;
	
	/**
	 * Because this field has the class's name, PartnerDetailListener.x in expressions below
	 * resolves to this shared field, not to the type; only type contexts such as the parameter
	 * type on the next method refer to the class.
	 */
	protected static PartnerDetailListener PartnerDetailListener = new PartnerDetailListener();
	static public void setOnPartnerDetailListener(PartnerDetailListener.OnPartnerDetailListener listener){
		enableGoTo = true;
		PartnerDetailListener.setOnPartnerDetailListener(listener);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		final ScrollView scroll = (ScrollView) findViewById(R.id.detScroll);
		// Posting defers the scroll until after layout, so the view opens at the top even when
		// content is added below.
		scroll.post(new Runnable(){
			public void run(){
				scroll.fullScroll(ScrollView.FOCUS_UP);
			}
		});
		
		Bundle extras = this.getIntent().getExtras();
		int banner = -1;
		String partnerId = "";
		boolean listDetails = false, bookmarkDetails = false, tempDetails = false;
		// Reading stops at the first failure: null extras or a missing "banner" key (unboxing
		// null) throws, so the remaining values keep their defaults and Partner.getLast() is
		// shown.
		try {
			banner = (Integer) extras.get("banner");
			if(!enableGoTo) enableGoTo = extras.getBoolean("goto");
			listDetails = extras.getBoolean("listdetails");
			bookmarkDetails = extras.getBoolean("bookmarkdetails");
			tempDetails = extras.getBoolean("tempdetails");
			partnerId =  (String) extras.get("partnerid");
		}catch (NullPointerException e) {e.printStackTrace();}
		
		if(enableGoTo){
			ImageView addbookmark 	= (ImageView) findViewById(R.id.detAddBookmark);
			addbookmark.setVisibility(ImageView.VISIBLE);
			ImageView gotomap 		= (ImageView) findViewById(R.id.detGoToMap);
			gotomap.setVisibility(ImageView.VISIBLE);
		}
		
		// banner is a layout resource id; the default -1 skips inflating.
		if(banner > 0){
			LayoutInflater factory = LayoutInflater.from(this);
			View myView = factory.inflate(banner, null);
			FrameLayout f = (FrameLayout)findViewById(R.id.banner);
			f.addView(myView);
		}
		
		// Each lookup below replaces this default only on an id match, so an unknown id still
		// shows the last partner. matches treats p.id as a regular expression, and if several ids
		// match, the last one wins.
		Partner partner = Partner.getLast();
		if(listDetails){
			for(Partner p : Partners.getSearch()){
				if(partnerId != null && p.id != null && partnerId.matches(p.id)) partner = p;
			}
		}else if(bookmarkDetails){
			for(Partner p : Partners.getBookmarks(this)){
				if(partnerId != null && p.id != null && partnerId.matches(p.id)) partner = p;
			}
		}else if(tempDetails){
			// Replaces the partner unconditionally; if the temp partner is null the activity
			// finishes.
			partner = Partners.getTempPartner();
		}
		Detail.partner = partner;
		if(partner != null){
			compute(partner);
			
			ArrayList<String> images = new ArrayList<String>();
			DetailGallery imagegallery = (DetailGallery)findViewById(R.id.GalleryDetails);
			// The gallery is hidden both when photos is null and when it is empty.
			if(partner.photos != null){
				for(String p : partner.photos) images.add(p);
				if(partner.photos.length >0){
					imagegallery.setImages(images, partner.id.toString());
				}else imagegallery.setVisibility(DetailGallery.GONE);
			}else imagegallery.setVisibility(DetailGallery.GONE);
			
			VideoPlayer video = (VideoPlayer)findViewById(R.id.VideoDetails);
			if(partner.videos != null){
				if(partner.videos.length > 0){
					computeVideo(partner,video);
				}else video.setVisibility(VideoPlayer.GONE);
			}else video.setVisibility(VideoPlayer.GONE);
		}else finish();
	}
	
	public void computeVideo(Partner p, VideoPlayer video){
		// Only the first video is played, with ".mp4" appended to the stored name: "clip" becomes
		// "clip.mp4".
		if(p.videos != null) video.setVideo(Uri.parse(p.videos[0]+".mp4"));
	}
	
	@Override
	public void onDetachedFromWindow(){
		DetailGallery imagegallery = (DetailGallery)findViewById(R.id.GalleryDetails);
		imagegallery.stopDownload();
	}
	
	/**
	 * Normalizes p in place: null description and opening hours become "", and a literal "null"
	 * name, zip, city, tel or url becomes null. These changes stay on the Partner object after the
	 * activity closes.
	 */
	private void compute(final Partner p) {
		TextView title 		= (TextView) findViewById(R.id.detTitle);
		TextView street		= (TextView) findViewById(R.id.detStreet);
		TextView city	 	= (TextView) findViewById(R.id.detCity);
		TextView phone 		= (TextView) findViewById(R.id.detPhone);
		TextView web 		= (TextView) findViewById(R.id.detWeb);
		TextView desc 		= (TextView) findViewById(R.id.detDesc);
		TextView opening 	= (TextView) findViewById(R.id.detOpening);
		
		LinearLayout descLayout 	= (LinearLayout) findViewById(R.id.detDescLayout);
		LinearLayout openingLayout 	= (LinearLayout) findViewById(R.id.detOpeningLayout);
		
		ImageView logo 		= (ImageView) findViewById(R.id.detailImage);
		ImageView addcontact = (ImageView) findViewById(R.id.detAddContact);
		ImageView phoneto 	= (ImageView) findViewById(R.id.detPhoneTo);
		ImageView gotomap 	= (ImageView) findViewById(R.id.detGoToMap);
		ImageView navigate 	= (ImageView) findViewById(R.id.detNavigate);
		ImageView gotourl 	= (ImageView) findViewById(R.id.detGoToUrl);
		
		LinearLayout types 			= (LinearLayout) findViewById(R.id.detTypes);
		LinearLayout phoneLayout 	= (LinearLayout) findViewById(R.id.detPhoneLayout);
		
		logo.setImageBitmap(p.logo);
		addCategories(types,p.categories);
		if(p.description==null) p.description = "";
		// Hidden when empty or exactly "null"; the description is HTML, rendered with
		// Html.fromHtml.
		if(!(p.description.length() > 0) || p.description.matches("null")){
			descLayout.setVisibility(LinearLayout.GONE);
		}else desc.setText(Html.fromHtml(p.description));
		if(p.openinghours==null) p.openinghours = "";
		if(!(p.openinghours.length() > 0) || p.openinghours.matches("null")){
			openingLayout.setVisibility(LinearLayout.GONE);
		}else opening.setText(Html.fromHtml(p.openinghours));
		if(p.name != null){ 
			if(p.name.matches("null")) p.name = null;
		}
		computeText(p.name,title,null);
		//
		String streetValue = "";
		// With a number, street and number are joined: "Bahnhofstr" and "5" give "Bahnhofstr 5".
		if(p.street_nb != null){
			streetValue = p.street+" "+p.street_nb;
		}else if(p.street != null){
			streetValue = p.street;
		}
		computeText(streetValue,street,null);
		//
		if(p.zip != null){
			if(p.zip.matches("null")) p.zip = null;
		}
		if(p.city != null){
			if(p.city.matches("null")) p.city = null;
		}
		// When both zip and city are null, the branches below leave this as "null null", which
		// computeText hides through its "nullnull" check.
		String cityValue = p.zip+" "+p.city;
		
		if(p.zip != null){
			// zip "3000" with city "Bern" gives "3000 Bern"; zip alone gives "3000".
			cityValue = p.city != null ? p.zip+" "+p.city : p.zip;
		}else if(p.city != null){
			cityValue = p.city;
		}
		computeText(cityValue,city,null);
		//
		if(p.tel != null){
			if(p.tel.matches("null")) p.tel = null;
		}
		// Passing phoneLayout hides the whole phone row, not just the text.
		computeText(p.tel,phone,phoneLayout);
		//
		if(p.url != null){
				if(p.url.matches("null")) p.url = null;
		}
		computeText(p.url,web,null);
		//
		if(p.tel!=null || p.fax!=null){
			if((p.tel==null || !(p.tel.length() > 0) || p.tel.matches("null")) && 
					(p.fax==null || !(p.fax.length() > 0) || p.fax.matches("null"))){
				addcontact.setVisibility(ImageView.GONE);
			}else addContact(p);
		}else addcontact.setVisibility(ImageView.GONE);
		
		// The dial button requires a usable tel.
		if(p.tel!=null){
			if(!(p.tel.length() > 0) || p.tel.matches("null")){
				phoneto.setVisibility(ImageView.GONE);
			}else phoneTo(p);
		}else phoneto.setVisibility(ImageView.GONE);
		
		// Without coordinates, both the map and navigation buttons are hidden.
		if(p.pt!=null){
			goToPosition(p);
		}else {
			gotomap.setVisibility(ImageView.GONE);
			navigate.setVisibility(ImageView.GONE);
		}
		
		// url was normalized above, so a stored "null" hides the button here.
		if(p.url!=null){
			goToUrl(p.url);
		}else {
			gotourl.setVisibility(ImageView.GONE);
		}
		
		// Scans every stored bookmark; any id match marks this partner as bookmarked before the
		// icon is set.
		for(Partner bp : Partners.getBookmarks(this)) {
			if(bp.id.matches(p.id)) {
				isBookmarked = true;
			}
		}
		computeBookmark(p);
	}

	private void addCategories(LinearLayout layout, String[] categories){
		// Clears any views already in the layout before adding the new categories.
		layout.removeAllViews();
		if(categories!=null){
			for(String c:categories){
				// Empty category strings get no view; each remaining one becomes a TextView styled
				// with PartnerType.
				if(c.length() > 0){
					TextView tv = new TextView(this);
					tv.setText(c);
					tv.setTextAppearance(this, R.style.PartnerType);
					layout.addView(tv);
				}
			}
		}
	}
	
	private void computeText(String value, TextView v, View parent){
		if(value!=null){
			if(value.trim().length() > 0 && !value.equals("http://") && !value.equals("null") && !value.replace(" ", "").equals("nullnull")){
				v.setText(value);
			}else{
				if(parent != null){
					parent.setVisibility(LinearLayout.GONE);
				}else v.setVisibility(TextView.GONE);
			}
		}else{
			if(parent != null){
				parent.setVisibility(LinearLayout.GONE);
			}else v.setVisibility(TextView.GONE);
		}
	}
	
	private void addContact(final Partner p){
		// Only wires the click; the overload below builds the intent when the button is pressed.
		ImageView addcontact = (ImageView) findViewById(R.id.detAddContact);
		addcontact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				addContact(arg0,p);
			}
		});
	}
	
	/**
	 * Null fields are left out. The fax is sent only above 10 characters, and the address only with
	 * a city longer than 2.
	 */
	private void addContact(View v, Partner p){
		// ACTION_INSERT on the contacts URI opens an insert screen prefilled from the extras, so
		// the user confirms before anything is saved.
		Intent addContact = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		// Contact insert extras: phone as work, fax as work fax, e-mail and address as work
		if(p.name != null && p.name.length() > 0) addContact.putExtra("name", p.name);
		if(p.tel != null && p.tel.length() > 0){
			addContact.putExtra("phone", p.tel);
			addContact.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
		}
		if(p.fax != null && p.fax.length() > 10){
			addContact.putExtra("tertiary_phone", p.fax);
			addContact.putExtra("tertiary_phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
		}
		if(p.email != null && p.email.length() > 0){
			addContact.putExtra("email", p.email);
			addContact.putExtra("email_type", ContactsContract.CommonDataKinds.Email.TYPE_WORK);
		}
		if(p.street != null && p.city != null && p.street.length() > 0 && p.city.length() > 2){
			if(p.street_nb != null && p.street_nb.length() > 0){
				// For example "Bahnhofstr 5, Bern"; the zip is not included.
				addContact.putExtra("postal", p.street+" "+p.street_nb+", "+p.city);
			}else{
				addContact.putExtra("postal", p.street+", "+p.city);
			}
			addContact.putExtra("postal_type", ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
		}
		v.getContext().startActivity(addContact);
	}
	
	private void phoneTo(final Partner p){
		ImageView phoneto = (ImageView) findViewById(R.id.detPhoneTo);
		phoneto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				// ACTION_VIEW with a tel: URI opens the dialer with the number filled in, without
				// placing the call.
				Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+p.tel));
				arg0.getContext().startActivity(call);
			}
		});
	}
	
	private void goToPosition(final Partner p){
		ImageView gotomap = (ImageView) findViewById(R.id.detGoToMap);
		gotomap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Notifies the listener, returns the partner id as "result" with RESULT_OK to the
				// caller, then closes this screen.
				PartnerDetailListener.OnMapRequested(p);
				
				Intent returnIntent = new Intent();
				returnIntent.putExtra("result",p.id);
				setResult(RESULT_OK,returnIntent);        
				finish();
			}
		});
		
		ImageView navigate = (ImageView) findViewById(R.id.detNavigate);
		navigate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(p.pt != null){
					navigateTo(p.pt.lng,p.pt.lat,arg0);
				}else{
					// Address fallback, used when the partner has no coordinates.
					navigateTo(p.street+" "+p.street_nb, p.city, arg0);
				}
			}
		});
	}
	
	/**
	 * Words of street are joined with "+" before the city: "Bahnhofstr 5" and "Bern" give
	 * q=Bahnhofstr+5+,Bern.
	 */
	public static void navigateTo(String street, String city, View v){
		String q = "";
		for(String s : street.split(" ")){
			q += s+"+";
		}
		q += ","+city;
		Intent navigate = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+q));
		v.getContext().startActivity(navigate);
	}
	
	/**
	 * The URI puts the second argument first: (7.4, 46.9) gives q=46.9,7.4.
	 */
	public static void navigateTo(double longitude, double latitude, View v){
		String lng = String.valueOf(longitude).replace(",", ".");
		String lat = String.valueOf(latitude).replace(",", ".");
		Intent navigate = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="+lat+","+lng));
		v.getContext().startActivity(navigate);
	}
	
	private void goToUrl(final String url){
		ImageView navigate = (ImageView) findViewById(R.id.detGoToUrl);
		navigate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}
	
	/**
	 * Sets the initial icon from isBookmarked. Each click then toggles the state, calls the
	 * listener's add or remove method, and swaps the icon to match.
	 */
	private void computeBookmark(final Partner p){
		final ImageView iv = (ImageView) findViewById(R.id.detAddBookmark);
		if(isBookmarked){
			iv.setImageResource(R.drawable.removebookmark);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isBookmarked){
					PartnerDetailListener.OnBookmarked(p,getBaseContext());
					iv.setImageResource(R.drawable.removebookmark);
					isBookmarked = true;
				}else{
					PartnerDetailListener.OnRemoveBookmark(p.id,getBaseContext());
					iv.setImageResource(R.drawable.addbookmark);
					isBookmarked = false;
				}
			}
		});
	}
}
