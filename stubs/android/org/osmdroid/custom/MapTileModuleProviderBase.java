package org.osmdroid.custom;

/**
 * Stand-in for the customised osmdroid's tile module base: counts the tiles of the last map view
 * that were asked for and not yet delivered.
 */
public class MapTileModuleProviderBase {
	static MapView.TileProvider provider;

	public static int getPendingSize() {
		return provider == null ? 0 : provider.getPendingSize();
	}
}
