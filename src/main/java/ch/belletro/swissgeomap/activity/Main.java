/*
 * Builds the app's tab host with five tabs: map, search, result list, bookmarks and info. Each tab
 * launches its Activity by Intent and uses a ButtonMenu as its indicator. Static fields let other
 * activities switch tabs and hide the header and tab frame. If setActiveTab is called before
 * onCreate, it stores the wanted tab in startTab, and onCreate applies it after the tabs exist.
 */
package ch.belletro.swissgeomap.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import ch.belletro.swissgeomap.R;
import ch.belletro.swissgeomap.layout.ButtonMenu;
import ch.belletro.swissgeomap.tools.Misc;

public class Main extends TabActivity {

	public static Map Map;	
	
	public static boolean isStarted = false;
	public static int startTab = -1;
	
	public static RelativeLayout Banner;
	public static FrameLayout Menu;
	
	/**
	 * These tab indices follow the order of the addTab calls in onCreate.
	 */
	public static int TAB_MAP = 0;
	public static int TAB_FIND = 1;
	public static int TAB_LIST = 2;
	public static int TAB_BOOKMARK = 3;
	public static int TAB_OTHER = 4;
	
	private static TabHost tabHost;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();

        // The map tab is started from Map's class through an Intent, so the Activity shown there
        // is a separate instance created by the system, not this object.
        Map = new Map();
        
        tabHost.addTab(createTab(R.string.tabbar_map,R.drawable.tabbar_map, Map.getClass()));
        tabHost.addTab(createTab(R.string.tabbar_find,R.drawable.tabbar_find, Search.class));
        tabHost.addTab(createTab(R.string.tabbar_list,R.drawable.tabbar_list, Searchlist.class));
        tabHost.addTab(createTab(R.string.tabbar_bookmark,R.drawable.tabbar_bookmark, Bookmark.class));
        tabHost.addTab(createTab(R.string.tabbar_other,R.drawable.tabbar_other, Info.class));
        isStarted = true;
        // Applies a tab chosen through setActiveTab before the host existed; -1 means none was
        // chosen.
        if (startTab > -1 ) {
        	tabHost.setCurrentTab(startTab);
        }
    	Banner = (RelativeLayout) findViewById(R.id.header);
    	Menu = (FrameLayout) findViewById(R.id.tabframe);
    }
    
    @SuppressWarnings("deprecation")
	public static void setActiveTab(int tab) {
    	if (tabHost != null) {
    		tabHost.setCurrentTab(tab);
    	} else{
    		startTab = tab;
    	}
    }
    
    public TabHost.TabSpec createTab(int title, int image, Class<?> myClass) {
    	// Resolves the title resource and resizes the icon resource to menu size before building
    	// the tab.
    	return createTab(getResources().getText(title), Misc.resizeToMenu(image, this), myClass);
    }
    
    public TabHost.TabSpec createTab(CharSequence title, Drawable image, Class<?> myClass) {
    	// The title also serves as the tab tag, so it must be a String instance for this cast to
    	// succeed.
    	TabHost.TabSpec spec = tabHost.newTabSpec((String) title);
        ButtonMenu mnu = new ButtonMenu(this);
        mnu.setText(title);
        mnu.setImage(image);
        spec.setIndicator(mnu);
        spec.setContent(new Intent(this, myClass));
    	return spec;
    }
}
