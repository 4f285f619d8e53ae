/*
 * Draws a map description onto a Baidu map inside a fragment. Polylines, circles and markers are
 * looked up by name in the shared render data, turned into Baidu overlays and kept in per-kind
 * name maps, so marker taps can be traced back to names. Coordinates pass through pointToLatLng,
 * which converts them only while the base class asks for transformation and no location client
 * exists. Lifecycle callbacks forward to the MapView, save the center on pause, and restore map
 * state on creation and start. Gesture and location settings are stored in fields so they can be
 * applied once the map loads, and a location client, once started, feeds user fixes to the map and
 * to a callback.
 */
package cc.moov.sharedlib.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cc.moov.OutputGlobals;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Acts as its own location listener, map-load and status-change callback, and snapshot receiver,
 * so each of these registrations passes this.
 */
public class BaiduMapRender extends MapRender implements BDLocationListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.SnapshotReadyCallback {

    /**
     * Zoom range enforced in onMapStatusChangeFinish: a gesture ending at zoom 5 animates back to
     * 7, and one ending at 22 animates back to 21.
     */
    public static final int LIMIT_MIN_ZOOM_LEVEL = 7;
    public static final int LIMIT_MAX_ZOOM_LEVEL = 21;

    @BindView(R.id.mapView)
    MapView mMapView;
    /**
     * Taken from mMapView in onCreateView and again in onMapLoaded; most map calls are skipped
     * while it is null.
     */
    BaiduMap mMap;

    /**
     * Overlays by render-data name, one map per kind; rendering the same name again replaces the
     * entry but leaves the earlier overlay on the map until reset.
     */
    private HashMap<String, Overlay> mBMKCircleMap = new HashMap<>();
    private HashMap<String, Overlay> mBMKPolyineMap = new HashMap<>();
    private HashMap<String, Overlay> mBMKMarkerMap = new HashMap<>();
    /**
     * Keyed by the owning polyline's name and holding the copy drawn beneath a selected polyline.
     */
    private HashMap<String, Overlay> mBMKBackgroundPolylineMap = new HashMap<>();

    /**
     * Read in onCreateView, so enabling location before the view exists still takes effect there.
     */
    private boolean mUserLocationEnabled = false;
    /**
     * Created at most once by initLocation; while it is non-null, pointToLatLng also stops
     * converting coordinates.
     */
    private LocationClient mLocationClient = null;
    /**
     * Kept so onMapLoaded can reapply both gesture settings once the map is ready.
     */
    private boolean mScrollGestureEnabled = false;
    private boolean mZoomGestureEnabled = false;

    //=================================
    //  constructor
    //=================================
    public BaiduMapRender() {
        // The SDK is initialized with the application context before any map view is inflated.
        SDKInitializer.initialize(ApplicationContextReference.getContext());
    }

    //=================================
    //  helpers
    //=================================
    private String findNameForMarker(com.baidu.mapapi.map.Marker marker) {
        // Compares marker objects by identity; a marker that was never stored yields the empty
        // name.
        for (final Map.Entry<String, Overlay> entry :  mBMKMarkerMap.entrySet()) {
            if (marker == entry.getValue()) {
                return entry.getKey();
            }
        }
        return "";
    }

    private LatLng pointToBD09LatLng(Point point) {
        // Converts from the SDK's COMMON coordinate type into the map's own coordinates.
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(new LatLng(point.lat, point.lon));
        LatLng desLatLng = converter.convert();
        return desLatLng;
    }
    private LatLng internalPointToLatLng(Point point) {
        return new LatLng(point.lat, point.lon);
    }
    private LinkedList<LatLng> pointsToLatLngs(Point[] points) {
        LinkedList<LatLng> latLngs = new LinkedList<LatLng>();
        // A null array gives an empty list.
        if (points != null) {
            for (Point point : points) {
                latLngs.add(pointToLatLng(point));
            }
        }
        return latLngs;
    }
    private LatLng pointToLatLng(Point point) {
        LatLng retLatLng = null;
        // Conversion applies only when the base class requests it and no location client exists;
        // once initLocation has run, points pass through unchanged, matching the bd09ll fixes the
        // client is configured to report.
        if (shouldTransformCoordination() && mLocationClient == null) {
            retLatLng =  pointToBD09LatLng(point);
        } else {
            retLatLng =  internalPointToLatLng(point);
        }
        return retLatLng;
    }

    /**
     * Packs each color into an int and keeps the input order; a null array throws
     * NullPointerException, so callers check for null first.
     */
    private LinkedList<Integer> colorsToColorIndexes(RGBAColor[] colors) {
        LinkedList<Integer> indicies = new LinkedList<Integer>();
        for (RGBAColor color : colors) {
            indicies.add(Integer.valueOf(color.toColor()));
        }
        return indicies;
    }

    /**
     * Builds the bounds from the two corners, each converted the same way as drawn points.
     */
    private LatLngBounds boundToLatLngBounds(Bound bound) {
        LatLngBounds.Builder latlngBounds = new LatLngBounds.Builder();
        latlngBounds.include(pointToLatLng(bound.south_west));
        latlngBounds.include(pointToLatLng(bound.north_east));

        return latlngBounds.build();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Fixes are ignored unless location display is on and the client exists.
        if (mUserLocationEnabled && mLocationClient != null) {
            if (bdLocation == null)   return;
            // Direction is fixed at 100 instead of being read from the fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            if (mMap != null && mMap.getMapStatus() != null && locData != null) {
                mMap.setMyLocationData(locData);
                // Following mode is applied again on every fix.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
                mMap.setMyLocationConfigeration(config);
            }
            if (getUserLocationChangedCallback() != null) {
                // Latitude and longitude are narrowed to float for the callback.
                getUserLocationChangedCallback().onUserLocationChanged(new Point((float)bdLocation.getLatitude(), (float)bdLocation.getLongitude()));
            }
        }
    }

    private void initLocation() {
        // The null guard means repeated enable calls start only one client.
        if (mLocationClient == null ) {
            mLocationClient = new LocationClient(ApplicationContextReference.getContext());
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(false);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIsNeedLocationDescribe(false);
            option.setIsNeedLocationPoiList(false);
            option.setIgnoreKillProcess(false);
            option.SetIgnoreCacheException(false);
            option.setScanSpan(900);
            option.setEnableSimulateGps(false);
            mLocationClient.setLocOption(option);
            // The listener is registered before start so that the first fix reaches
            // onReceiveLocation; requestLocation then asks for a fix immediately.
            mLocationClient.registerLocationListener(this);
            mLocationClient.start();
            mLocationClient.requestLocation();
            if (mMap != null) {
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null);
                mMap.setMyLocationConfigeration(config);
            }
        }
    }

    //=================================
    //  fragment related
    //=================================
    public static BaiduMapRender newInstance() {
        BaiduMapRender fragment = new BaiduMapRender();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baidu_map_render, container, false);
        // The view is looked up directly, so mMap is available right after inflation without
        // relying on the binding.
        mMapView = (MapView)view.findViewById(R.id.mapView);
        mMap = mMapView.getMap();

        // MapView.onCreate, location setup and the marker tap handler run only when user location
        // was already enabled before the view was created.
        if (null != mMap && mUserLocationEnabled) {
            mMapView.onCreate(ApplicationContextReference.getContext(), savedInstanceState);

            mMap.setMyLocationEnabled(mUserLocationEnabled);
            if (mUserLocationEnabled) {
                initLocation();
            }

            mMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.baidu.mapapi.map.Marker marker) {
                    // Taps pass on the stored name, or the empty name for a marker that is not
                    // stored.
                    handleMarkerTapped(findNameForMarker(marker));
                    return true;
                }
            });
        }
        if (null != mMap) {
            mMap.setOnMapLoadedCallback(this);
            mMap.setOnMapStatusChangeListener(this);
        }

        try {
            // The SDK is initialized a second time; any exception is printed and creation
            // continues.
            SDKInitializer.initialize(ApplicationContextReference.getContext());
        } catch(Exception e) {
            e.printStackTrace();
        }

        if (readyToPerformMapRestoration()) {
            // Restoration receives true only when user location is off.
            restoreMapState(!mUserLocationEnabled);
        }

        if (getSavedMapCenterPosition() != null) {
            // A saved center is applied together with the suggested zoom, without animation.
            centerAndZoom(getSavedMapCenterPosition(), getSuggestedZoomLevel(), false);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != mMapView) {
            Point point = getSavedMapCenterPosition();
            if (point != null) {
                // Skipped when either coordinate is exactly 0, so (0, 120) is not restored; the
                // private overload moves the map without saving the point again.
                if (point.lat != 0.0f && point.lon != 0.0f) {
                    centerToPoint(point, false,false);
                }
            }
            mMapView.onResume();
        }
    }

    /**
     * Restoration needs the fragment to be attached and the map to be obtained.
     */
    private boolean readyToPerformMapRestoration() {
        return isAdded() && mMap != null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (readyToPerformMapRestoration()) {
            restoreMapState(!mUserLocationEnabled);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mMapView) {
            if (mMap != null) {
                LatLng centerPointLatLng = mMap.getMapStatus().target;
                if (shouldTransformCoordination() && mLocationClient == null) {
                    // The target is already converted; map it back so later centering converts it only once.
                    LatLng shifted = pointToBD09LatLng(new Point((float)centerPointLatLng.latitude, (float)centerPointLatLng.longitude));
                    // This assumes the conversion offset is nearly the same at both points, so
                    // subtracting it once more undoes it: a target latitude of 39.910 that
                    // converts to 39.916 is saved as 39.904, which converts back to roughly
                    // 39.910.
                    centerPointLatLng = new LatLng(2 * centerPointLatLng.latitude - shifted.latitude, 2 * centerPointLatLng.longitude - shifted.longitude);
                }
                // Saved through this class's override, which also recenters the map on the point
                // unless one of its coordinates is 0.
                setMapCenterPosition(new Point((float)centerPointLatLng.latitude, (float)centerPointLatLng.longitude));
            }
            // The center is read before the MapView is paused.
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before the fragment's own view teardown.
        if (null != mMapView) mMapView.onDestroy();
        super.onDestroyView();
    }


    //=================================
    //  draw
    //=================================
    @Override
    public void createAndRenderPolyline(String polylineName) {
        // Checks run in this order: view, map, polyline, layer, style, point count. A missing map
        // returns quietly, fewer than two points only logs, and every other failure asserts.
        MapRender.MapRenderData renderData = getMapRenderData();
        MapRender.Polyline polyline = polylineByName(renderData, polylineName);

        if (null == mMapView) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Check map view availability failed!");
            return;
        }

        if (null == mMap) {
            return;
        }

        if (null == polyline) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render polyline %s because it cannot be found in report render struct.", polylineName);
            return;
        }

        MapRender.Layer layer = layerByName(renderData, polyline.layer_name);
        if (null == layer) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render polyline %s because its layer is missing, cannot get z-index", polyline.layer_name);
            return;
        }

        MapRender.Style style = styleByName(renderData, polyline.style_name);
        if (null == style) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render polyline %s because its %s style is not available", polylineName, polyline.style_name);
            return;
        }

        if (null == polyline.v_points || polyline.v_points.length < 2) {
            OutputGlobals.ui_e("[MAP][FATAL] Cannot render polyline %s because it contains less than 2 v_points", polylineName);
            return;
        }

        // A hidden polyline passes validation but adds nothing to the map.
        if (polyline.visible) {
            PolylineOptions options = new PolylineOptions().zIndex(layer.z);
            options.points(pointsToLatLngs(polyline.v_points));
            // Width is truncated, so 3.7 becomes 3.
            options = options.width((int)style.stroke_width);
            if (style.stroke_color != null ) {
                options = options.color(style.stroke_color.toColor());
            }
            if (style.colors != null) {
                // When per-point colors exist, they are set after the single stroke color.
                options.colorsValues(colorsToColorIndexes(style.colors));
            }
            Overlay polylineObject = mMap.addOverlay(options);
            mBMKPolyineMap.put(polylineName, polylineObject);
            // A selected polyline also gets a background copy one z level lower, so the main line
            // is drawn over it.
            if (polyline.selected) {
                MapRender.Style backgroundStyle = styleByName(renderData, polyline.background_style_name);
                if (backgroundStyle == null) {
                    OutputGlobals.ui("[MAP][WARNING] Cannot render polyline %s because its background style is not available", polylineName);
                    // The main polyline stays on the map even when the background style is
                    // missing.
                    return;
                }
                // The background style must have a stroke color.
                PolylineOptions backgroundPolylineOptions = new PolylineOptions().zIndex(layer.z - 1).color(backgroundStyle.stroke_color.toColor()).width((int)backgroundStyle.stroke_width);
                backgroundPolylineOptions.points(pointsToLatLngs(polyline.v_points));
                Overlay backgroundPolylineObject = mMap.addOverlay(backgroundPolylineOptions);
                mBMKBackgroundPolylineMap.put(polylineName, backgroundPolylineObject);
            }
        }
    }

    @Override
    public void createAndRenderCircle(String circleName) {
        // Uses the same check order as polylines; a radius of zero or less returns without
        // logging.
        MapRender.MapRenderData renderData = getMapRenderData();
        MapRender.Circle circle = circleByName(renderData, circleName);

        if (null == mMapView) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Check map view availability failed!");
            return;
        }

        if (null == mMap) {
            return;
        }

        if (null == circle) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render circle %s because it cannot be found in report render struct.", circleName);
            return;
        }

        MapRender.Layer layer = layerByName(renderData, circle.layer_name);
        if (null == layer) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render circle %s because its layer is missing, cannot get z-index", circleName);
            return;
        }

        MapRender.Style style = styleByName(renderData, circle.style_name);
        if (null == style) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render circle %s because its style is not available", circleName);
            return;
        }

        if (circle.radius <= 0) {
            return;
        }
        if (circle.visible) {
            CircleOptions co = new CircleOptions();
            co.zIndex(layer.z);
            co.center(pointToLatLng(circle.center));
            // The radius is truncated to a whole number, so 12.8 becomes 12.
            co.radius((int)circle.radius);
            // The style must have a fill color; stroke settings are not used for circles.
            co.fillColor(style.fill_color.toColor());

            Overlay circleObject = mMap.addOverlay(co);
            mBMKCircleMap.put(circleName, circleObject);
        }
    }

    @Override
    public void createAndRenderMarker(String markerName) {
        // Unlike polylines and circles, markers have no visible flag or style check and are drawn
        // once found.
        MapRender.MapRenderData renderData = getMapRenderData();
        MapRender.Marker marker = markerByName(renderData, markerName);
        if (null == mMapView) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Check map view availability failed!");
            return;
        }

        if (null == mMap) {
            return;
        }

        if (null == marker) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render marker %s because it cannot be found in report render struct.", markerName);
            return;
        }

        layerByName(renderData, marker.layer_name);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(pointToLatLng(marker.coord));
        markerOptions.title(marker.title);
        // Anchored at the icon's center.
        markerOptions.anchor(0.5f ,0.5f);

        // A negative index from the title sets isIndex; the icon also depends on forInterval and
        // on whether the marker is selected.
        int index = markerTitleToIndex(marker.title);
        boolean isIndex = index < 0;
        Bitmap bitmap = markerIconImage(index, forInterval, isIndex, marker.selected, 0, 0, 0);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        Overlay mark = mMap.addOverlay(markerOptions);
        // Stored by name so that marker taps can be resolved back to it.
        mBMKMarkerMap.put(markerName, mark);
    }

    @Override
    public void reset() {
        // Empties the name maps and then clears every overlay from the map; mMap must already be
        // set.
        mBMKBackgroundPolylineMap.clear();
        mBMKCircleMap.clear();
        mBMKPolyineMap.clear();
        mBMKMarkerMap.clear();

        mMap.clear();
    }

    /**
     * Does nothing before the map exists.
     */
    private void applyMapStatusUpdate(MapStatusUpdate mapStatusUpdate, boolean animate) {
        if (mMap != null) {
            if (animate) {
                mMap.animateMapStatus(mapStatusUpdate);
            } else {
                mMap.setMapStatus(mapStatusUpdate);
            }
        }
    }

    @Override
    public void zoomToLevel(float zoomLevel, boolean animate) {
        applyMapStatusUpdate(MapStatusUpdateFactory.zoomTo(zoomLevel), animate);
    }

    @Override
    public void centerToPoint(Point p, boolean animate) {
        centerToPoint(p, animate, true);
    }
    /**
     * With updateCenter false, the map moves without changing the saved center; this is used when
     * restoring that center.
     */
    private void centerToPoint(Point p, boolean animate, boolean updateCenter) {
        if (updateCenter) {
            super.setMapCenterPosition(p);
        }
        applyMapStatusUpdate(MapStatusUpdateFactory.newLatLng(pointToLatLng(p)), animate);
    }

    @Override
    public void centerAndZoom(Point p, float zoomLevel, boolean animate) {
        applyMapStatusUpdate(MapStatusUpdateFactory.newLatLngZoom(pointToLatLng(p), zoomLevel), animate);
    }

    @Override
    public void zoomToBound(Bound b, boolean animate) {
        // The bound's corners are converted the same way as drawn points.
        applyMapStatusUpdate(MapStatusUpdateFactory.newLatLngBounds(boundToLatLngBounds(b)), animate);
    }

    @Override
    public void zoomToPolyline(String polylineName, boolean animate) {
        // Unknown polyline names are ignored.
        MapRender.Polyline polyline = polylineByName(getMapRenderData(), polylineName);
        if (null != polyline) {
            zoomToBound(polyline.getFitBounds(), animate);
        }
    }

    @Override
    public void showUserLocation(boolean show) {
        setUserLocationEnabled(show);
    }

    @Override
    public void setUserLocationEnabled(boolean enabled) {
        // The flag is kept even when there is no map, because onCreateView reads it. Disabling
        // only hides the location layer: the client keeps running until onDestroy, and
        // onReceiveLocation ignores its fixes.
        mUserLocationEnabled = enabled;

        if (mMap != null) {
            mMap.setMyLocationEnabled(mUserLocationEnabled);

            if (enabled) {
                initLocation();
            }
        }
    }

    @Override
    public void setPadding(Padding padding) {
        //Not implement yet
    }

    @Override
    public void zoomToPolylineWithInsets(String polylineName, Padding padding) {
        //Not implement yet
    }

    //=================================
    //  Map Event Handler
    //=================================
    @Override
    public void onMapLoaded() {
        if (mMapView == null) {
            return;
        }

        // Fetches the map again and applies the gesture settings that were stored before it was
        // ready.
        mMap = mMapView.getMap();
        setZoomGestureEnabled(mZoomGestureEnabled);
        setScrollGestureEnabled(mScrollGestureEnabled);

        // Report maps fit the polyline named "base"; other maps apply the suggested zoom only when
        // it is positive.
        if (isForReport()) {
            zoomToPolyline("base", false);
        } else if (getSuggestedZoomLevel() > 0) {
            zoomToLevel(getSuggestedZoomLevel(), false);
        }

        if (getSnapShotCallback() != null) {
            // A snapshot is requested only when a callback exists and none is cached, 600 ms after
            // loading; onSnapshotReady fills the cache.
            if (mSnapshot == null) {
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMap.snapshot(BaiduMapRender.this);
                    }
                }, 600);
            }
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Clamps the zoom after a gesture or animation ends.
        if (mapStatus.zoom < LIMIT_MIN_ZOOM_LEVEL) {
            mMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(LIMIT_MIN_ZOOM_LEVEL));
            return;
        }

        if (mapStatus.zoom > LIMIT_MAX_ZOOM_LEVEL) {
            mMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(LIMIT_MAX_ZOOM_LEVEL));
            return;
        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // Cached so that onMapLoaded does not request another snapshot.
        mSnapshot = bitmap;
        if (getSnapShotCallback() != null) {
            getSnapShotCallback().onSnapshot(mSnapshot);
        }
    }

    @Override
    public boolean shouldResetBeforeUpdate() {
        return true;
    }

    @Override
    public void setScrollGestureEnabled(boolean enabled) {
        // Stored first so that onMapLoaded can reapply it if the map is not yet available.
        mScrollGestureEnabled = enabled;
        if (null != mMap) {
            mMap.getUiSettings().setScrollGesturesEnabled(mScrollGestureEnabled);
        }
    }

    @Override
    public void setZoomGestureEnabled(boolean enabled) {
        mZoomGestureEnabled = enabled;
        if (null != mMap) {
            mMap.getUiSettings().setZoomGesturesEnabled(mZoomGestureEnabled);
        }
    }

    @Override
    public void takeSnapShot() {
        if (mMap != null) {
            mMap.snapshot(this);
        }
    }

    @Override
    public Point getMapCenter() {
        Point point = null;
        if (mMap != null) {
            // Returns the map's raw target without the reverse conversion done in onPause; returns
            // null before the map exists.
            LatLng center = mMap.getMapStatus().target;
            point = new Point((float)center.latitude, (float)center.longitude);
        }
        return point;
    }

    @Override
    public void setMapViewVisible(boolean visible) {
        if (mMapView != null) {
            mMapView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setMapCenterPosition(Point point) {
        super.setMapCenterPosition(point);
        if (mMap != null) {
            // Saves the point, then moves the map there without saving again; a point with a 0
            // coordinate is saved but not shown.
            if (point.lat != 0.0f && point.lon != 0.0f) {
                centerToPoint(point, false, false);
            }
        }
    }
}
