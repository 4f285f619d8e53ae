// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.BaiduMap (not served by any registry here).
// The map of a stand-in MapView / TextureMapView: it keeps the overlays, tile layers, map status,
// "my location" data and listeners it is given and draws none of them. It counts as loaded once
// its view has been laid out.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View mHost;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final List<TileOverlay> mTileOverlays = new ArrayList<TileOverlay>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), MapStatusUpdate.MIN_ZOOM);
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mMyLocationConfiguration;
    private MyLocationData mMyLocationData;
    private boolean mLoaded;
    private OnMapLoadedCallback mOnMapLoadedCallback;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapStatusChangeListener mOnMapStatusChangeListener;

    BaiduMap(View host) {
        mHost = host;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
    }

    public TileOverlay addTileLayer(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this);
        mTileOverlays.add(overlay);
        return overlay;
    }

    void removeTileOverlay(TileOverlay overlay) {
        mTileOverlays.remove(overlay);
    }

    /** Removes every overlay and tile layer. */
    public void clear() {
        for (Overlay overlay : mOverlays) overlay.map = null;
        mOverlays.clear();
        mTileOverlays.clear();
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.apply(mStatus, mHost.getWidth(), mHost.getHeight(),
                mHost.getResources().getDisplayMetrics().density);
        if (mOnMapStatusChangeListener != null) {
            mOnMapStatusChangeListener.onMapStatusChangeStart(mStatus);
            mOnMapStatusChangeListener.onMapStatusChange(mStatus);
            mOnMapStatusChangeListener.onMapStatusChangeFinish(mStatus);
        }
    }

    /** Moves at once: the stand-in has nothing to animate. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
        followMyLocation();
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
        followMyLocation();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mOnMapStatusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mOnMapLoadedCallback = callback;
        if (mLoaded) postLoaded();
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

    /** In FOLLOWING mode the map centers on the user's position. */
    private void followMyLocation() {
        if (mMyLocationEnabled && mMyLocationData != null && mMyLocationConfiguration != null
                && mMyLocationConfiguration.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            mStatus = new MapStatus(new LatLng(mMyLocationData.latitude, mMyLocationData.longitude), mStatus.zoom);
        }
    }

    /** Called by the map view once it has a size. */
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
