/*
 * Builds Baidu polylines through static factories that expand a color choice into a color list and
 * an index list. Each overridden setter stores the value through MVMapMultiPoint and then mirrors
 * it into the PolylineOptions, so the options are ready when addToMap adds the overlay.
 */
package cc.moov.sharedlib.map;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.LinkedList;
import java.util.List;

public class MVMapPolyline extends MVMapMultiPoint {
    public static MVMapPolyline createPolyline(List<MVMapCoordinate> coordinates, int color, float StrokeWidth) {
        // One color, with one index per coordinate, all 0: three coordinates give colors [c] and
        // indices [0, 0, 0].
        List<Integer> colors = new LinkedList<Integer>();
        colors.add(color);
        List<Integer> colorIndex = new LinkedList<Integer>();
        for (int i = 0; i < coordinates.size(); i++) {
            colorIndex.add(0);
        }

        return createPolyline(coordinates, colors, colorIndex, StrokeWidth);
    }

    public static MVMapPolyline createPolyline(List<MVMapCoordinate> coordinates, List<Integer> colors, float StrokeWidth) {
        // Indices follow the color count, not the coordinate count: colors [a, b, c] give indices
        // [0, 1, 2].
        List<Integer> colorIndex = new LinkedList<Integer>();
        for (int i = 0; i < colors.size(); i++) {
            colorIndex.add(i);
        }

        return createPolyline(coordinates, colors, colorIndex, StrokeWidth);
    }

    private static MVMapPolyline createPolyline(List<MVMapCoordinate> coordinates,
                                                List<Integer> colors, List<Integer> colorIndex, float StrokeWidth) {
        PolylineOptions polylineOptions = new PolylineOptions();
        MVMapPolyline mapPolyline = new MVMapPolyline(polylineOptions);
        // Each setter writes into polylineOptions as it is called, so the wrapper is fully
        // configured before it is returned.
        mapPolyline.setColors(colors);
        mapPolyline.setStrokeWidth(StrokeWidth);
        mapPolyline.setColorIndex(colorIndex);
        mapPolyline.setCoordinates(coordinates);

        return mapPolyline;
    }

    private MVMapPolyline(PolylineOptions polylineOptions) {
        super(polylineOptions);
    }

    public void setCoordinates(List<MVMapCoordinate> coordinates) {
        super.setCoordinates(coordinates);

        // A null list is stored but leaves the options' points untouched.
        if (getCoordinates() != null) {
            List<LatLng> bmkCoordinates = new LinkedList<LatLng>();
            for (int i = 0; i < getCoordinates().size(); i++) {
                // Each coordinate is read as GPS and converted to Baidu coordinates.
                bmkCoordinates.add(getCoordinates().get(i).toBaiduLatLng(CoordinateConverter.CoordType.GPS));
            }
            assert getBMKOverlayOptions() instanceof PolylineOptions;
            ((PolylineOptions) getBMKOverlayOptions()).points(bmkCoordinates);
        }
    }

    public void setColors(List<Integer> colors) {
        super.setColors(colors);

        if (getColors() != null) {
            assert getBMKOverlayOptions() instanceof PolylineOptions;
            ((PolylineOptions)getBMKOverlayOptions()).colorsValues(getColors());
        }
    }

    public void setStrokeWidth(float StrokeWidth) {
        super.setStrokeWidth(StrokeWidth);

        assert getBMKOverlayOptions() instanceof PolylineOptions;
        ((PolylineOptions)getBMKOverlayOptions()).width((int) getStrokeWidth());
    }

    public void setColorIndex(List<Integer> colorIndex) {
        super.setColorIndex(colorIndex);

        if (getColorIndex() != null) {
            assert getBMKOverlayOptions() instanceof PolylineOptions;
            ((PolylineOptions)getBMKOverlayOptions()).textureIndex(getColorIndex());
        }
    }
}
