// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.GoogleMap (not served by any
// registry here). The map of a stand-in MapView: it keeps the markers, circles, tile overlays,
// camera position and listeners it is given and draws none of them. "My location" listens to
// Android's LocationManager, so it reports no fix unless one is handed in (e.g. by a test through
// Robolectric's location shadow).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View mHost;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<TileOverlay>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), CameraUpdate.MIN_ZOOM);
    private int mMapType = 1;
    private boolean mLoaded;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private LocationListener mLocationListener;

    GoogleMap(View host) {
        mHost = host;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mHost.getWidth(), mHost.getHeight(),
                mHost.getResources().getDisplayMetrics().density);
    }

    /** Moves at once: the stand-in has nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options);
        mTileOverlays.add(overlay);
        return overlay;
    }

    /** Removes every marker, circle and tile overlay. */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
        mTileOverlays.clear();
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded) postLoaded();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
    }

    /** Starts or stops listening for GPS fixes; without the location permission no fix comes. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == (mLocationListener != null)) return;
        LocationManager manager = (LocationManager) mHost.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (enabled) {
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (mOnMyLocationChangeListener != null) mOnMyLocationChangeListener.onMyLocationChange(location);
                }
            };
            try {
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, mLocationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no GPS provider: the blue dot simply never gets a fix.
            }
        } else {
            manager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }
    }

    /** Hands over a picture of the map view (its background only: no tiles are drawn). */
    public void snapshot(final SnapshotReadyCallback callback) {
        mHost.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mHost.getWidth()), Math.max(1, mHost.getHeight()),
                        Bitmap.Config.ARGB_8888);
                mHost.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** Called by the MapView once it has a size: the (empty) map counts as loaded. */
    void onHostLaidOut() {
        if (mLoaded) return;
        mLoaded = true;
        if (mOnMapLoadedCallback != null) postLoaded();
    }

    private void postLoaded() {
        mHost.post(new Runnable() {
            @Override
            public void run() {
                if (mOnMapLoadedCallback != null) mOnMapLoadedCallback.onMapLoaded();
            }
        });
    }
}
