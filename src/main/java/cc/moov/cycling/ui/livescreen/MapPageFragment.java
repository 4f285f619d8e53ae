/*
 * Shows a live map page for a cycling workout. It builds a MapRender with one purple polyline,
 * puts it into a placeholder through a fragment transaction, and redraws the polyline from a list
 * of path points on each filtered location update. The path lives in a nested helper stored with
 * the workout manager under a fixed key, so a fragment recreated during the same workout reuses
 * its points, lock state and saved map center. While the map is locked, user-location callbacks
 * recenter it and pan and zoom gestures are off. The page also shows slope from live workout data
 * and hides it when no altimeter is available.
 */
package cc.moov.cycling.ui.livescreen;

import android.app.FragmentTransaction;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.androidbridge.AltimeterBridge;
import cc.moov.androidbridge.events.LocationUpdateFiltered;
import cc.moov.common.Localized;
import cc.moov.cycling.program.CyclingWorkoutLiveData;
import cc.moov.cycling.program.CyclingWorkoutManager;
import cc.moov.one.R;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.map.MapService;

import java.util.ArrayList;
import java.util.List;

public class MapPageFragment extends LiveScreenPage implements CyclingWorkoutLiveData.OnChangeHandler {

    /**
     * Used both as the render's suggested zoom and as the fixed zoom for every centerAndZoom call.
     */
    private static final float kCyclingMapZoomLevel = 16.0f;

    /**
     * The polyline refers to its layer and its style only by these names, so the names must match
     * inside the render data built in setup.
     */
    private static final String kCyclingPolylineLayerName = "polyline";
    private static final String kCyclingPolylineName = "base";
    private static final String kCyclingPolylineStyleName = "base_style";
    /**
     * Key under which the path helper is stored with the workout manager for the lifetime of the
     * workout.
     */
    private static final String kPreservedMapPathKey = "kPreservedMapPathKey";
    @BindView(R.id.lock_button)
    ImageView mLockButton;
    @BindView(R.id.slope)
    TextView mSlope;
    @BindView(R.id.slope_container)
    View mSlopeContainer;
    /**
     * Stays null when setup runs outside a workout, and every path, lock and map-center step
     * checks for that.
     */
    private MapPathHelper mHelper;
    private LocationUpdateFiltered.Handler mLocationHandler;
    private MapRender mMapRender;
    /**
     * Last point the map was centered on; setupMapLock falls back to it when the helper has no
     * stored user location.
     */
    private MapRender.Point mLastMapLocation = null;
    private Bundle mMapSavedState;
    private Unbinder mUnbinder;
    /**
     * Stays false until the first centering, so the first centerAndZoom call passes false as its
     * third argument and later calls pass true.
     */
    private boolean mMapLoaded = false;

    @Override
    public String getTitle() {
        return Localized.get(R.string.app_live_cycling_map_tab_name);
    }

    public static MapPageFragment newInstance() {
        return new MapPageFragment();
    }

    /**
     * Needs the views already bound, because setupMapLock at the end reads mLockButton to set the
     * icon and the gestures.
     */
    private void setup() {

        // The render is created once and reused if setup runs again for a new view, so its map
        // state carries over.
        if (mMapRender == null) {
            mMapRender = MapRender.newInstance(MapService.getInstance().getService());
            mMapRender.setSuggestedZoomLevel(kCyclingMapZoomLevel);
        }

        // Build Map Data
        mMapSavedState = new Bundle();
        // Outside a workout mHelper keeps its old value, which is null for a new fragment, so no
        // path is drawn and the lock button does nothing.
        if (CyclingWorkoutManager.getInstance().isInWorkout()) {
            mHelper = (MapPathHelper) CyclingWorkoutManager.getInstance().getPreservedObject(kPreservedMapPathKey);
            if (mHelper == null) {
                mHelper = new MapPathHelper();
                // Storing the helper with the workout means a later fragment in the same workout
                // finds it at the same key instead of starting an empty path.
                CyclingWorkoutManager.getInstance().preserveObjectInWorkoutLifetime(kPreservedMapPathKey, mHelper);
            }
        }

        MapRender.MapRenderData map_render_data = new MapRender.MapRenderData();

        MapRender.Layer layer = new MapRender.Layer(kCyclingPolylineLayerName);
        // Single-entry arrays: the location handler in onResume writes to polyline_list[0], so the
        // base polyline must stay at index 0.
        map_render_data.layer_list = new MapRender.Layer[1];
        map_render_data.layer_list[0] = layer;
        layer.z = 0;

        MapRender.Polyline basePolyline = new MapRender.Polyline(
                kCyclingPolylineName, kCyclingPolylineLayerName);
        map_render_data.polyline_list = new MapRender.Polyline[1];
        map_render_data.polyline_list[0] = basePolyline;

        MapRender.Style baseStyle = new MapRender.Style(kCyclingPolylineStyleName);
        map_render_data.style_list = new MapRender.Style[1];
        map_render_data.style_list[0] = baseStyle;
        baseStyle.stroke_width = 3.0f;
        baseStyle.stroke_color = new MapRender.RGBAColor(getResources().getColor(R.color.MoovPurple));

        basePolyline.visible = true;
        basePolyline.style_name = kCyclingPolylineStyleName;
        basePolyline.background_style_name = ""; // don't need background style

        mMapRender.setShouldTransformCoordination(false);
        mMapRender.showUserLocation(true);
        mMapRender.setMapRenderData(map_render_data);
        mMapRender.setUserLocationEnabled(true);
        mMapRender.setSuggestedZoomLevel(kCyclingMapZoomLevel);
        // When locked, each user-location change recenters the map; in every case the helper
        // stores the location, which replaces the trailing path point so the drawn line ends at
        // the user marker.
        mMapRender.setUserLocationChangedCallback(new MapRender.OnUserLocationChangedCallback() {
            @Override
            public void onUserLocationChanged(MapRender.Point location) {
                if (mHelper != null && !mHelper.mMapIsUnlocked) {
                    locationChanged(location);
                }

                if (mHelper != null) {
                    mHelper.setMapLastLocation(location);
                }
            }
        });


        // Runs after the helper and render data are set, so the button icon and gestures match the
        // stored lock state, and a locked map centers on the last known location.
        setupMapLock();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.cycling_live_screen_map_placeholder, mMapRender);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    private void locationChanged(MapRender.Point location) {
        // Since && binds tighter than ||, this reads as (helper present, locked and render
        // present) or map not yet loaded, so the very first location centers the map even when
        // unlocked or without a helper.
        if (mHelper != null && !mHelper.mMapIsUnlocked && mMapRender != null || !mMapLoaded) {
            mLastMapLocation = location;
            mMapRender.centerAndZoom(mLastMapLocation, kCyclingMapZoomLevel, mMapLoaded);
            if (!mMapLoaded) {
                mMapLoaded = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cycling_live_screen_map_page, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);

        // The map service is started before setup, which builds the render from the service
        // returned by MapService.
        MapService.getInstance().startService(getActivity());
        setup();

        // Without an altimeter there is no slope to show, so the whole slope area is removed from
        // the layout.
        if (!AltimeterBridge.getInstance().isAvailable()) {
            mSlopeContainer.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live data changes update the slope text; onPause removes this handler again.
        CyclingWorkoutLiveData.getInstance().registerOnChangeHandler(this);


        if (mMapRender != null) {

            // Restores the center saved by onPause into the helper, so returning to the page keeps
            // where the user had panned.
            if (mHelper != null) {
                if (mHelper.mMapCenter != null) {
                    mMapRender.setMapCenterPosition(mHelper.mMapCenter);
                }
            }
            mMapRender.onResume();
        }

        // A new handler is made on each resume and removed in onPause. On each filtered location
        // it copies the helper's points into the polyline's vertices and redraws the whole map.
        mLocationHandler = new LocationUpdateFiltered.Handler() {
            @Override
            public void onEvent(LocationUpdateFiltered.Parameter p) {
                // Update Map Render
                if (mHelper != null && mHelper.mPoints != null) {
                    MapRender.MapRenderData map_render_data = mMapRender.getMapRenderData();

                    // Copies the list into an array, so the render gets the path as it stands at
                    // this moment.
                    MapRender.Point[] pathPoints = mHelper.mPoints.toArray(new MapRender.Point[mHelper.mPoints.size()]);
                    map_render_data.polyline_list[0].v_points = pathPoints;
                    mMapRender.setMapRenderData(map_render_data);
                    // Refresh map
                    if (mMapRender.shouldResetBeforeUpdate()) {
                        mMapRender.reset();
                    }
                    mMapRender.renderAll();
                }
            }
        };

        if (mLocationHandler != null) {
            LocationUpdateFiltered.registerHandler(mLocationHandler);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CyclingWorkoutLiveData.getInstance().unregisterOnChangeHandler(this);
        super.onPause();
        if (mLocationHandler != null) {
            LocationUpdateFiltered.unregisterHandler(mLocationHandler);
        }
        if (mMapRender != null) {
            mMapRender.onPause();
            if (mHelper != null) {
                // The center goes into the helper rather than the fragment, so it outlives this
                // fragment within the workout and onResume can restore it.
                mHelper.mMapCenter = mMapRender.getMapCenter();
            }
        }
    }


    @Override
    public void onDestroyView() {
        // After unbinding, mLockButton is null, so setupMapLock does nothing until views are bound
        // again.
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CyclingWorkoutLiveData.getInstance().unregisterOnChangeHandler(this);

        if (mMapRender != null) {
            // The map render's lifecycle calls, here and in the next two methods, are passed on as
            // they arrive.
            mMapRender.onDestroy();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapRender != null) {
            mMapRender.onSaveInstanceState(outState);
        }
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapRender != null) {
            mMapRender.onLowMemory();
        }
    }

    /**
     * Toggles the lock stored in the helper, so the choice persists with the workout, then applies
     * it to the button and gestures.
     */
    @OnClick(R.id.lock_button)
    void onLockButtonClicked(View v) {
        if (mMapRender != null && mHelper != null) {
            mHelper.mMapIsUnlocked = !mHelper.mMapIsUnlocked;
            setupMapLock();
        }
    }

    /**
     * Unlocked shows the locate icon and allows pan and zoom; locked shows the lock icon, turns
     * both gestures off and recenters on the last known location.
     */
    private void setupMapLock() {
        if (mLockButton != null && mHelper != null && mMapRender != null) {
            if (mHelper.mMapIsUnlocked) {
                mLockButton.setImageResource(R.drawable.btn_map_locate);
                mMapRender.setScrollGestureEnabled(true);
                mMapRender.setZoomGestureEnabled(true);
            } else {
                mLockButton.setImageResource(R.drawable.btn_map_lock);
                mMapRender.setScrollGestureEnabled(false);
                mMapRender.setZoomGestureEnabled(false);
                // Prefers the helper's stored user location, which persists across fragments, over
                // this fragment's last centered point.
                MapRender.Point lastLocation = mHelper.mMapLastLocation != null ? mHelper.mMapLastLocation : mLastMapLocation;
                if (lastLocation != null) {
                    locationChanged(lastLocation);
                }
            }
        }
    }


    @Override
    public void onLiveDataChanged(CyclingWorkoutLiveData liveData) {
        // Slope arrives as a fraction and is shown as a percentage with one decimal, e.g. 0.034
        // becomes "3.4"; the default locale picks the decimal separator.
        mSlope.setText(String.format("%.1f", liveData.slope * 100f));
    }

    /**
     * Records the ride path. It registers itself for filtered locations when constructed. Its
     * point list holds the recorded fixes followed by one trailing point, which is either a copy
     * of the current map user location or the latest fix again; every update removes and re-adds
     * that trailing point.
     */
    private static class MapPathHelper extends LocationUpdateFiltered.Handler {

        List<MapRender.Point> mPoints = new ArrayList<>();
        /**
         * Accuracy of the last recorded fix, compared against new fixes to decide whether one
         * should replace it.
         */
        float mLastAccuracy;
        MapRender.Point mLastLocation;
        /**
         * Scratch buffer for Location.distanceBetween, which writes the distance in meters to
         * index 0 and bearings to the later entries.
         */
        float[] mDistanceResult = new float[3];
        boolean mMapIsUnlocked = false;
        MapRender.Point mMapCenter = null;
        MapRender.Point mMapLastLocation;

        MapPathHelper() {
            LocationUpdateFiltered.registerHandler(this);
        }

        @Override
        public void onEvent(LocationUpdateFiltered.Parameter p) {
            // Latitude and longitude are narrowed from double to float for the map point.
            updatePathOnMap(new MapRender.Point((float) p.lat, (float) p.lon
            ), p.horizontal_accuracy);
        }

        /**
         * The first fix is always appended. Later fixes are appended when over 15 m away with
         * accuracy under 20 m, or over 50 m away at any accuracy; otherwise a fix replaces the
         * last one if distance plus accuracy is below the last accuracy. Example: last accuracy
         * 30, a fix 5 m away at accuracy 10 gives 15 < 30, so it replaces; one 20 m away at
         * accuracy 25 gives 45, so it is dropped.
         */
        void updatePathOnMap(MapRender.Point location, float accuracy) {
            if (mLastLocation != null) {
                Location.distanceBetween(mLastLocation.lat, mLastLocation.lon, location.lat, location.lon, mDistanceResult);
                float distance = mDistanceResult[0];
                if ((distance > 15.0f && accuracy < 20.0f) || distance > 50.0f) {
                    addLocation(location, accuracy);
                } else if (distance + accuracy < mLastAccuracy) {
                    updateLastLocation(location, accuracy);
                }
            } else {
                addLocation(location, accuracy);
            }
        }

        /**
         * Drops the trailing point, appends the fix, then adds a new trailing point, e.g. [A, T]
         * with B gives [A, B, T]. On an empty list it gives [B, B], or [B, M] when a map location
         * M is known.
         */
        void addLocation(MapRender.Point location, float accuracy) {
            //remove last location from map
            if (mPoints.size() > 0) {
                mPoints.remove(mPoints.size() - 1);
            }
            mPoints.add(location);
            if (mMapLastLocation != null) {
                mPoints.add(new MapRender.Point(mMapLastLocation.lat, mMapLastLocation.lon));
            } else {
                mPoints.add(location);
            }
            mLastLocation = location;
            mLastAccuracy = accuracy;
        }


        /**
         * Removes both the trailing point and the last recorded fix, then appends the new fix and
         * a trailing point, e.g. [A, B, T] with C gives [A, C, T].
         */
        void updateLastLocation(MapRender.Point location, float accuracy) {
            if (mPoints.size() > 0) {
                mPoints.remove(mPoints.size() - 1);
            }
            if (mPoints.size() > 0) {
                mPoints.remove(mPoints.size() - 1);
            }
            mPoints.add(location);
            if (mMapLastLocation != null) {
                mPoints.add(new MapRender.Point(mMapLastLocation.lat, mMapLastLocation.lon));
            } else {
                mPoints.add(location);
            }
            mLastLocation = location;
            mLastAccuracy = accuracy;
        }

        /**
         * Replaces only the trailing point with a copy of the new location; on an empty list it
         * just stores the location for the next addLocation to use.
         */
        void setMapLastLocation(MapRender.Point location) {
            mMapLastLocation = location;
            if (mPoints.size() > 0) {
                mPoints.remove(mPoints.size() - 1);
                mPoints.add(new MapRender.Point(mMapLastLocation.lat, mMapLastLocation.lon));
            }

        }

    }

}
