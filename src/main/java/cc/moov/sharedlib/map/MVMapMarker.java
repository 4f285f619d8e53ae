/*
 * Wraps a Baidu marker in two phases. position, title, icon and anchor write into the
 * MarkerOptions before addToMap, while setIcon, setAnchor and getTitle work on the Marker, which
 * exists only after it. Each builder and setter checks for null first, so a call made in the wrong
 * phase does nothing, and getTitle and getMarker return null before the marker is added.
 */
package cc.moov.sharedlib.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.utils.CoordinateConverter;

public class MVMapMarker extends MVMapOverlay {
    public MVMapMarker() {
        super(new MarkerOptions());
    }

    public MVMapMarker position(MVMapCoordinate coordinate) {
        if (getBMKOverlayOptions() != null) {
            ((MarkerOptions)getBMKOverlayOptions()).position(coordinate.toBaiduLatLng(CoordinateConverter.CoordType.GPS));
        }

        return this;
    }

    public MVMapMarker title(String title) {
        if (getBMKOverlayOptions() != null) {
            ((MarkerOptions) getBMKOverlayOptions()).title(title);
        }

        return this;
    }

    public String getTitle() {
        String title = null;

        // This reads from the live marker, not the options, so a title set with title() is seen
        // only after addToMap.
        if (getBMKOverlay() != null) {
            title = ((Marker)getBMKOverlay()).getTitle();
        }

        return title;
    }

    public MVMapMarker icon(Bitmap bitmap) {
        if (getBMKOverlayOptions() != null) {
            ((MarkerOptions)getBMKOverlayOptions()).icon(BitmapDescriptorFactory.fromBitmap((bitmap)));
        }

        return this;
    }

    public void setIcon(Bitmap bitmap) {
        if (getBMKOverlay() != null) {
            ((Marker)getBMKOverlay()).setIcon(BitmapDescriptorFactory.fromBitmap((bitmap)));
        }
    }

    public MVMapMarker anchor(float u, float v) {
        if (getBMKOverlayOptions() != null) {
            ((MarkerOptions)getBMKOverlayOptions()).anchor(u, v);
        }

        return this;
    }

    public void setAnchor(float u, float v) {
        if (getBMKOverlay() != null) {
            ((Marker)getBMKOverlay()).setAnchor(u, v);
        }
    }

    public Marker getMarker() {
        return (Marker) getBMKOverlay();
    }
}
