/*
 * Tracks the device location through the platform LocationManager and passes each accepted reading
 * to native code. One shared instance is created on first use, and native code drives it through
 * startLocationService, stopLocationService and reportLocationStatus. start registers
 * mLocationListener for GPS updates. isBetterLocation compares each incoming reading with
 * mCurrentLocation, and only a winner replaces it and is unpacked by onLocationChange into
 * nativeUpdateLocation. getLastKnownLocation uses the same comparison to choose between cached
 * network and GPS readings, and reportStatus logs permission, settings mode and both locations.
 */
package cc.moov.androidbridge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cc.moov.OutputGlobals;

public class LocationBridge {

    /**
     * Created lazily by getInstance; every native entry point goes through it.
     */
    private static LocationBridge sInstance;

    /**
     * Freshness window in milliseconds (120000), compared against differences of Location.getTime
     * values in isBetterLocation.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    private LocationManager mLocationManager;
    /**
     * Best reading accepted so far. It is null until the listener accepts its first reading, and
     * stop does not clear it.
     */
    private Location mCurrentLocation;

    // Define a listener that responds to location updates
    private LocationListener mLocationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            // Called when a new location fix arrives.
            if (location == null) {
                return;
            }

            // A null mCurrentLocation makes isBetterLocation return true, so the first non-null
            // reading is always taken.
            if (isBetterLocation(location, mCurrentLocation)) {
                mCurrentLocation = location;
                // Native code is told only when the stored reading changes, so rejected readings
                // never reach it.
                onLocationChange(location);
            }
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static LocationBridge getInstance() {
        if (sInstance == null) {
            synchronized (LocationBridge.class) {
                if (sInstance == null) {
                    sInstance = new LocationBridge();
                }
            }
        }

        return sInstance;
    }

    /**
     * Reads the location service from AndroidBridge's context, so that context has to be available
     * before the first getInstance call.
     */
    public LocationBridge() {
        this.mLocationManager = (LocationManager) AndroidBridge.getContext().getSystemService(
                Context.LOCATION_SERVICE);
    }

    /**
     * Returns a settings mode number. On API 19 and later it reads LOCATION_MODE directly and
     * stays 0 if the setting is missing. Below 19 it derives a value from the allowed-providers
     * string: 3 when the string contains both "gps" and "network", 1 for "gps" alone, 2 for
     * "network" alone, and 0 for a null or empty string or one with neither name.
     */
    private static int getLocationMode(final Context context) {
        int locationMode = 0;
        String locationProviders;

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }

        }else{

            locationProviders = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            if(!TextUtils.isEmpty(locationProviders)){
                if(locationProviders.contains("gps")&&locationProviders.contains("network")){
                    locationMode = 3;
                }else{
                    if(locationProviders.contains("gps")){
                        locationMode = 1;
                    }else{
                        if(locationProviders.contains("network")){
                            locationMode = 2;
                        }
                    }
                }
            }
        }

        return locationMode;
    }

    /**
     * These two checks report whether the hardware feature exists, not whether location is
     * switched on or permitted.
     */
    public boolean isLocationAvailable() {
        return AndroidBridge.getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION);
    }

    public boolean isGpsAvailable() {
        return AndroidBridge.getContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * A SecurityException from the provider query is swallowed, so missing permission reads as
     * disabled.
     */
    public boolean isGpsEnabled(){
        boolean isGPSEnabled = false;

        try{
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }catch (SecurityException e){
        }

        return isGPSEnabled;
    }

    public boolean hasCoarseLocationPermission() {
        return AndroidBridge.getContext().checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasFineLocationPermission() {
        return AndroidBridge.getContext().checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests GPS updates with zero minimum time and zero minimum distance, so every reading the
     * provider delivers reaches the listener. Without fine location permission nothing is
     * registered and a message is logged instead.
     */
    public void start() {
        if (hasFineLocationPermission()) {
            this.mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                    mLocationListener);
        } else {
            OutputGlobals.outputMessage(61,"IA-11420: Cannot request FineLocationPermission");
        }
    }

    /**
     * The network candidate needs coarse permission and the GPS candidate needs fine permission; a
     * missing permission leaves that candidate null. GPS is returned when isBetterLocation prefers
     * it, which includes having no network reading at all. Otherwise the network reading is
     * returned, so the result is null when neither is available.
     */
    public Location getLastKnownLocation() {
        Location networkLocation = null;
        Location gpsLocation = null;

        if (hasCoarseLocationPermission()) {
            networkLocation = this.mLocationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        if (hasFineLocationPermission()) {
            gpsLocation = this.mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }

        if (gpsLocation != null && isBetterLocation(gpsLocation, networkLocation)) {
            return gpsLocation;
        }

        return networkLocation;
    }

    /**
     * Unregisters the listener; mCurrentLocation keeps the last accepted reading.
     */
    public void stop() {
        this.mLocationManager.removeUpdates(mLocationListener);
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    /**
     * Decides whether location should replace currentBestLocation, and a null current best always
     * loses. Time is checked first: a reading more than two minutes newer wins, and one more than
     * two minutes older loses. Inside that window, take a reading 30 s newer with accuracy 20 m
     * against 10 m. accuracyDelta is 10, so it is less accurate but not by more than 200, and it
     * wins only if both share a provider. A more accurate reading wins even if it is slightly
     * older.
     */
    protected boolean isBetterLocation(Location location, Location currentBestLocation) {

        if (currentBestLocation != null) {
            // Check whether the new location fix is newer or older
            long timeDelta = location.getTime() - currentBestLocation.getTime();
            boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
            boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
            boolean isNewer = timeDelta > 0;

            // If it's been more than two minutes since the current location, use the new location
            // because the user has likely moved
            if (isSignificantlyNewer) {
                return true;

            } else if (isSignificantlyOlder) {
                return false;
            }

            // Check the horizontal accuracy of the new location
            int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
            boolean isLessAccurate = accuracyDelta > 0;
            boolean isMoreAccurate = accuracyDelta < 0;
            boolean isSignificantlyLessAccurate = accuracyDelta > 200;

            // Find whether the new location fix is from the same provider
            boolean isFromSameProvider = isSameProvider(location.getProvider(),
                    currentBestLocation.getProvider());

            // Determine location quality using a combination of timeliness and accuracy
            if (isMoreAccurate) {
                return true;

            } else if ((isNewer && !isLessAccurate)) {
                return true;

            } else if ((isNewer && !isSignificantlyLessAccurate) && isFromSameProvider) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Null-tolerant equality: two null providers match, and a null never matches a non-null.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }

        return provider1.equals(provider2);
    }

    /**
     * Checks fine location permission for this process and reads the last known location only when
     * it is granted. It then logs that location with the settings mode and mCurrentLocation, and
     * still logs when permission is missing.
     */
    private void reportStatus() {
        boolean isLocationOK = AndroidBridge.getContext().checkPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;

        Location last = isLocationOK ? getLastKnownLocation() : null;

        OutputGlobals.locations("location service status: %s, location mode: %d, last location: %s, current location: %s",
                isLocationOK ? "has permission" : "no permission",
                getLocationMode(AndroidBridge.getContext()),
                last ==null ? "null" : last.toString(),
                mCurrentLocation == null? "null" : mCurrentLocation.toString());
    }

    /**
     * Copies the reading's fields into primitives for the native call; altitude is narrowed from
     * double to float.
     */
    private static void onLocationChange(Location location) {
        double __GPSlatitude = location.getLatitude();
        double __GPSlongitude = location.getLongitude();
        float __GPShorizontalAccuracy = location.getAccuracy();
        float __GPSverticalAccuracy = location.getAccuracy();
        float __GPSaltitude = (float) location.getAltitude();
        float __GPSspeed = location.getSpeed();
        float __GPSheading = location.getBearing();

        nativeUpdateLocation(__GPSlatitude, __GPSlongitude, __GPSaltitude, __GPShorizontalAccuracy,
                __GPSverticalAccuracy, __GPSspeed, __GPSheading);
    }

    // Entry points called from native code
    private static void startLocationService() {
        // These static wrappers go through getInstance, so the first call from native code also
        // creates the instance.
        getInstance().start();
    }

    private static void stopLocationService() {
        getInstance().stop();
    }

    private static void reportLocationStatus() {
        getInstance().reportStatus();
    }

    private static native void nativeUpdateLocation(double __GPSlatitude, double __GPSlongitude,
                                                    float __GPSaltitude, float __GPShorizontalAccuracy, float __GPSverticalAccuracy,
                                                    float __GPSspeed, float __GPSheading);
}
