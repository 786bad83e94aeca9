package org.osmdroid.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.tileprovider.LRUMapTileCache;
import org.osmdroid.tileprovider.MapTileCache;
import org.osmdroid.tileprovider.MapTileProviderBasic;

/**
 * Stand-in for the customised osmdroid's MapView: osmdroid's MapView whose tile provider shows
 * its cache of tiles.
 */
public class MapView extends org.osmdroid.views.MapView {

	public MapView(Context context, AttributeSet attrs) {
		super(context, 256, new DefaultResourceProxy(context), new TileProvider(context), null, attrs);
	}

	@Override
	public TileProvider getTileProvider() {
		return (TileProvider) super.getTileProvider();
	}

	public static class TileProvider extends MapTileProviderBasic {
		public TileProvider(Context context) {
			super(context);
			MapTileModuleProviderBase.provider = this;
		}

		@Override
		public MapTileCache createTileCache() {
			return new TileCache();
		}

		public TileCache getTileCache() {
			return (TileCache) mTileCache;
		}

		// Tiles asked for and not yet delivered
		int getPendingSize() {
			synchronized (mWorking) {
				return mWorking.size();
			}
		}
	}

	public static class TileCache extends MapTileCache {
		public final LRUMapTileCache mCachedTiles = super.mCachedTiles;
	}
}
