/*
 * Search screen with two modes switched by a pair of tab buttons: an address search over street,
 * number and city, and a partner search over what, where, category and a distance around the
 * device. Each edit starts a background thread that runs the query, stores the hits in a static
 * result list and posts a message to HANDLER. HANDLER then switches the progress views and
 * refreshes the result counts on the UI thread. The two searches keep separate threads but share
 * the static isRunning flag, which Searchlist also reads. Partner hits reach the map and list tabs
 * through getResult and static calls on Main and Map.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import ch.belletro.custom.object.Address;
import ch.belletro.custom.parser.AddressParserJson;
import ch.belletro.gimap.objects.GIBoundingBox;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.layout.SearchBar;
import ch.belletro.swissgeomap.listener.ThreadSearchListener;
import ch.belletro.swissgeopartner.PartnerSearch;
import ch.belletro.swissgeopartner.object.Category;
import ch.belletro.swissgeopartner.object.Partner;
import ch.belletro.swissgeopartner.object.WgsPoint;

import java.util.ArrayList;

public class Search extends Activity
{
  /**
   * Set true when either search thread starts and false once it stores its hits. It is read here
   * to decide whether to show a progress view, and by Searchlist to decide whether to show its
   * progress bar.
   */
  static public boolean isRunning = false;
  /**
   * When true the partner search passes no position. It is toggled by the position icon next to
   * the where field.
   */
  static public boolean isSearchAll = false;

  private Button btnSearchAddress;
  private Button btnSearchPartner;
  private ViewSwitcher switcher;
  private ViewSwitcher searching;
  private ViewSwitcher searchingAddress;

  /**
   * Static so the list tab and the map buttons can read the latest partner hits without holding
   * this activity. Each finished search replaces the whole list rather than adding to it.
   */
  private static ArrayList<Partner> RESULT = new ArrayList<Partner>();
  private static ArrayList<Address> RESULT_ADDRESS = new ArrayList<Address>();

  /**
   * Kept as text and parsed to an int before each partner search; "-1" means no category is
   * chosen.
   */
  private String categoryId = "-1";
  private String what = "";
  private String where = "";
  /**
   * Distance in km, taken from the seek bar as progress / 2 on each partner search.
   */
  private int distance = -1;
  private String street = "";
  private String streetNb = "";
  private String city = "";

  private SeekBar searchDistance;
  private TextView searchDistanceLabel;
  private SearchBar searchWhat;
  private ImageView searchWhatList;
  private SearchBar searchWhere;
  private SearchBar searchStreet;
  private SearchBar searchStreetNb;
  private SearchBar searchCity;

  private LocationManager locManager;
  private LocationListener locationListener;

  private PartnerSearch search;
  private Thread SearchThread;
  // The address search has its own thread, so it does not interrupt a partner search
  private Thread SearchAddressThread;

  private enum Type { Address, Partner }
  /**
   * Matches the first page of switcher. searchAddress and searchPartner flip the page only when
   * this value changes, so the page and the type stay in step.
   */
  private Type searchType = Type.Address;

  /**
   * HANDLER
   */
  private int UPDATE_BUTTONS = 0;
  /**
   * Message codes for HANDLER. Each code is tested separately, so a message triggers only its own
   * branch.
   */
  private int SEARCHING = 1;
  private int UPDATE_BUTTON_ADDRESS = 2;
  private int SEARCHING_ADDRESS = 3;
  private int NO_GPS = 4;

  /**
   * Makes the missing-location toast appear once per activity instance, however many searches find
   * no location.
   */
  private boolean isMessageNoGPSShown = false;

  /**
   * Created with the activity on the UI thread, so messages sent from the search threads are
   * handled there, where views may be changed.
   */
  private Handler HANDLER = new Handler() {
    @Override
    public void handleMessage(Message msg)
    {
      if (msg.what == UPDATE_BUTTONS)
      {
        updateButtons();
        // Back from the progress view to the buttons after refreshing their counts. Each switcher
        // is set to its page, not flipped, so searches that overlap leave it right.
        searching.setDisplayedChild(0);
      }
      if (msg.what == SEARCHING)
      {
        searching.setDisplayedChild(1);
      }
      if (msg.what == UPDATE_BUTTON_ADDRESS)
      {
        updateButtonAddress();
        searchingAddress.setDisplayedChild(0);
      }
      if (msg.what == SEARCHING_ADDRESS)
      {
        searchingAddress.setDisplayedChild(1);
      }
      if(msg.what == NO_GPS && !isMessageNoGPSShown)
      {
        isMessageNoGPSShown = true;
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.gps_inactive), Toast.LENGTH_LONG).show();
      }
    }
  };


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search); 
    // Order matters: the views must be looked up and the location manager created before
    // updateSearchPartner starts a thread that reads both.
    initButtons();
    partnerOptions();
    initGPS();
    updateSearchPartner();
    onInitStart();
  }

  private void onInitStart()
  {
    // Resets both forms to their defaults. The distance set here is replaced by the seek bar's
    // progress / 2 once updateSearchPartner runs at the end.
    categoryId = "-1";
    what = "";
    where = "";
    distance = 25000;
    street = "";
    streetNb = "";
    city = "";
    isSearchAll = false;
    updateSearchPartner();
  }

  /**
   * Runs the same setup as onCreate against the activity's current content, then returns a
   * separate, newly inflated copy of the layout.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View search = inflater.inflate(R.layout.search, container, false);
    initButtons();
    partnerOptions();
    initGPS();
    updateSearchPartner();
    onInitStart();
    return search;
  }

  private void initGPS()
    {
      // Get location
      locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
      // Every callback is empty. Locations are read only later, through getLastKnownLocation in
      // getLastBestLocation.
      locationListener = new LocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
		
		@Override
		public void onProviderEnabled(String provider)
		{
		}
		
		@Override
		public void onProviderDisabled(String provider)
		{
		}
		
		@Override
		public void onLocationChanged(Location location)
		{
		}
      };
      // A minimum time and distance of zero ask the network provider for every update it can give.
      locManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
    }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // The updates asked for in initGPS end with the screen
    locManager.removeUpdates(locationListener);
  }

  private void initButtons()
  {
    btnSearchAddress = (Button) findViewById(R.id.searchAddress);
    btnSearchPartner = (Button) findViewById(R.id.searchPartner);
    switcher = (ViewSwitcher) findViewById(R.id.searchSwitcher);

    btnSearchAddress.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v)
      {
        searchAddress();
      }
    });
    btnSearchPartner.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v)
      {
        searchPartner();
      }
    });
    // The address form is the page shown first, so its tab starts highlighted.
    this.btnSearchAddress.setBackgroundResource(R.drawable.option_border_left_selected);

    // Partner buttons
    Button btnResultMap = (Button) findViewById(R.id.partnerResultOnMap);
    Button btnResultList = (Button) findViewById(R.id.searchResultOnList);
    // Puts every partner hit on the map as a marker and zooms to the box around them. With no hits
    // the tab is not changed.
    btnResultMap.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        if (RESULT != null && RESULT.size() > 0)
        {
          Main.setActiveTab(Main.TAB_MAP);
          Map.setActivityMode(true, true, null, Main.TAB_FIND);
          Map.removeMarkers();

          // The box starts with min at 99 on both axes and max at 0, so the first partner pulls
          // min down and max up to its own point, and later partners can only widen it. Example:
          // hits at (46.9, 7.4) and (47.4, 8.5) give min (46.9, 7.4) and max (47.4, 8.5).
          GIBoundingBox bbox = new GIBoundingBox(new GIWgsPoint(99, 99), new GIWgsPoint(0, 0));
          
          for (Partner p : RESULT)
          {
        	  // Null entries are skipped and add neither a marker nor a box corner.
        	  if (p != null)
              {
                  Map.addMarker(p);
                  // min and max are the box's own point objects, so they are changed in place and
                  // then wrapped in a new box.
                  GIWgsPoint min = bbox.min;
                  GIWgsPoint max = bbox.max;
                  if (p.pt.lat < min.lat)
                      min.lat = p.pt.lat;
                  if (p.pt.lng < min.lng)
                      min.lng = p.pt.lng;
                  if (p.pt.lat > max.lat)
                      max.lat = p.pt.lat;
                  if (p.pt.lng > max.lng)
                      max.lng = p.pt.lng;
                  bbox = new GIBoundingBox(min, max);
              }
          }
          Map.zoomTo(bbox);
        }
      }
    });
    btnResultList.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        if (RESULT != null && RESULT.size() > 0)
        {
          Main.setActiveTab(Main.TAB_LIST);
        }
      }
    });

    // search results
    this.searching = (ViewSwitcher) findViewById(R.id.switcherSearching);
    this.searchingAddress = (ViewSwitcher) findViewById(R.id.switcherSearchingAddress);
    Button btnResultAddress = (Button) findViewById(R.id.addressResultOnMap);
    // Several addresses open AddressList, where one can be picked. A single address goes straight
    // to the map, and none does nothing.
    btnResultAddress.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        if (RESULT_ADDRESS.size() > 1)
        {
          Intent intent = new Intent(v.getContext(), AddressList.class);
          intent.putExtra("addresses", RESULT_ADDRESS);
          startActivity(intent);
        }
        else if (RESULT_ADDRESS.size() == 1)
        {
          // The coordinates are stored as text and parsed here; Double.parseDouble throws on text
          // that is not a number.
          showOnMap(Double.parseDouble(RESULT_ADDRESS.get(0).lat), Double.parseDouble(RESULT_ADDRESS.get(0).lng));
        }
      }
    });
  }

public static void showOnMap(double lat, double lng)
{
  // Switches to the map tab before moving to the point, so the map is the visible tab when it
  // moves.
  Main.setActiveTab(Main.TAB_MAP);
  Map.showAddress(lat, lng);
}
  
  private void partnerOptions()
  {
    this.searchDistance = (SeekBar) findViewById(R.id.searchDistance);
    this.searchDistanceLabel = (TextView) findViewById(R.id.searchDistanceLabel);
    this.searchWhat = (SearchBar) findViewById(R.id.searchWhat);
    this.searchWhatList = (ImageView) findViewById(R.id.searchWhatList);
    this.searchWhere = (SearchBar) findViewById(R.id.searchWhere);
    final ImageView searchWherePosition = (ImageView) findViewById(R.id.searchWherePosition);
    this.searchStreet = (SearchBar) findViewById(R.id.searchStreet);
    this.searchStreetNb = (SearchBar) findViewById(R.id.searchStreetNb);
    this.searchCity = (SearchBar) findViewById(R.id.searchCity);
   
    String title = searchDistance.getContext().getResources().getString(R.string.search_distance);
    // progress / 2 turns the seek bar value into km, rounding odd values down: a progress of 51
    // shows 25 km.
    this.searchDistanceLabel.setText(title + ": " + searchDistance.getProgress() / 2 + " km");

    // Set default values
    this.searchWhat.setDefault(searchWhat.getContext().getResources().getString(R.string.search_what_label));
    this.searchWhere.setDefault(searchWhere.getContext().getResources().getString(R.string.search_where_label_position));
    this.searchStreet.setDefault(searchStreet.getContext().getResources().getString(R.string.search_street));
    this.searchStreetNb.setDefault(searchStreetNb.getContext().getResources().getString(R.string.search_street_nb));
    this.searchCity.setDefault(searchCity.getContext().getResources().getString(R.string.search_city));

    searchWherePosition.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v)
      {
        // The icon toggles between searching around the device (icon highlighted) and searching
        // everywhere (filter cleared). Both branches update the where hint and the distance bar,
        // then rerun the search.
        if (isSearchAll)
        {
          // Current location
          searchWherePosition.setColorFilter(getResources().getColor(R.color.button_selected), PorterDuff.Mode.SRC_ATOP);
          isSearchAll = false;
          searchWhere.setDefault(searchWhere.getContext().getResources().getString(R.string.search_where_label_position));
          isOptionDistance();
          updateSearchPartner();
        }
        else
        {
          // World
          searchWherePosition.setColorFilter(null);
          isSearchAll = true;
          searchWhere.setDefault(searchWhere.getContext().getResources().getString(R.string.search_where_label_all));
          isOptionDistance();
          updateSearchPartner();
        }
      }
    });

    this.searchWhatList.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v)
      {
        // "-1" means no category, so the icon opens WhatList to pick one. Otherwise the same icon
        // clears the chosen category and reruns the search.
        if (categoryId == "-1")
        {
          Intent whatList = new Intent(v.getContext(), WhatList.class);
          // Uses request code 0. The answer arrives in onActivityResult, which does not check the
          // code.
          startActivityForResult(whatList, 0);
        }
        else
        {
          categoryId = "-1";
          searchWhat.setDefault(searchWhat.getContext().getResources().getString(R.string.search_what_label));
          searchWhatList.setImageResource(R.drawable.list_options);

          updateSearchPartner();
        }
      }
    });
    initSearchs();
  }

  /**
   * The distance bar is hidden only in search-all mode with an empty where field. Once a place is
   * typed, the distance applies around it again.
   */
  private void isOptionDistance()
  {
    boolean enable = true;
    if (isSearchAll && this.searchWhere.getText().length() <= 0)
    {
      enable = false;
    }
    this.searchDistance.setEnabled(enable);
    this.searchDistance.setActivated(enable);
    if (enable)
    {
      this.searchDistance.setVisibility(SeekBar.VISIBLE);
      this.searchDistanceLabel.setVisibility(TextView.VISIBLE);
    }
    else
    {
      this.searchDistance.setVisibility(SeekBar.GONE);
      this.searchDistanceLabel.setVisibility(TextView.GONE);
    }
  }

  private void initSearchs()
  {
    // Waits 500 ms after each change and searches only if the text is still the same, so fast
    // typing runs a single search. Example: typing "ba" then "bar" within 500 ms fails the check
    // for "ba", and only "bar" is searched.
    this.searchWhat.setOnSearchListener(new SearchBar.OnSearchListener() {
      public void onTextChanged(final String text)
      {
        Handler txtChanged = new Handler();
        txtChanged.postDelayed(new Runnable() {
          public void run()
          {
            if (text.equals(searchWhat.getText()))
            {
              updateSearchPartner();
            }
          }
        }, 500);
      }
    });

    this.searchWhere.setOnSearchListener(new SearchBar.OnSearchListener() {
      public void onTextChanged(final String text)
      {
        // The distance bar is updated at once, before the delayed search, because emptying this
        // field can hide it.
        isOptionDistance();

        Handler txtChanged = new Handler();
        txtChanged.postDelayed(new Runnable() {
          public void run()
          {
            if (text.equals(searchWhere.getText()))
            {
              updateSearchPartner();
            }
          }
        }, 500);
      }
    });

    // Every change of the bar, whether dragged or set in code, restarts the partner search.
    this.searchDistance.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
      {
        String title = seekbar.getContext().getResources().getString(R.string.search_distance);
        searchDistanceLabel.setText(title + ": " + progress / 2 + " km");
        updateSearchPartner();
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    
    // Address fields search on every change with no delay; updateSearchAddress replaces any
    // running address thread each time.
    this.searchStreet.setOnSearchListener(new SearchBar.OnSearchListener() {
      
      @Override
      public void onTextChanged(String text)
      {
        updateSearchAddress();
      }
    });

    this.searchStreetNb.setOnSearchListener(new SearchBar.OnSearchListener() {
      
      @Override
      public void onTextChanged(String text)
      {
        updateSearchAddress();
      }
    });
    
    this.searchCity.setOnSearchListener(new SearchBar.OnSearchListener() {
      
      @Override
      public void onTextChanged(String text)
      {
        updateSearchAddress();
      }
    });
  }

  private void searchAddress()
  {
    this.btnSearchAddress.setBackgroundResource(R.drawable.option_border_left_selected);
    this.btnSearchPartner.setBackgroundResource(R.drawable.option_border_right);

    if (searchType != Type.Address)
    {
      // Address is the switcher's first page and Partner the second, so going back shows the
      // address form. The search reruns only when the mode actually changes.
      switcher.showPrevious();
      updateSearchAddress();
    }
    searchType = Type.Address;
  }

  private void searchPartner()
  {
    this.btnSearchAddress.setBackgroundResource(R.drawable.option_border_left);
    this.btnSearchPartner.setBackgroundResource(R.drawable.option_border_right_selected);

    if (searchType != Type.Partner)
    {
      switcher.showNext();
      updateSearchPartner();
    }
    searchType = Type.Partner;
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    try
    {
      // data is null when WhatList ends without a result. The call then throws
      // NullPointerException, which is caught below, and nothing changes.
      boolean success = data.getBooleanExtra("result", false);
      if (success)
      {
        // Passes the success on to this activity's own caller as RESULT_OK.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", true);
        setResult(Activity.RESULT_OK, returnIntent);
        // The chosen id comes from a static field on WhatListSub, not from the intent.
        this.categoryId = WhatListSub.CATEGORY_ID;

        if (this.categoryId != null)
        {
          for (Category cat : WhatListSub.CATEGORIES)
          {
            // matches reads categoryId as a regular expression over the whole id; for a plain
            // number that is an exact match. If several categories match, the last label wins.
            if (cat.id.matches(this.categoryId))
            {
              this.searchWhat.setDefault(cat.label);
            }
          }

          this.searchWhatList.setImageResource(R.drawable.list_del);
        }

        updateSearchPartner();
      }
    }
    catch (NullPointerException e)
    {
      e.printStackTrace();
    }
  }

  private void updateSearchPartner()
  {
    // Reads the form on the UI thread, then stops any partner search still running and starts a
    // new thread.
    this.what = searchWhat.getText();
    this.where = searchWhere.getText();
    this.distance = searchDistance.getProgress() / 2;

    if (this.SearchThread != null)
    {
      // Interrupting sets the flag the old thread checks between its steps, so it does not store
      // its hits over newer ones. stop asks the old PartnerSearch to end its query.
      this.SearchThread.interrupt();
      if (this.search != null)
      {
        this.search.stop();
      }
      this.SearchThread = null;
    }

    this.SearchThread = new Thread() {
      @Override
      public void run()
      {
        // SEARCHING is sent only when no search is running.
        if (!isRunning)
        {
          HANDLER.sendEmptyMessage(SEARCHING);
        }
        // Tells the listener registered by Searchlist that a search began, so the list shows its
        // progress bar.
        ThreadSearchListener.OnStart();
        isRunning = true;
        ArrayList<Partner> partners = new ArrayList<Partner>();

        // Search partner
        if (!this.isInterrupted())
        {
          Location loc = getLastBestLocation();
          // Without any last known fix no query is made. RESULT becomes an empty list, and the
          // user is told once through NO_GPS.
          if (loc != null)
          {
            WgsPoint position = new WgsPoint(loc.getLatitude(), loc.getLongitude());
            
            // --- CATEGORY Id -----------------------------------
            try
            {
              // A category id that is not a number is reset to "-1", so the parse in the
              // PartnerSearch call below cannot throw.
              Integer.parseInt(categoryId);
            }
            catch (NumberFormatException e)
            {
             e.printStackTrace();
             categoryId = "-1";
            }
            
            if(isSearchAll)
            {
              // Search-all still needs the location fix checked above, but passes no position to
              // PartnerSearch.
              position = null;
            }

            search = new PartnerSearch(what, where, Integer.parseInt(categoryId), position, distance);
            partners = search.get();
          }
          else
          {
            HANDLER.sendEmptyMessage(NO_GPS);
          }
        }

        // Set result and update buttons
        if (!this.isInterrupted())
        {
          // A thread that has been replaced skips this step, so older hits do not overwrite
          // RESULT.
          RESULT = partners;
          HANDLER.sendEmptyMessage(UPDATE_BUTTONS);
          isRunning = false;
        }

        // update List
        if (!this.isInterrupted())
        {
          ThreadSearchListener.OnFinish();
          // Searchlist.notifyDataSetChanged does nothing until the list view has been created.
          Searchlist.notifyDataSetChanged();
        }
      }
    };

    // Start search
    this.SearchThread.start();
  }

  private void updateButtons()
  {
    String txtMap = getResources().getString(R.string.search_result_map);
    String txtList = getResources().getString(R.string.search_result_list);

    Button btnResultMap = (Button) findViewById(R.id.partnerResultOnMap);
    Button btnResultList = (Button) findViewById(R.id.searchResultOnList);
    // Shows the hit count on both partner buttons, such as "(3)" after the resource text.
    btnResultMap.setText(txtMap + " (" + RESULT.size() + ")");
    btnResultList.setText(txtList + " (" + RESULT.size() + ")");
  }

  private void updateSearchAddress()
  {
    this.street = searchStreet.getText();
    this.streetNb = searchStreetNb.getText();
    this.city = searchCity.getText();

    if (this.SearchAddressThread != null)
    {
      // Only the thread is interrupted. A query already started runs on, but the check before
      // storing keeps its result out.
      this.SearchAddressThread.interrupt();
    }
    this.SearchAddressThread = null;

    this.SearchAddressThread = new Thread() {
      @Override
      public void run()
      {
        // Same pattern as the partner search: the progress view shows only if no search is
        // running.
        if (!isRunning)
        {
          HANDLER.sendEmptyMessage(SEARCHING_ADDRESS);
        }
        // Shares isRunning with the partner search, so a running partner search also stops the
        // address progress view from showing.
        isRunning = true;
        ArrayList<Address> address = new ArrayList<Address>();

        // Search address
        if (!this.isInterrupted())
        {
          AddressParserJson parser = new AddressParserJson(city, street, streetNb);
          address = parser.getAddresses();
        }

        // Set result and update buttons
        if (!this.isInterrupted())
        {
          RESULT_ADDRESS = address;
          HANDLER.sendEmptyMessage(UPDATE_BUTTON_ADDRESS);
          isRunning = false;
        }
      }
    };

    // Start search
    this.SearchAddressThread.start();
  }

  private void updateButtonAddress()
  {
    String txt = getResources().getString(R.string.search_result_address);
    String txt_no_result = getResources().getString(R.string.search_noresult);

    Button btnResult = (Button) findViewById(R.id.addressResultOnMap);
    // Zero hits show the no-result text instead of a count.
    if (RESULT_ADDRESS.size() > 0)
    {
      btnResult.setText(txt + " (" + RESULT_ADDRESS.size() + ")");
    }
    else
    {
      btnResult.setText(txt_no_result);
    }
  }

  /**
   * @return the last know best location
   */
  private Location getLastBestLocation()
  {

    // Compares the fix times of the GPS and network providers and returns the newer fix.
    Location locationGPS = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

    Location locationNet = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

    // A missing fix counts as time 0, so any real fix from the other provider is newer.
    long GPSLocationTime = 0;
    if (locationGPS != null)
    {
      GPSLocationTime = locationGPS.getTime();
    }

    long NetLocationTime = 0;

    if (locationNet != null)
    {
      NetLocationTime = locationNet.getTime();
    }

    // GPS wins only when strictly newer. On a tie, or with no GPS fix, the network fix is
    // returned, which is null if it is missing too. Example: GPS at 1000 ms and network at 900 ms
    // returns the GPS fix.
    if (0 < GPSLocationTime - NetLocationTime)
    {
      return locationGPS;
    }
    else
    {
      return locationNet;
    }
  }

  /**
   * Read by Searchlist to fill its list. It returns the shared list itself, not a copy.
   */
  public static ArrayList<Partner> getResult()
  {
    return RESULT;
  }
}
