/*
 * Lets a user pick an image from a gallery or take a camera photo, then delivers it to a listener
 * as a bitmap scaled to fit `size` by `size`. The constructor registers this object with the
 * BaseActivity as its listener for activity results, saved state and permission results. A view
 * click opens the popup menu, and a menu choice either starts a content picker or goes through the
 * storage-permission check before starting the camera. When the permission is denied, a dialog can
 * send the user to the app settings and back. Both result paths end in a Glide load. `mPhotoUri`
 * is kept in the saved-instance bundle so a camera result can still find its output after the
 * activity is recreated.
 */
package cc.moov.sharedlib.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageHelper implements PopupMenu.OnMenuItemClickListener, View.OnClickListener, BaseActivity.OnActivityResultListener, BaseActivity.OnSaveInstanceStateListener, BaseActivity.onRequestPermissionsResultListener {

    public interface OnImageUpdateListener {
        void onImageUpdate(Bitmap bitmap);
    }

    /**
     * Result codes for the three activities this helper starts. onActivityResult uses them to tell
     * the results apart. Any other code is ignored there.
     */
    private static final int ACTION_SELECT_PHOTO = 0x8001;
    private static final int ACTION_TAKE_PHOTO = 0x8002;
    private static final int ACTION_REQUEST_APP_SETTINGS = 0x8003;
    private static final int ACTIVITY_REQUEST_PERMISSION = 0;

    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Bundle key under which onSaveInstanceState stores `mPhotoUri` and the constructor reads it
     * back.
     */
    private static final String PHOTO_KEY = ImageHelper.class.toString() + ":fileUri";

    /**
     * Public so callers can change the popup menu resource or the target bitmap size before
     * onClick or before a result arrives.
     */
    public int menu = R.menu.image_helper;
    public int size = 640;

    private BaseActivity mActivity;
    private OnImageUpdateListener mListener;
    /**
     * MediaStore row created by takePhoto for the camera to write into. It is set before the
     * camera starts and cleared when a capture is cancelled.
     */
    private Uri mPhotoUri;

    public ImageHelper(BaseActivity activity, OnImageUpdateListener listener, Bundle savedInstanceState) {
        mActivity = activity;
        mListener = listener;

        mActivity.setOnActivityResultListener(this);
        mActivity.setOnSaveInstanceStateListener(this);
        mActivity.setOnRequestPermissionsResultListener(this);

        // Restores the URI of a capture that was in progress when the activity was destroyed.
        // Without it, a camera result arriving after recreation would load a null URI.
        if (savedInstanceState != null) {
            String uriString = savedInstanceState.getString(PHOTO_KEY, null);
            if (uriString != null) {
                mPhotoUri = Uri.parse(uriString);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Builds a new popup each time, anchored to the clicked view, with this helper as the item
        // handler.
        PopupMenu popup = new PopupMenu(mActivity, v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(menu);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = false;
        // Returns true only when an activity was actually launched. When permission must first be
        // requested it returns false, and the flow resumes in onRequestPermissionsResult.
        switch (item.getItemId()) {
            case R.id.action_choose_photo:
                OutputGlobals.logEvent(47, "choose_photo", "from_activity", mActivity.getClass().getName());

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                mActivity.startActivityForResult(intent, ACTION_SELECT_PHOTO);
                result = true;
                break;
            case R.id.action_take_photo:
                // Writing to external storage is required before a MediaStore row can be inserted
                // for the camera output.
                if (ContextCompat.checkSelfPermission(mActivity, PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{PERMISSION}, ACTIVITY_REQUEST_PERMISSION);
                } else {
                    takePhoto();
                    result = true;
                }
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays null unless a successful pick or capture supplies a URI, so the Glide step below
        // runs only in those two cases.
        DrawableTypeRequest<Uri> request = null;
        switch (requestCode) {
            case ACTION_SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    request = Glide.with(mActivity).load(uri);
                }
                break;
            case ACTION_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera result carries no URI of its own. The image is in the row
                    // inserted by takePhoto, possibly restored from the bundle.
                    request = Glide.with(mActivity).load(mPhotoUri);
                } else if (mPhotoUri != null) {
                    // A cancelled capture leaves an empty MediaStore row behind, so it is deleted
                    // and the field cleared.
                    mActivity.getContentResolver().delete(mPhotoUri, null, null);
                    mPhotoUri = null;
                }
                break;
            case ACTION_REQUEST_APP_SETTINGS:
                // The user returns from the app settings screen. Now check if the user has granted the permission
                if (ActivityCompat.checkSelfPermission(mActivity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
        }


        if (request != null) {
            DrawableTypeRequest<Uri> builder = request;
            // fitCenter inside a size by size target scales the image to fit within that square
            // while keeping its aspect ratio. For example, a 4000x3000 photo with size 640 becomes
            // 640x480.
            builder.asBitmap().fitCenter().into(new SimpleTarget<Bitmap>(size, size) {
                @Override
                public void onResourceReady(final Bitmap bitmap, GlideAnimation glideAnimation) {
                    updateImage(bitmap);
                }
            });
        }
    }

    @Override
    // This callback can query if the user gives us permission to do the "Take Photo" action
    // If not we should guide the user to App Settings page in the Android System Settings
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array is treated the same as a denial.
        if (requestCode == ACTIVITY_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, yay!
                takePhoto();
            } else {
                // permission denied, offer to open the app settings
                BasicDialog dlgAlert = new BasicDialog(mActivity);
                dlgAlert.setTitle(Localized.get(R.string.android_app_system_permission_common_title));
                dlgAlert.setMessage(Localized.get(R.string.android_app_system_permission_take_photo_message));
                dlgAlert.setOKButtonText(Localized.get(R.string.android_app_system_permission_common_go_to_settings));
                dlgAlert.setCancelButtonText(Localized.get(R.string.common_cancel));
                dlgAlert.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {

                    @Override
                    public void onOK(BasicDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // A "package:" URI opens this app's own details page in system settings.
                        intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                        // The system settings is STARTED by this activity,
                        // so we handle return from it at onActivityResult(...) above
                        mActivity.startActivityForResult(intent, ACTION_REQUEST_APP_SETTINGS);
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {
                    }

                    @Override
                    public void onDismiss(BasicDialog dialog) {
                    }
                });
                dlgAlert.show();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a pending capture needs saving; without one, nothing is written and the constructor
        // restores nothing.
        if (mPhotoUri != null) {
            outState.putString(PHOTO_KEY, mPhotoUri.toString());
        }
    }

    /**
     * Protected hook through which every loaded bitmap reaches the listener, so subclasses can
     * intercept it.
     */
    protected void updateImage(Bitmap bitmap) {
        mListener.onImageUpdate(bitmap);
    }

    protected void takePhoto() {
        OutputGlobals.logEvent(47, "take_photo", "from_activity", mActivity.getClass().getName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app can handle image capture, nothing happens and `mPhotoUri` keeps its previous
        // value.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            mPhotoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The camera writes its full-size image to this URI instead of returning a thumbnail
            // in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
            mActivity.startActivityForResult(intent, ACTION_TAKE_PHOTO);
        }
    }

}
