package cc.moov.sharedlib.activities;

import android.Manifest;

/**
 * Permission screen for ACCESS_FINE_LOCATION, which Android requires to scan for Bluetooth
 * sensors. ConnectDeviceActivity opens it for a result and goes on only on RESULT_OK.
 */
public class LocationPermissionActivity extends BasePermissionActivity {

    @Override
    protected String getPermission() {
        return Manifest.permission.ACCESS_FINE_LOCATION;
    }

    @Override
    protected void setupCustomContent(int status) {
        titleTextview.setText("Please allow location permissions");
        // Once the system stops asking, the permission can only be given in the app's settings.
        if (status == PERMISSION_STATE_REQUEST_DENIED) {
            bodyTextview.setText("Location access is needed to find your sensors over Bluetooth. Visit your phone\u2019s Settings > Apps, open this app, and tap permissions.");
        } else {
            bodyTextview.setText("Location access is needed to find your sensors over Bluetooth. Please allow it to continue.");
        }
    }
}
