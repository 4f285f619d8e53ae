// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.TileProvider (not
// served by any registry here): the source of a tile overlay's images.
package com.google.android.gms.maps.model;

public interface TileProvider {
    /** Returned by getTile when a tile has no image. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
