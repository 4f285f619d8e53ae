/*
 * Declares callback interfaces for map-load completion and for marker selection, reporting report
 * mode, selection and name.
 */
package cc.moov.sharedlib.map;

public class GoogleMapHelper {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerSelectedCallback {
        void onMarkerSelected(boolean isForReport, boolean selected, String markerName);
    }
}
