// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.Tile (not served by any registry here): one
// encoded tile image and its size.
package com.baidu.mapapi.map;

public class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
