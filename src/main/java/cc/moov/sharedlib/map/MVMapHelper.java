/*
 * Holds shared map constants and the callback interfaces used by the map code; the private
 * constructor keeps it from being instantiated.
 */
package cc.moov.sharedlib.map;

import android.graphics.Bitmap;

public class MVMapHelper {
    /**
     * Evaluates to 5,000,000.
     */
    protected static final int OVERLAY_RADIUS = 50*100*1000;

    public static final int LIMIT_MIN_ZOOM_LEVEL = 7;
    public static final int LIMIT_MAX_ZOOM_LEVEL = 21;

    /**
     * These values order the layers: overlay 1 is lowest, then path 10, path background 15, and
     * highlighted path 20 on top.
     */
    protected static final int Z_INDEX_OVERLAY = 1;
    protected static final int Z_INDEX_PATH_BACKGROUND = 15;
    protected static final int Z_INDEX_PATH_HIGHTLIGHTED = 20;
    protected static final int Z_INDEX_PATH = 10;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerSelectedCallback {
        void onMarkerSelected(boolean selected, boolean fromUserAction, String markerKey);
    }

    public interface OnSnapshotCallback {
        void onSnapshot(Bitmap snapshot);
    }

    public interface SnapShotReadyCallback {
        void onSnapShotReady(Bitmap snapshot);
    }

    public static class split_geo_info {
        MVMapBounds bound;
    }

    private MVMapHelper() { }
}
