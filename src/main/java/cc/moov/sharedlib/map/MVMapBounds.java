/*
 * Latitude/longitude box given by its southwest and northeast corners. It is built from
 * coordinates and can be converted to Baidu or Google bounds types. The Builder collects points in
 * order, and build takes the minimum and maximum latitude and longitude over all of them. The
 * constructor is private, so instances come only from the Builder.
 */
package cc.moov.sharedlib.map;

import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.LinkedList;
import java.util.List;

public class MVMapBounds {

    private MVMapCoordinate mSouthwest;

    private MVMapCoordinate mNortheast;

    public MVMapCoordinate southwest() {
        return mSouthwest;
    }

    public MVMapCoordinate northeast() {
        return mNortheast;
    }

    public MVMapCoordinate getCenter() {
        return new MVMapCoordinate(0, 0);
    }

    /**
     * An empty list gives both corners at (0,0).
     */
    public static MVMapBounds createBoundsWithCoordinates(List<MVMapCoordinate> coordinates) {
        Builder builder = new Builder();
        for(MVMapCoordinate coordinate : coordinates) {
            builder.include(coordinate);
        }
        return builder.build();
    }

    /**
     * Each corner is converted in the given coordinate system, and the Baidu builder then
     * recomputes a box from those two points.
     */
    public com.baidu.mapapi.model.LatLngBounds toBaiduLatLngBounds(com.baidu.mapapi.utils.CoordinateConverter.CoordType coordinateSystem) {
        LatLngBounds.Builder   builder = new LatLngBounds.Builder();
        builder.include(this.southwest().toBaiduLatLng(coordinateSystem));
        builder.include(this.northeast().toBaiduLatLng(coordinateSystem));
        return builder.build();
    }

    public com.google.android.gms.maps.model.LatLngBounds toGoogleLatLngBounds() {
        com.google.android.gms.maps.model.LatLngBounds.Builder builder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
        builder.include(this.southwest().toGoogleLatLng());
        builder.include(this.northeast().toGoogleLatLng());
        return builder.build();
    }

    public static class Builder {

        private LinkedList<MVMapCoordinate> coordinates = new LinkedList<>();

        public Builder include(MVMapCoordinate coordinate) {
            coordinates.add(coordinate);
            return this;
        }

        public MVMapBounds build() {
            // The zero defaults survive only for an empty list. Otherwise they are reseeded from
            // the first point, so points that are all negative are not pulled toward 0. For
            // example, (10,20) and (12,18) give southwest (10,18) and northeast (12,20).
            double minLat = 0;
            double maxLat = 0;
            double minLng = 0;
            double maxLng = 0;

            if(coordinates.size() > 0) {
                minLat = coordinates.get(0).getLatitude();
                maxLat = coordinates.get(0).getLatitude();
                minLng = coordinates.get(0).getLongitude();
                maxLng = coordinates.get(0).getLongitude();
            }

            for(MVMapCoordinate coordinate : coordinates) {
                double lat = coordinate.getLatitude();
                double lng = coordinate.getLongitude();

                maxLat = Math.max(maxLat, lat);
                minLat = Math.min(minLat, lat);
                maxLng = Math.max(maxLng, lng);
                minLng = Math.min(minLng, lng);
            }

            MVMapCoordinate southwest = new MVMapCoordinate(minLat, minLng);
            MVMapCoordinate northeast = new MVMapCoordinate(maxLat, maxLng);

            return new MVMapBounds(southwest, northeast);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Constructor */
    private MVMapBounds(MVMapCoordinate southwest, MVMapCoordinate northeast) {
        mSouthwest = southwest;
        mNortheast = northeast;
    }
}
