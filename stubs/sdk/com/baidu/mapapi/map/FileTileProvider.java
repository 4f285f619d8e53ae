// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.FileTileProvider (not served by any registry
// here): a source of tile images for the zoom levels it names.
package com.baidu.mapapi.map;

public abstract class FileTileProvider {
    public abstract Tile getTile(int x, int y, int zoom);

    public abstract int getMaxDisLevel();

    public abstract int getMinDisLevel();
}
