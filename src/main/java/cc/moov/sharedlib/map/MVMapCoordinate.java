package cc.moov.sharedlib.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * A GPS (WGS84) latitude/longitude pair in degrees, converted on demand to the coordinates of the
 * map service in use.
 */
public class MVMapCoordinate {
    private final double mLatitude;
    private final double mLongitude;

    public MVMapCoordinate(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * This coordinate, taken to be in the given system, converted by the Baidu SDK to its own
     * system.
     */
    public LatLng toBaiduLatLng(CoordinateConverter.CoordType coordinateSystem) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(coordinateSystem);
        converter.coord(new LatLng(mLatitude, mLongitude));
        return converter.convert();
    }

    /**
     * Google maps take GPS coordinates as they are.
     */
    public com.google.android.gms.maps.model.LatLng toGoogleLatLng() {
        return new com.google.android.gms.maps.model.LatLng(mLatitude, mLongitude);
    }
}
