/*
 * Shows the partner hits of the search screen as a list and lets a row be shown on the map. It
 * reads Search.getResult, drops repeated ids and hands the rest to the PartnerList view. A
 * listener registered with ThreadSearchListener shows a progress bar while a search runs and
 * reloads the list when it finishes, both through HANDLER on the UI thread.
 */
package ch.belletro.swissgeomap.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import ch.belletro.basemap.view.GIMapView;
import ch.belletro.gimap.objects.GIWgsPoint;
import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.listener.ThreadSearchListener;
import ch.belletro.swissgeomap.tools.Misc;
import ch.belletro.swissgeopartner.PartnerList;
import ch.belletro.swissgeopartner.Partners;
import ch.belletro.swissgeopartner.listener.PartnerDetailListener;
import ch.belletro.swissgeopartner.object.Partner;

import java.util.ArrayList;

public class Searchlist extends Activity
{
  /**
   * Static so Search can refresh it through notifyDataSetChanged without a reference to this
   * activity. It stays null until onCreate runs.
   */
  static private PartnerList partnerlist;
  private ArrayList<Partner> partners = new ArrayList<Partner>();

  private int SHOW_PROGRESS = 0;
  private int HIDE_PROGRESS = 1;

  private Handler HANDLER = new Handler() {
    @Override
    public void handleMessage(Message msg)
    {
      ProgressBar progress = (ProgressBar) findViewById(R.id.progress);
      if (msg.what == SHOW_PROGRESS)
      {
        progress.setVisibility(View.VISIBLE);
      }
      else if (msg.what == HIDE_PROGRESS)
      {
        // Hiding the bar means a search has ended, so the list is rebuilt from the newest results.
        progress.setVisibility(View.GONE);
        getSearch();
        Searchlist.notifyDataSetChanged();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.searchlist);

    partnerlist = (PartnerList) findViewById(R.id.list);
    partnerlist.setOnPartnerDetailListener(new PartnerDetailListener.OnPartnerDetailListener() {

      public void onBookmarked(Partner p)
      {
      }

      public void onRemoveBookmark(String id)
      {
      }

      public void onMapRequested(Partner p)
      {
        // Move on activity Map
        Main.setActiveTab(Main.TAB_MAP);
        // Centres and zooms the map on the partner, leaves it as the only marker and records which
        // tab the request came from.
        GIMapView.setCenter(new GIWgsPoint(p.pt.lat, p.pt.lng));
        GIMapView.setZoom(Map.locateZoom);
        Map.removeMarkers();
        Map.addMarker(p);
        Map.setActivityMode(true, false, p.id, Misc.ActiveTab);
      }
    });

    update();
  }

  public static void notifyDataSetChanged()
  {
    if (partnerlist != null)
    {
      partnerlist.notifyDataSetChanged();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    update();
  }

  private void getSearch()
  {
    // Keeps the first partner for each id and drops later ones; for example, ids A, B, A give A,
    // B. Each hit is compared with every partner kept so far, so the work grows with the square of
    // the list size.
    partnerlist.clear();
    partners = new ArrayList<Partner>();
    for (Partner p : Search.getResult())
    {
      boolean exist = false;
      for (Partner q : partners)
      {
        if (q.id.equals(p.id))
        {
          exist = true;
        }
      }
      if (!exist)
      {
        partners.add(p);
      }
    }

    partnerlist.addData(partners);
  }

  private void update()
  {
    // Update the view
    if (Search.isRunning)
      HANDLER.sendEmptyMessage(SHOW_PROGRESS);
    else
      HANDLER.sendEmptyMessage(HIDE_PROGRESS);

    // Registered again on each create and resume, so the search thread's start and finish calls
    // reach this instance's HANDLER.
    ThreadSearchListener.setOnThreadSearchListener(new ThreadSearchListener.OnTreadSearchListener() {

      public void onStart()
      {
        HANDLER.sendEmptyMessage(SHOW_PROGRESS);
      }

      public void onFinish()
      {
        HANDLER.sendEmptyMessage(HIDE_PROGRESS);
      }
    });
    notifyDataSetChanged();
    // Marks the list as the active tab, the value onMapRequested passes on to the map.
    Misc.ActiveTab = Main.TAB_LIST;
  }

  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A detail screen that returns OK passes back the partner id. The partner is loaded and sent
    // to the map's handler to be shown as the only marker.
    if(requestCode == PartnerList.DETAIL_RESULT && resultCode == Activity.RESULT_OK)
    {
      String id = data.getStringExtra("result");
      Map.removeMarkers();
      Partner p = Partners.get(this, id);
      Message msg = new Message();
      msg.what = Map.ADD_MARKER;
      msg.obj = p;
      Map.MapHandler.sendMessage(msg);
    }
  }
}
