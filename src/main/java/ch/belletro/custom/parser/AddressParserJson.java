/*
 * Looks up addresses for a city, an optional street and an optional house number. The constructor
 * sends one HTTP POST to a lookup service and turns the returned JSON array into Address objects,
 * which getAddresses hands back. Empty inputs count as absent. Without a city, or when the request
 * fails, the list stays empty; when parsing fails, it keeps whatever was added before the failure.
 */
package ch.belletro.custom.parser;

import ch.belletro.custom.object.Address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressParserJson {
	
	private JSONArray JSONArray = null;
	private ArrayList<Address> addresses = new ArrayList<Address>();
	
	public AddressParserJson(String city, String street, String no) {
		// Empty strings become null, so the checks below treat them the same as missing values.
		if (city.length() == 0) city = null;
		if (street.length() == 0) street = null;
		if (no.length() == 0) no = null;
		
		// A city is required; without one no request is made and getAddresses returns an empty
		// list.
		if (city == null) return;
		
		String result = null;
		InputStream is = null;
		StringBuilder sb = null;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient(
					new BasicHttpParams());

			String url = "http://api.addresslookup.example/webservices/index.php?app=getAddress&";
			// Example: city "Bern", street "Main St" and number "5" give
			// city=Bern&street=Main%20St%205. With no street, street=* is sent instead.
			if (street != null) {
				if (no != null) {
					url += "city=" + encode(city) + "&street=" + encode(street) + "%20" + encode(no);
				} else {
					url += "city=" + encode(city) + "&street=" + encode(street);
				}
			} else {
				url += "city=" + encode(city) + "&street=*";
			}
			
			url = url.replace(" ", "%20");
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Content-type", "application/json");

			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			// Reads the body as UTF-8 line by line, re-adding a newline after each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"), 8);
			sb = new StringBuilder();

			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			result = sb.toString();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		if (result != null) {
			try {
				JSONArray = new JSONArray(result);
				for (int i = 0; i < JSONArray.length(); i++) {
					JSONObject json = JSONArray.getJSONObject(i);
					String mStreet = "";
					String mCity = "";
					String mZip = "";
					// Street, city and zip default to empty strings when absent. Lat and lng are
					// read without a check, so a missing coordinate throws JSONException and ends
					// the loop, keeping the addresses already added.
					if (json.has(Address.STREET)) mStreet = json.getString(Address.STREET);
					if (json.has(Address.CITY)) mCity = json.getString(Address.CITY);
					if (json.has(Address.ZIP)) mZip = json.getString(Address.ZIP);
					
					Address address = new Address(mStreet, mCity, mZip,
							json.getString(Address.LAT),
							json.getString(Address.LNG));
					addresses.add(address);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Encodes a query value, keeping spaces as %20
	private static String encode(String value) throws UnsupportedEncodingException {
		// URLEncoder turns spaces into "+", which is swapped for "%20" here.
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	/**
	 * Returns the internal list itself, so changes made by callers show up in this object.
	 */
	public ArrayList<Address> getAddresses() {
		return addresses;
	}
}
