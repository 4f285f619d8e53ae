/*
 * Collects polyline settings behind one interface for whichever map service MapService reports.
 * create() picks a Google or Baidu backend, and each setter forwards to it, where the value is
 * converted into that SDK's own PolylineOptions. The base backend ignores every call, so any
 * setting a backend does not override is dropped.
 */
package cc.moov.sharedlib.map;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;
import java.util.List;

public class MVPolylineOptions {
    public static MVPolylineOptions create() {
        MVPolylineOptions mvPolylineOptions = null;
        // 0 selects Google and 1 selects Baidu. With any other value the assert fails when
        // assertions are enabled; otherwise null is returned.
        switch (MapService.getInstance().getService()) {
            case 0: {
                mvPolylineOptions = new MVPolylineOptions(new MVGooglePolylineOptionsInternal());
                break;
            }
            case 1: {
                mvPolylineOptions = new MVPolylineOptions(new MVBaiduPolylineOptionsInternal());
                break;
            }
            default: {
                assert false;
            }
        }
        return mvPolylineOptions;
    }

    private MVPolylineOptions(MVPolylineOptionsInternal internal) {
        mInternal = internal;
    }

    public void setCoordinates(List<MVMapCoordinate> coordinates) {
        mInternal.setCoordinates(coordinates);
    }

    public void setStrokeWidth(float StrokeWidth) {
        mInternal.setStrokeWidth(StrokeWidth);
    }

    public void setColors(List<Integer> colors) {
        mInternal.setColors(colors);
    }

    public void setColorIndex(List<Integer> colorIndex) {
        mInternal.setColorIndex(colorIndex);
    }

    /**
     * These are no-op defaults; subclasses override only what their SDK uses.
     */
    private static class MVPolylineOptionsInternal{
        public void setCoordinates(List<MVMapCoordinate> coordinates) {
            // Do nothing
        }

        public void setStrokeWidth(float StrokeWidth) {
            // Do nothing
        }

        public void setColors(List<Integer> colors) {
            // Do nothing
        }

        public void setColorIndex(List<Integer> colorIndex) {
            // Do nothing
        }

    }

    private static class MVBaiduPolylineOptionsInternal extends MVPolylineOptionsInternal{
        public MVBaiduPolylineOptionsInternal() {
            super();
            mOptions = new PolylineOptions();
        }

        public void setCoordinates(List<MVMapCoordinate> coordinates) {
            // Points are read as GPS and converted to Baidu coordinates; the list must not be
            // null, since size() is called on it.
            List<com.baidu.mapapi.model.LatLng> bmkCoordinates = new LinkedList<com.baidu.mapapi.model.LatLng>();
            for (int i = 0; i < coordinates.size(); i++) {
                bmkCoordinates.add(coordinates.get(i).toBaiduLatLng(CoordinateConverter.CoordType.GPS));
            }
            mOptions.points(bmkCoordinates);
        }

        public void setStrokeWidth(float StrokeWidth) {
            // The cast drops the fraction of the width.
            mOptions.width((int) StrokeWidth);
        }

        @Override
        public void setColors(List<Integer> colors) {
            mOptions.colorsValues(colors);
        }

        @Override
        public void setColorIndex(List<Integer> colorIndex) {
            mOptions.textureIndex(colorIndex);
        }

        private PolylineOptions mOptions;
    }

    /**
     * There is no setColorIndex override here, so color indices are ignored for Google.
     */
    private static class MVGooglePolylineOptionsInternal extends MVPolylineOptionsInternal{
        public MVGooglePolylineOptionsInternal() {
            super();
            mOptions = new com.google.android.gms.maps.model.PolylineOptions();
        }
        public void setCoordinates(List<MVMapCoordinate> coordinates) {
            // The options are rebuilt from scratch, carrying over only width and color, so each
            // call replaces the earlier points instead of adding to them.
            mOptions = new com.google.android.gms.maps.model.PolylineOptions()
                    .width(mOptions.getWidth()).color(mOptions.getColor());
            for (int i = 0; i < coordinates.size(); i++) {
                MVMapCoordinate coordinate = coordinates.get(i);
                // Latitude and longitude are used as given, with no conversion.
                LatLng gmsCoordinate = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
                mOptions.add(gmsCoordinate);
            }
        }

        public void setStrokeWidth(float StrokeWidth) {
            mOptions.width(StrokeWidth);
        }

        @Override
        public void setColors(List<Integer> colors) {
            // Only the first entry is used; an empty list keeps the current color.
            if (colors.size() > 0) {
                int singleColor = colors.get(0);
                mOptions.color(singleColor);
            }
        }

        private com.google.android.gms.maps.model.PolylineOptions mOptions;
    }

    private MVPolylineOptionsInternal mInternal;
}
