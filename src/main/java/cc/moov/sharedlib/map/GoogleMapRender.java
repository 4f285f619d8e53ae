/*
 * Draws named polylines, circles and markers from the base class's render data onto a Google Maps
 * MapView that is hosted in a fragment. The GoogleMap arrives asynchronously in onCreateView.
 * Until it does, mMap is null, the render methods return early and the camera methods do nothing.
 * Each drawn object is cached by name, so a repeated render call updates the existing object's
 * visibility or icon rather than adding a duplicate. reset empties those caches and clears the
 * map. The user-location flag changes several paths: it selects move over animate, skips
 * background overlays, refreshes path tiles, and centers on a polyline instead of fitting it.
 */
package cc.moov.sharedlib.map;

import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cc.moov.OutputGlobals;
import cc.moov.common.MrAssert;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.ui.report.MapTileProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements the load and snapshot callbacks itself, so the GoogleMap can report tile loading and
 * finished snapshots back to this fragment.
 */
public class GoogleMapRender extends MapRender implements GoogleMap.OnMapLoadedCallback, GoogleMap.SnapshotReadyCallback {

    @BindView(R.id.mapView)
    MapView mMapView;

    GoogleMap mMap;
    private GoogleMapHelper.OnMapLoadedCallback mOnMapLoadedCallback;

    /**
     * Foreground tile overlays keyed by polyline name. A hit here makes createAndRenderPolyline
     * reuse the overlay and only adjust its visibility.
     */
    private Map<String, TileOverlay> mGMSPolylineMap = new HashMap<String, TileOverlay>();
    /**
     * Background overlays keyed by polyline name. They are only created while user location is
     * off.
     */
    private Map<String, TileOverlay> mGMSBackgroundPolylineMap = new HashMap<String, TileOverlay>();
    /**
     * Tile providers behind foreground overlays, kept so the same provider can be refreshed with
     * updatePolyline. reset does not empty this map, so a provider outlives its overlay and is
     * reused when that name is drawn again.
     */
    private Map<String, MapTileProvider> mGMSPathTileProviderMap = new HashMap<String, MapTileProvider>();
    private Map<String, com.google.android.gms.maps.model.Circle> mGMSCircleMap = new HashMap<String, com.google.android.gms.maps.model.Circle>();
    /**
     * Markers keyed by name. findNameForMarker also searches it in reverse to report which one was
     * tapped.
     */
    private Map<String, com.google.android.gms.maps.model.Marker> mGMSMarkerMap = new HashMap<String, com.google.android.gms.maps.model.Marker>();
    /**
     * Holds the last value passed to setUserLocationEnabled. onMapReady applies it to a map that
     * did not exist yet when the flag was set.
     */
    private boolean mUserLocationEnabled = false;
    /**
     * Set only in onMapLoaded. It decides whether a bounds camera update can use the map's own
     * size or must fall back to the screen size.
     */
    private boolean mMapLoaded = false;

    public GoogleMapRender() {
        // m1dp is a base-class field holding one dp in pixels, read from a dimension resource.
        m1dp = ApplicationContextReference.getContext().getResources().getDimension( R.dimen.dp_1 );
    }

    /**
     * Point stores floats, which widen to the doubles that LatLng takes.
     */
    private static LatLng pointToLatLng(Point coord) {
        return new LatLng(coord.lat, coord.lon);
    }

    private static LatLngBounds boundsToLatLngBounds(Bound bound) {
        return new LatLngBounds(pointToLatLng(bound.south_west), pointToLatLng(bound.north_east));
    }

    public static GoogleMapRender newInstance() {
        GoogleMapRender fragment = new GoogleMapRender();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_google_map_render, container, false );
        mMapView = (MapView)view.findViewById( R.id.mapView );
        // MapView needs its host's lifecycle forwarded. onCreate must run before getMapAsync, and
        // the overrides below forward onResume, onPause, onLowMemory and onDestroy.
        mMapView.onCreate(savedInstanceState);

        // An initialization failure is only printed. Map setup carries on regardless.
        try {
            com.google.android.gms.maps.MapsInitializer.initialize( getActivity().getApplicationContext() );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Everything that needs a live GoogleMap is wired here, because the map is not available
        // before this callback fires.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                if(mMap != null) {
                    com.google.android.gms.maps.UiSettings settings = mMap.getUiSettings();

                    // Tilt and rotation are disabled, panning and pinch zoom are enabled, and the
                    // on-screen zoom buttons are hidden.
                    settings.setTiltGesturesEnabled( false );
                    settings.setRotateGesturesEnabled( false );
                    settings.setScrollGesturesEnabled(true);
                    settings.setZoomGesturesEnabled(true);
                    settings.setZoomControlsEnabled( false );

                    mMap.setMapType( 3 );
                    // Registers this fragment so that onMapLoaded can later set mMapLoaded.
                    mMap.setOnMapLoadedCallback( (GoogleMap.OnMapLoadedCallback) GoogleMapRender.this );
                    mMap.setMyLocationEnabled( mUserLocationEnabled );
                }

                // A tap reports the marker's cached name, or "" if the marker is not cached.
                // Returning true consumes the event, so the map's default tap behaviour does not
                // run.
                mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                        handleMarkerTapped( findNameForMarker( marker ) );
                        return true;
                    }
                });

                // Converts the platform Location's doubles to a float Point. Nothing happens if no
                // listener is registered.
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        if(getUserLocationChangedCallback() != null)
                            getUserLocationChangedCallback().onUserLocationChanged( new Point((float)location.getLatitude(), (float)location.getLongitude()) );
                    }
                });

                // Restoration is also attempted in onStart, but there the map may not exist yet,
                // so it is repeated here. The argument is true exactly when user location is off.
                if( readyToPerformMapRestoration() ) {
                    restoreMapState( mUserLocationEnabled ? false : true );
                }
                // Applies any saved center at the suggested zoom. centerAndZoom asserts instead of
                // moving if the point is exactly (0,0).
                if( getSavedMapCenterPosition() != null ) {
                    centerAndZoom( getSavedMapCenterPosition(), getSuggestedZoomLevel(), false );
                }
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers a restart where the map already exists from an earlier onCreateView.
        if( readyToPerformMapRestoration() ) {
            restoreMapState( !mUserLocationEnabled );
        }
    }

    private boolean readyToPerformMapRestoration() {
        return isAdded() && mMap != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if( mMapView != null ) {
            // Reapplies the saved center without storing it again (updateMapCenter is false). The
            // camera is only moved when both latitude and longitude are non-zero.
            final Point coord = getSavedMapCenterPosition();
            if( coord != null ) {
                if( coord.lat != 0l && coord.lon != 0l ) {
                    centerToPoint( coord, false, false );
                }
            }
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( mMapView != null ) {
            if( mMap != null ) {
                // Saves the current camera target so onResume can restore it. This goes through
                // the override below, which also recenters the map when both coordinates are
                // non-zero.
                LatLng latlng = mMap.getCameraPosition().target;
                setMapCenterPosition( new Point( (float)latlng.latitude, (float)latlng.longitude ) );
            }
            mMapView.onPause();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if( mMapView != null ) mMapView.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        if( mMapView != null ) mMapView.onDestroy();
        super.onDestroyView();
    }

    /**
     * Linear scan comparing by equals. It returns "" for a marker that is not cached, for example
     * one added before reset cleared the cache.
     */
    private String findNameForMarker(com.google.android.gms.maps.model.Marker marker) {
        for( Map.Entry<String, com.google.android.gms.maps.model.Marker> entry : mGMSMarkerMap.entrySet() ) {
            if( marker.equals( entry.getValue() ) )
                return entry.getKey();
        }
        return "";
    }

    @Override
    public void createAndRenderPolyline(String polyline_name) {
        // Checks run in a fixed order: view, map, polyline, layer, style, point count. Only a
        // missing map returns silently, because that is the normal state before onMapReady.
        MapRenderData mapData = getMapRenderData();
        Polyline polyline_json = polylineByName( mapData, polyline_name );

        if( mMapView == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Check map view availability failed!");
            return;
        }

        if( mMap == null ) {
            return;
        }

        if (polyline_json == null) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render polyline %s because it cannot be found in report render struct.", polyline_name);
            return;
        }

        Layer layer = layerByName( mapData, polyline_json.layer_name );
        if( layer == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render polyline %s because its layer is missing, cannot get z-index", polyline_json.layer_name);
            return;
        }

        Style foreground_style = styleByName( mapData, polyline_json.style_name );
        if( foreground_style == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render polyline %s because its %s style is not available", polyline_name, polyline_json.style_name);
            return;
        }

        // A path with fewer than two points only logs an error, unlike the asserted failures
        // above.
        if (polyline_json.v_points == null || polyline_json.v_points.length < 2) {
		    OutputGlobals.ui_e("[MAP][FATAL] Cannot render polyline %s because it contains less than 2 v_points or it is null", polyline_name);
		    return;
		}

        TileOverlay polyline_gms = mGMSPolylineMap.get( polyline_name );
        if( polyline_gms == null ) {
            polyline_gms = internalCreatePolyline( polyline_json, foreground_style, layer );
        }
        // Only visibility is synced on reuse. Style and layer are applied once, when the overlay
        // is created.
        if(polyline_json.visible != polyline_gms.isVisible())
            polyline_gms.setVisible(polyline_json.visible);

        if(mUserLocationEnabled) {
            MapTileProvider tileProvider = mGMSPathTileProviderMap.get( polyline_json.name );
            if(tileProvider != null) {
                // When the provider reports that the path changed, the cached tiles are dropped so
                // the overlay redraws with the new points.
                if( tileProvider.updatePolyline() ) {
                    polyline_gms.clearTileCache();
                }
            }
        }

        // The background overlay is shown only when the polyline is both visible and selected. For
        // example, visible=true and selected=false hides it.
        if(!mUserLocationEnabled) {
            TileOverlay background_polyline_gms = mGMSBackgroundPolylineMap.get( polyline_name );
            if( background_polyline_gms == null ) {
                // The background style is looked up only when the background overlay is first
                // created.
                Style background_style = styleByName( mapData, polyline_json.background_style_name );
                background_polyline_gms = internalCreateBackgroundPolyline(polyline_json, background_style, layer);
            }
            if(background_polyline_gms.isVisible() != (polyline_json.visible && polyline_json.selected))
                background_polyline_gms.setVisible(polyline_json.visible && polyline_json.selected);
        }
    }

    /**
     * Shared by foreground and background creation. fadeIn(false) makes tiles appear without an
     * animation. For example, layer.z 5 gives a foreground overlay at 5 and a background overlay
     * at 4.
     */
    private TileOverlay internalCreatePolylineImpl(Polyline polyline, Style style, Layer layer, boolean is_background) {
        TileProvider tileProvider = internalCreateTileMapProvider( polyline.name, polyline, style, is_background );
        // The background overlay sits one z-level below its layer
        TileOverlayOptions options = new TileOverlayOptions().zIndex( is_background ? (float)( layer.z - 1 ) : (float)layer.z ).tileProvider(tileProvider).fadeIn(false);
        return mMap.addTileOverlay(options);
    }

    /**
     * Background providers are always new and are never stored. A foreground provider is cached
     * per name, and an existing one is refreshed with updatePolyline before it is reused.
     */
    private TileProvider internalCreateTileMapProvider(String polyline_name, Polyline polyline, Style style, boolean is_background) {
        TileProvider tileProvider;
        if(is_background) {
            tileProvider = new MapTileProvider( polyline, style );
        }
        else if(mGMSPathTileProviderMap.containsKey(polyline_name)) {
            mGMSPathTileProviderMap.get(polyline_name).updatePolyline();
            tileProvider = mGMSPathTileProviderMap.get( polyline_name );
        }
        else {
            tileProvider = new MapTileProvider( polyline, style );
            mGMSPathTileProviderMap.put( polyline_name, (MapTileProvider)tileProvider );
        }

        return tileProvider;
    }

    private TileOverlay internalCreatePolyline(Polyline polyline, Style style, Layer layer) {
        TileOverlay polyline_gms = internalCreatePolylineImpl( polyline, style, layer, false );
        // Caching under the polyline name is what makes the next render call take the reuse path.
        mGMSPolylineMap.put( polyline.name, polyline_gms );
        return polyline_gms;
    }

    private TileOverlay internalCreateBackgroundPolyline(Polyline polyline, Style style, Layer layer) {
        TileOverlay polyline_gms = internalCreatePolylineImpl( polyline, style, layer, true );
        mGMSBackgroundPolylineMap.put( polyline.name, polyline_gms );
        return polyline_gms;
    }

    @Override
    public void createAndRenderCircle(String circle_name)
    {
        MapRenderData mapData = getMapRenderData();
        Circle circle_json = circleByName( mapData, circle_name );

        if( mMapView == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Check map view availability failed!");
            return;
        }

        if( mMap == null ) {
            return;
        }

        if (circle_json == null){
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render circle %s because it cannot be found in report render struct.", circle_name);
            return;
        }

        Layer layer = layerByName( mapData, circle_json.layer_name );
        if( layer == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render circle %s because its layer is missing, cannot get z-index", circle_name);
            return;
        }

        Style style = styleByName( mapData, circle_json.style_name );
        if( style == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render circle %s because its style is not available", circle_name);
            return;
        }

        // The assertion does not return, so rendering continues even if the radius is not
        // positive.
        MrAssert.mrAssert(circle_json.radius > 0, "[MAP][FATAL] Circle %s has negative radius, cannot render", circle_name);

        // Center, radius, z and colours are set only on creation. Later calls only change
        // visibility.
        com.google.android.gms.maps.model.Circle circle = mGMSCircleMap.get( circle_name );
        if( circle == null ) {
            circle = internalCreateCircle(circle_json, style, layer);
            mGMSCircleMap.put(circle_name, circle);
        }

        circle.setVisible( circle_json.visible );
    }

    private com.google.android.gms.maps.model.Circle internalCreateCircle(Circle circle, Style style, Layer layer)
    {
        CircleOptions circleOptions = new CircleOptions();

        circleOptions.center( pointToLatLng(circle.center) );
        circleOptions.radius( (double) circle.radius );
        circleOptions.zIndex( (float) layer.z );

        circleOptions.strokeColor(style.stroke_color.toColor());
        circleOptions.strokeWidth(style.stroke_width);

        circleOptions.fillColor(style.fill_color.toColor());

        return mMap.addCircle(circleOptions);
    }

    @Override
    public void createAndRenderMarker(String marker_name) {
        MapRenderData mapData = getMapRenderData();
        Marker marker_render = markerByName( mapData, marker_name );

        if( mMapView == null ) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Check map view availability failed!");
            return;
        }

        if( mMap == null ) {
            return;
        }

        if (marker_render == null) {
            MrAssert.mrAssert(false, "[MAP][FATAL] Cannot render marker %s because it cannot be found in report render struct.", marker_name);
            return;
        }

        Layer layer = layerByName( mapData, marker_render.layer_name );

        com.google.android.gms.maps.model.Marker marker_gms  = mGMSMarkerMap.get(marker_name);
        if(marker_gms == null) {
            marker_gms = internalCreateMarker(marker_render, layer);
            mGMSMarkerMap.put(marker_name, marker_gms);
        }

        // The icon is rebuilt on every call so that a change in selection shows up. A negative
        // index from markerTitleToIndex is also passed as the flag argument.
        int markerIndex = markerTitleToIndex( marker_render.title );
        marker_gms.setIcon( BitmapDescriptorFactory.fromBitmap(markerIconImage( markerIndex, forInterval, markerIndex < 0, marker_render.selected, 0, 0, 0 )) );
    }

    private com.google.android.gms.maps.model.Marker internalCreateMarker(Marker marker, Layer layer) {
        MarkerOptions markerOptions = new MarkerOptions();

        markerOptions.position( pointToLatLng(marker.coord) );
        markerOptions.title( marker.title );
        // The anchor at (0.5, 0.5) centers the icon on the coordinate rather than placing its
        // bottom edge there.
        markerOptions.anchor( 0.5f, 0.5f );

        int markerIndex = markerTitleToIndex(marker.title);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerIconImage(markerIndex, forInterval, markerIndex < 0, marker.selected, 0, 0, 0)));

        com.google.android.gms.maps.model.Marker result = mMap.addMarker( markerOptions );

        return result;
    }

    @Override
    public void reset() {
        // The caches are cleared and mMap.clear removes every overlay, circle and marker, so the
        // next render calls create fresh objects. The tile provider cache is kept.
        mGMSMarkerMap.clear();

        mGMSBackgroundPolylineMap.clear();
        mGMSPolylineMap.clear();

        mGMSCircleMap.clear();

        if(mMap != null)
            mMap.clear();
    }

    /**
     * Animation runs only when requested and user location is off. Otherwise the camera jumps, and
     * with no map the update is dropped.
     */
    private void applyMapStatusUpdate(CameraUpdate update, boolean animate) {
        if(mMap != null) {
            if(animate && !mUserLocationEnabled)
                mMap.animateCamera( update  );
            else {
                mMap.moveCamera(update);
            }
        }
    }

    @Override
    public void zoomToLevel(float zoomLevel, boolean animate)
    {
        applyMapStatusUpdate( CameraUpdateFactory.zoomTo(zoomLevel), animate);
    }

    @Override
    public void centerToPoint(Point point, boolean animate) {
        centerToPoint( point, animate, true );
    }

    /**
     * When updateMapCenter is true, the point is stored as the base class's saved center before
     * the camera moves. The internal callers pass false.
     */
    private void centerToPoint(Point coord, boolean animate, boolean updateMapCenter) {
        if( updateMapCenter )
            super.setMapCenterPosition(coord);
        applyMapStatusUpdate( CameraUpdateFactory.newLatLng(pointToLatLng(coord)), animate  );
    }

    @Override
    public void zoomToBound(Bound boundable, boolean animate) {
        applyMapStatusUpdate(createLatLngBounds(boundable), animate);
    }

    private CameraUpdate createLatLngBounds(Bound boundable) {
        CameraUpdate u;

        // Once the map has loaded, its own size is used with 20 dp of padding. The size-free form
        // of newLatLngBounds needs the map to have been laid out.
        if(mMapLoaded) {
            u = CameraUpdateFactory.newLatLngBounds( boundsToLatLngBounds( boundable ), ApplicationContextReference.getPixelsOfDp( 20 ) );
        }
        else {
            // Before the map has been laid out, use the screen size as the map size
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;

            u = CameraUpdateFactory.newLatLngBounds( boundsToLatLngBounds(boundable), w, h, ApplicationContextReference.getPixelsOfDp(20) );
        }

        return u;
    }

    @Override
    public void centerAndZoom(Point coord, float zoom, boolean animate) {
        // Only the exact point (0,0) is rejected. A point with just one zero coordinate still
        // moves the camera.
        if(coord.lon != 0 || coord.lat != 0)
            applyMapStatusUpdate(CameraUpdateFactory.newLatLngZoom(pointToLatLng(coord), zoom), animate);
        else
            MrAssert.mrAssert(false, "passing (0,0) to the map!");
    }

    @Override
    public void zoomToPolyline(String itemName, boolean animate) {
        MapRenderData mapData = getMapRenderData();
        if (mapData != null) {
            Polyline polyline_json = polylineByName(mapData, itemName);
            if(polyline_json != null) {
                Bound bound = polyline_json.getFitBounds();
                // With user location on, the camera centers on the middle of the bounds at the
                // suggested zoom instead of fitting the whole path.
                if(mUserLocationEnabled) {
                    centerAndZoom(bound.center(), getSuggestedZoomLevel(), animate);
                }
                else {
                    zoomToBound(bound, animate);
                }
            }
        }
    }

    @Override
    public void zoomToPolylineWithInsets(String itemName, Padding padding)
    {

    }

    @Override
    public void showUserLocation(boolean show) {

    }

    @Override
    public void setUserLocationEnabled(boolean userLocationEnabled) {
        // Stored even without a map, so that onMapReady can apply it later.
        mUserLocationEnabled = userLocationEnabled;
        if(mMap != null) {
            mMap.setMyLocationEnabled( mUserLocationEnabled );
        }
    }

    @Override
    public void setPadding(final Padding padding) {

    }

    @Override
    public void setScrollGestureEnabled(boolean enabled) {
        if(mMap != null) {
            mMap.getUiSettings().setScrollGesturesEnabled(enabled);
        }
    }

    @Override
    public void setZoomGestureEnabled(boolean enabled) {
        if(mMap != null) {
            mMap.getUiSettings().setZoomGesturesEnabled(enabled);
        }
    }

    @Override
    public void takeSnapShot() {
        // The bitmap arrives in onSnapshotReady.
        if( mMap != null )
            mMap.snapshot( (GoogleMap.SnapshotReadyCallback) this );
    }

    @Override
    public MapRender.Point getMapCenter() {
        // Returns null until the map is ready.
        MapRender.Point coord = null;
        if(mMap != null) {
            LatLng latlng = mMap.getCameraPosition().target;
            coord = new Point((float)latlng.latitude, (float)latlng.longitude);
        }

        return coord;
    }

    @Override
    public void onMapLoaded() {
        mMapLoaded = true;

        if(mOnMapLoadedCallback != null) {
            mOnMapLoadedCallback.onMapLoaded();
        }

        // If a snapshot callback is registered, a snapshot is taken as soon as the tiles finish
        // loading.
        if(getSnapShotCallback() != null)
            mMap.snapshot( (GoogleMap.SnapshotReadyCallback) this );

        mMap.setOnMapClickListener( new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick( LatLng point ) {
            }
        });
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        // The bitmap is kept in the base-class field even when no callback is registered.
        mSnapshot = snapshot;
        if(getSnapShotCallback() != null) {
            getSnapShotCallback().onSnapshot( mSnapshot );
        }
    }

    @Override
    public void setMapViewVisible(boolean visible) {
        if(mMapView != null) {
            mMapView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean shouldResetBeforeUpdate() {
        return false;
    }

    @Override
    public void setMapCenterPosition(Point mapCenterPosition) {
        super.setMapCenterPosition( mapCenterPosition );
        if( mMap != null ) {
            // Both coordinates must be non-zero here, a stricter rule than centerAndZoom applies.
            if( mapCenterPosition.lat != 0 && mapCenterPosition.lon != 0 ) {
                centerToPoint( mapCenterPosition, false, false );
            }
        }
    }
}
