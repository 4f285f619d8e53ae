// Stand-in for the Baidu Location SDK com.baidu.location.LocationClient (not served by any registry
// here). It locates through Android's LocationManager (GPS provider, when the option opens GPS), so
// it delivers no fix unless one is handed in, e.g. by a test through Robolectric's location shadow.
// Fixes are converted to Baidu map coordinates when the option asks for "bd09ll".
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private final LocationManager mLocationManager;
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (mStarted || !mOption.openGps) return;
        mStarted = true;
        try {
            if (mOption.scanSpan >= 1000) {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0f,
                        mLocationListener, Looper.getMainLooper());
            } else {
                mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocationListener, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // No location permission or no GPS provider: no fix will come.
        }
    }

    public void stop() {
        if (!mStarted) return;
        mStarted = false;
        mLocationManager.removeUpdates(mLocationListener);
    }

    /** Hands the last known GPS fix, if there is one, to the listeners. */
    public void requestLocation() {
        if (!mStarted) return;
        try {
            Location last = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) deliver(last);
        } catch (SecurityException | IllegalArgumentException e) {
            // As in start().
        }
    }

    private void deliver(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if ("bd09ll".equals(mOption.coorType)) {
            LatLng converted = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
                    .coord(new LatLng(latitude, longitude)).convert();
            latitude = converted.latitude;
            longitude = converted.longitude;
        }
        BDLocation fix = new BDLocation(latitude, longitude, location.getAccuracy());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
            listener.onReceiveLocation(fix);
        }
    }
}
