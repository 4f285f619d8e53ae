package cc.moov.sharedlib.map;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.TileOverlay;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * Tile overlay; the provider and bounds must be set before addToMap.
 */
public class MVMapTileOverlay extends MVMapOverlay {
    private TileOverlay mTileOverlay;

    public MVMapTileOverlay() {
        super(new TileOverlayOptions());
        return;
    }

    public MVMapTileOverlay tileProvider(BMKMapTileProvider tileProvider) {
        ((TileOverlayOptions)getBMKOverlayOptions()).tileProvider(tileProvider);

        return this;
    }

    public MVMapTileOverlay positionFromBounds(MVMapBounds bounds) {
        ((TileOverlayOptions)getBMKOverlayOptions()).setPositionFromBounds(bounds.toBaiduLatLngBounds(CoordinateConverter.CoordType.GPS));

        return this;
    }

    /**
     * Registration happens before the layer is added. The layer returned by addTileLayer is kept
     * in this class; getBMKOverlay() stays null here.
     */
    public void addToMap(TextureMapView mapView) {
        addMapReference();
        mTileOverlay = mapView.getMap().addTileLayer((TileOverlayOptions)getBMKOverlayOptions());
        return;
    }

    /**
     * Acts only when a tile layer is held; otherwise the layer and the registry entries are left
     * as they are.
     */
    public void removeFromMap(TextureMapView mapView) {
        if (mTileOverlay != null) {
            mTileOverlay.removeTileOverlay();
            mTileOverlay = null;
            removeMapReference();
        }
        return;
    }

    /**
     * Overridden so that chained calls keep the MVMapTileOverlay type.
     */
    public MVMapTileOverlay zIndex(int zIndex) {
        return (MVMapTileOverlay) super.zIndex(zIndex);
    }
}
