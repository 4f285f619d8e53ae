/*
 * Supplies the storage permission and its explanation screen content to the shared permission flow
 * in BasePermissionActivity. The artwork is always the same; only the text depends on the
 * permission context.
 */
package cc.moov.sharedlib.activities;

import android.Manifest;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class StoragePermissionActivity extends BasePermissionActivity {

    @Override
    protected String getPermission() {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE;
    }

    @Override
    protected void setupCustomContent(int permissionContext) {
        permissionImage.setImageDrawable(ApplicationContextReference.getDrawable(R.drawable.illus_storage_premission));

        // Contexts 1 and 2 share one text and context 3 has its own. Any other value leaves the
        // title and body as the base class set them.
        switch (permissionContext) {
            case 1:
            case 2:
                titleTextview.setText("We need to play a video!");
                bodyTextview.setText("Moov uses videos on your device for some workouts. Please allow access to your device storage to continue.");
                break;
            case 3:
                titleTextview.setText("Please allow location permissions");
                bodyTextview.setText("Please allow permission to your device storage to play videos for this workout. Visit your phone\u2019s Settings > Apps > Moov, and tap permissions.");
                break;
            default:
                // do nothing
        }
    }
}
