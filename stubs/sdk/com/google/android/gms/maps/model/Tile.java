// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.model.Tile (not served by any
// registry here): one encoded tile image and its size.
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
