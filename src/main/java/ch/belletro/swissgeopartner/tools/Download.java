/*
 * Fetches JSON from the directory service over HTTP and turns it into Partner and Category
 * objects. Every public call goes through get, which posts to the URL and returns the body, or an
 * empty string on any network failure. The JSON parsing then fails, and the caller gets null or an
 * empty list. getPartner maps one JSON object field by field and downloads the logo bitmap
 * synchronously as part of that. stop sets a flag and aborts the pending request. The flag is
 * never cleared, so the instance stays stopped afterwards.
 */
package ch.belletro.swissgeopartner.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ch.belletro.swissgeopartner.object.Category;
import ch.belletro.swissgeopartner.object.Partner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Download {
	
    /**
     * Holds the most recent request so that stop can abort it from another call.
     */
    private HttpPost post;
    private boolean isInterrupted = false;
    /**
     * Records the id passed to the last getPartners call, so that getSearchId can tell which
     * search this instance served; it stays -1 before then.
     */
    private int SearchId = -1;
    
    private String get(String url){
    	String text = "";
    	try {
    		// Only spaces are rewritten, to '+'. A URL that HttpPost rejects raises
    		// IllegalArgumentException, which is caught below and leaves the text empty.
    		url = url.replace(" ", "+");
	    	post = new HttpPost(url);
	        HttpClient client = new DefaultHttpClient();
	        HttpResponse response = client.execute(post);
	        HttpEntity entity = response.getEntity();
	        
			// Once stopped, the body is not read and the method returns "".
			if(!isInterrupted) text = EntityUtils.toString(entity);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
        return text;
    }
    
    public Partner getRandomPartner(String url){
    	Partner partner = null;
    	String json = get(url);
    	JSONObject jobj;
        try {
			JSONArray jarray = new JSONArray(json);
			// Only the first element is used. An empty body or an empty array makes parsing throw,
			// and the method then returns null.
			jobj = (JSONObject) jarray.get(0);
			partner = getPartner(jobj);
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        return partner;
    }
    
    /**
     * Returns null if stop was called before or during the loop. It returns an empty list if the
     * body was empty or not an array. The list can contain null entries where getPartner failed.
     */
    public ArrayList<Partner> getPartners(String url, int SearchId){
    	this.SearchId = SearchId;
    	JSONObject jobj;
    	String json = get(url);
    	ArrayList<Partner> partners = new ArrayList<Partner>();
        try {
			JSONArray jarray = new JSONArray(json);
			if(jarray!= null){
				for(int i=0;i<jarray.length();i++){
					// The flag is checked before each element, so a stop during the request or the
					// loop cuts parsing short.
					if(isInterrupted) return null;
					jobj = (JSONObject) jarray.get(i);
					Partner partner = getPartner(jobj);					
					partners.add(partner);
				}
        	}
        } catch (JSONException e) {
        	e.printStackTrace();
        }
        if(isInterrupted)partners = null;
        return partners;
	}
    
    /**
     * Builds one Partner from a JSON object and returns null if a required conversion throws. A
     * missing key or a JSON null leaves the field at "", or at null for the arrays.
     */
    private Partner getPartner(JSONObject jobj){
		Partner partner = null;
    	try {
			String id			="";String lng			="";String lat			="";String name_1		="";String name_2		="";String name			="";String street		="";String street_nb	="";String zip			="";String city			="";String noTel		="";String fax			="";String email		="";String url			="";String logo		="";String desc			=""; String opening		="";
			String vcity="";String[] photos=null;String[] videos=null;String[] categories=null;
			
			if(jobj.has("id"				))id			=getString(jobj, "id");
			if(jobj.has("lng"				))lng			=getString(jobj, "lng");
			if(jobj.has("lat"				))lat 			=getString(jobj, "lat");			
			if(jobj.has("name_1"		))name_1		=getString(jobj, "name_1");
			if(jobj.has("name_2"		))name_2		=getString(jobj, "name_2");
			if(jobj.has("name"			))name 			=getString(jobj, "name");
			if(jobj.has("street"		))street		=getString(jobj, "street");
			if(jobj.has("street_nb"		))street_nb		=getString(jobj, "street_nb");
			if(jobj.has("zip"			))zip			=getString(jobj, "zip");
			if(jobj.has("city"			))city			=getString(jobj, "city");
			// Service keys differ from field names here: "no_tel" fills tel and "e_mail" fills
			// email.
			if(jobj.has("no_tel"		))noTel 		=getString(jobj, "no_tel");
			if(jobj.has("fax"			))fax 			=getString(jobj, "fax");
			if(jobj.has("e_mail"		))email			=getString(jobj, "e_mail");
			if(jobj.has("url"			))url 			=getString(jobj, "url");
			if(jobj.has("logo"			))logo 			=getString(jobj, "logo");
			if(jobj.has("description"	))desc 			=getString(jobj, "description");
			if(jobj.has("openingHours"	))opening		=getString(jobj, "openingHours");
			if(jobj.has("vitualcityUrl"	))vcity 			=getString(jobj, "vitualcityUrl");
			// JSON null prints as "null", so this check skips a null value. A value that is
			// present but not an array throws into the outer catch, and the whole partner becomes
			// null.
			if(jobj.has("photos") && !jobj.get("photos").toString().matches("null")){
				JSONArray jarrayPhotos= jobj.getJSONArray("photos");
				photos = new String[jarrayPhotos.length()]; 
				for(int i=0;i<jarrayPhotos.length();i++){
					photos[i] = jarrayPhotos.getString(i);
				}
			}
			if(jobj.has("videos") && !jobj.get("videos").toString().matches("null")){
				JSONArray jarrayVideos= jobj.getJSONArray("videos");
				videos = new String[jarrayVideos.length()];
				for(int i=0;i<jarrayVideos.length();i++){
					videos[i] = jarrayVideos.getString(i);
				}
			}
			// Categories arrive as a JSON object, and its values, not its keys, are collected in
			// the order that names() returns them. Unlike photos and videos, a failure here is
			// caught locally, so the partner is still built with categories left null.
			if(jobj.has("categories")){
				try {
					if(!jobj.get("categories").toString().matches("null")){
						JSONObject jobjCategories = jobj.getJSONObject("categories");
						JSONArray jarrayCategories = jobjCategories.names();
						categories = new String[jarrayCategories.length()];
						for(int i=0;i<jarrayCategories.length();i++){
							categories[i] = jobjCategories.getString(jarrayCategories.getString(i));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The argument order follows the Partner constructor: noTel goes in the tel slot and
			// logo is passed twice, once downloaded as a Bitmap and once as the logourl string.
			partner = new Partner(id,lng,lat,name_1,name_2,name,street,street_nb,zip,city,noTel,fax,email,url,desc,vcity,getImageBitmap(logo),categories,photos,videos,logo,opening);
    	} catch (JSONException e) {
			e.printStackTrace();
		}
		return partner;
	}
    
    /**
     * Turns a JSON null, which getString returns as the text "null", into "", and so does a failed
     * lookup.
     */
    private String getString(JSONObject jobj,String att){
    	String s="";
    	try {
    		s = jobj.getString(att);
    		if(!s.equals("null"))return s;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return "";
    }

    /**
     * Returns null when the URL is empty or malformed, since MalformedURLException is an
     * IOException, and also on any connection or read failure.
     */
    private Bitmap getImageBitmap(String uri) {
         Bitmap bmp = null;
           try {
         URL url = new URL(uri);
         
         HttpURLConnection connection = (HttpURLConnection) url.openConnection();
         connection.setDoInput(true);
         connection.connect();
         InputStream is = connection.getInputStream();
         if(is!=null) bmp = BitmapFactory.decodeStream(is);
         is.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
		return bmp;
    }
    
    /**
     * Overwrites Constant.LANG with the device language before the request, so later URL builds
     * that read LANG use it too. Keys that are missing stay "".
     */
    public ArrayList<Category> getCategories(){
    	ArrayList<Category> categories = new ArrayList<Category>();
    	Constant.LANG = Locale.getDefault().getLanguage();
    	String json = get(Constant.URL_CATEGORIES+Constant.LANG);
    	try {
			JSONArray jarray = new JSONArray(json);
			for(int i=0;i<jarray.length();i++){
				JSONObject jobj = jarray.getJSONObject(i);
				String parentid="";
				String id="";
				String label="";
				if(jobj.has("parent_id"))parentid = jobj.getString("parent_id");
				if(jobj.has("id"))id = jobj.getString("id");
				if(jobj.has("label"))label = jobj.getString("label");
				Category cat = new Category(parentid,id,label);
				categories.add(cat);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return categories;
    }
    
    /**
     * Aborting the pending HttpPost makes a blocked execute throw, and get catches that. The flag
     * makes later calls return empty results.
     */
    public void stop(){
        isInterrupted = true;
        if(post != null) post.abort();
    }
    
    public int getSearchId(){
    	return SearchId;
    }
}
