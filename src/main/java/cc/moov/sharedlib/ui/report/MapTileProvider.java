/*
 * Draws a route polyline onto Google Maps tiles. The constructor turns the polyline's points into
 * colored segments between consecutive points, and updatePolyline later appends only points added
 * since the last count. getTile converts a tile's x, y and zoom into a longitude and latitude box
 * using Web Mercator formulas. It returns NO_TILE when the polyline bounds miss that box, and
 * otherwise renders the segments into a 1024 by 1024 PNG. The segment list is shared between the
 * code adding points and the drawing code, and is guarded by synchronizing on it.
 */
package cc.moov.sharedlib.ui.report;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.map.MapRender;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MapTileProvider implements TileProvider {

    private MapRender.Polyline mPolyline = null;
    private MapRender.Style mStyle = null;
    /**
     * The last point added. The next addPoint starts its segment here, and after clearPoints it is
     * null, so the next point begins a new line.
     */
    private MapRender.Point mLastPoint = null;

    /**
     * Number of polyline points already turned into segments; updatePolyline continues from this
     * index.
     */
    private int mLastPointsCount = 0;
    private final ArrayList<Segment> mSegments;

    private static final int TILE_WIDTH = 1024;
    private static final int TILE_HEIGHT = 1024;

    /**
     * The polyline's point array must be non-null here, since its length is read after processing.
     */
    public MapTileProvider(MapRender.Polyline polyline, MapRender.Style style) {
        mPolyline = polyline;
        mStyle = style;
        mSegments = new ArrayList<Segment>();
        processPointsFromPolyline();
        mLastPointsCount = mPolyline.v_points.length;
    }

    /**
     * @return true if map contains new points
     */
    public boolean updatePolyline() {
        // Every new point gets one color: the first style color, else the stroke color, else
        // white. Example: with 10 points processed and 13 in the array, points 10 to 12 are added,
        // and the first new segment runs from point 9 to point 10.
        if (mPolyline != null &&
                mPolyline.v_points != null &&
                mStyle != null &&
                mLastPointsCount < mPolyline.v_points.length) {
            int color = Color.WHITE;
            if (mStyle.colors != null && mStyle.colors.length > 0) {
                color = mStyle.colors[0].toColor();
            } else if (mStyle.stroke_color != null) {
                color = mStyle.stroke_color.toColor();
            }
            for (int i = mLastPointsCount; i < mPolyline.v_points.length; i++) {
                addPoint(mPolyline.v_points[i], color);
            }
            mLastPointsCount = mPolyline.v_points.length;
            return true;
        }
        return false;
    }

    /**
     * In the initial pass, point i takes style color i while one exists and the stroke color after
     * that. Each color belongs to the segment ending at that point, so point 0's color is never
     * drawn.
     */
    private void processPointsFromPolyline() {
        if (mPolyline != null && mStyle != null) {
            for (int i = 0; i < mPolyline.v_points.length; i++) {
                int color;
                if (mStyle.colors != null && i < mStyle.colors.length) {
                    color = mStyle.colors[i].toColor();
                } else {
                    color = mStyle.stroke_color.toColor();
                }
                addPoint(mPolyline.v_points[i], color);
            }
        }
    }

    /**
     * Keeps its own copy of the latitude and longitude and adds a segment only when a previous
     * point exists, so n points give n minus 1 segments.
     */
    public void addPoint(final MapRender.Point newPoint, int color) {
        MapRender.Point point = new MapRender.Point(newPoint.lat, newPoint.lon);
        if (mLastPoint != null) {
            Segment segment = new Segment(mLastPoint, point, color);
            synchronized (mSegments) {
                mSegments.add(segment);
            }
        }
        mLastPoint = point;
    }

    /**
     * Drops all segments and the last point, but keeps the polyline and the processed count.
     */
    public void clearPoints() {
        mLastPoint = null;
        synchronized (mSegments) {
            mSegments.clear();
        }
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {

        // There are 2 to the power of zoom tiles across the world on each axis. Example: at zoom 2
        // the dimension is 4, and tile x 1 covers longitudes -90 to 0. Tile y grows southward, so
        // row y gives the north edge and row y plus 1 the south edge.
        int dimension = 1 << zoom;
        double west = mercatorXToLon(x, dimension);
        double east = mercatorXToLon(x + 1, dimension);
        double north = mercatorYToLat(y, dimension);
        double south = mercatorYToLat(y + 1, dimension);

        MapRender.Bound bound = mPolyline.getFitBounds();
        double polyWest = bound.south_west.lon;
        double polyEast = bound.north_east.lon;
        double polySouth = bound.south_west.lat;
        double polyNorth = bound.north_east.lat;

        // Skips the tile when its box and the polyline's fit bounds do not overlap on some edge.
        if (polyEast < west ||
                polyWest > east ||
                polyNorth < south ||
                polySouth > north) {
            return NO_TILE;
        }

        return drawTile(x, y, dimension);
    }

    private Tile drawTile(int x, int y, int dimension) {
        Bitmap bitmap = Bitmap.createBitmap(TILE_WIDTH, TILE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The style's stroke width is in dp and is converted to pixels.
        paint.setStrokeWidth(ApplicationContextReference.getPixelsOfDp(mStyle.stroke_width));
        paint.setAntiAlias(true);

        ArrayList<Segment> segments;
        // Drawing works on a copy taken under the lock, so points added meanwhile do not change
        // the list being iterated.
        synchronized (mSegments) {
            segments = new ArrayList<Segment>(mSegments);
        }
        for (Segment segment : segments) {
            // Positions are made relative to the tile and scaled to pixels. Example: at zoom 2,
            // longitude -45 gives Mercator x 1.5, which in tile 1 is 0.5 times 1024, or pixel 512.
            float fromX = (float) ((lonToMercatorX(segment.from.lon, dimension) - x) * TILE_WIDTH);
            float fromY = (float) ((latToMercatorY(segment.from.lat, dimension) - y) * TILE_HEIGHT);
            float toX = (float) ((lonToMercatorX(segment.to.lon, dimension) - x) * TILE_WIDTH);
            float toY = (float) ((latToMercatorY(segment.to.lat, dimension) - y) * TILE_HEIGHT);
            // A segment is skipped only when both of its ends lie past the same edge. A segment
            // crossing the tile is drawn, and the canvas clips the rest.
            if ((fromX < 0 && toX < 0) ||
                    (fromX > TILE_WIDTH && toX > TILE_WIDTH) ||
                    (fromY < 0 && toY < 0) ||
                    (fromY > TILE_HEIGHT && toY > TILE_HEIGHT)) {
                continue;
            }
            paint.setColor(segment.color);
            canvas.drawLine(fromX, fromY, toX, toY, paint);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG keeps the transparent background around the lines, and the quality value has no
        // effect for PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        return new Tile(TILE_WIDTH, TILE_HEIGHT, byteArray);
    }

    /**
     * Inverse of lonToMercatorX: x 0 maps to -180 degrees and x equal to dimension maps to 180.
     */
    public double mercatorXToLon(double xx, double dimension) {
        return (xx / dimension - 0.5) * 2. * 180.;
    }

    /**
     * Inverse of latToMercatorY: y at half the dimension maps to the equator, and smaller y lies
     * further north.
     */
    public double mercatorYToLat(double yy, double dimension) {
        return (Math.atan(Math.exp(((dimension / 2. - yy) / (dimension / 2.)) * Math.PI)) - 0.25 * Math.PI) * 2. * 180. / Math.PI;
    }

    public double lonToMercatorX(double lon, double dimension) {
        return (lon / 360. + 0.5) * dimension;
    }

    public double latToMercatorY(double lat, double dimension) {
        return dimension / 2. - Math.log(Math.tan(lat / 180. * Math.PI / 2. + Math.PI / 4.)) / Math.PI * dimension / 2.;
    }

    /**
     * One straight piece of the route between two consecutive points, drawn in a single color.
     */
    private static class Segment {
        MapRender.Point from, to;
        int color;

        public Segment(MapRender.Point from, MapRender.Point to, int color) {
            this.from = from;
            this.to = to;
            this.color = color;
        }
    }
}
