/*
 * Screen that asks for one runtime permission, named by the subclass through getPermission. It
 * tracks one of three states: first request, request again, or denied. On a fresh start the state
 * comes from a per-device "asked" flag and shouldShowRequestPermissionRationale; after recreation
 * it comes from the saved Bundle. onResume and each permission result redraw the buttons through
 * setupContent, and the subclass fills in the rest through setupCustomContent. The primary button
 * requests the permission, or in the denied state with no rationale it opens the app's system
 * settings. Either path finishes with RESULT_OK once the permission is granted.
 */
package cc.moov.sharedlib.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.config.AppConfig;

public abstract class BasePermissionActivity extends BaseActivity {
    /**
     * Prefix plus the permission string forms the device config key recording that the system
     * dialog has been answered once.
     */
    protected static final String ASKED_PERMISSION_KEY_PREFIX = "asked_permission:";
    protected static final String STATUS_KEY = "key_status";

    /**
     * Screen states; 0 is the value before onCreate picks one.
     */
    protected static final int PERMISSION_STATE_FIRST_REQUEST = 1;
    protected static final int PERMISSION_STATE_REQUEST = 2;
    protected static final int PERMISSION_STATE_REQUEST_DENIED = 3;

    protected static final int REQUEST_PEMISSION = 1;
    protected static final int REQUEST_APP_SETTINGS = 2;

    @BindView(R.id.skip_button)
    TextView skipButton;
    @BindView(R.id.close_button)
    ImageView closeButton;
    @BindView(R.id.permission_image)
    ImageView permissionImage;
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.body_textview)
    TextView bodyTextview;
    @BindView(R.id.btn_done)
    Button btnDone;

    private int mStatus = 0;

    private String mPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // Binding must follow setContentView so the annotated views exist.
        ButterKnife.bind(this);

        // Must be set before the state logic, because isAskedPermission builds its key from
        // mPermission.
        mPermission = getPermission();

        if (savedInstanceState != null) {
            // A recreated screen keeps its state instead of recomputing it from the rationale
            // flag.
            mStatus = savedInstanceState.getInt(STATUS_KEY);
        } else {
            if (!isAskedPermission()) {
                mStatus = PERMISSION_STATE_FIRST_REQUEST;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
                mStatus = PERMISSION_STATE_REQUEST;
            } else {
                mStatus = PERMISSION_STATE_REQUEST_DENIED;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is written before super so BaseActivity's in-memory saving also runs on this
        // Bundle.
        outState.putInt(STATUS_KEY, mStatus);

        super.onSaveInstanceState(outState);
    }

    protected abstract String getPermission();

    protected abstract void setupCustomContent(int status);

    protected void setupContent(int status) {
        // Both request states share one layout; any other value leaves the views unchanged but
        // still reaches setupCustomContent.
        switch (status) {
            case PERMISSION_STATE_FIRST_REQUEST:
            case PERMISSION_STATE_REQUEST:
                closeButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                btnDone.setText(Localized.get(R.string.android_app_system_permission_allow_all_caps));
                break;

            case PERMISSION_STATE_REQUEST_DENIED:
                closeButton.setVisibility(View.VISIBLE);
                skipButton.setVisibility(View.INVISIBLE);
                btnDone.setText(Localized.get(R.string.android_app_system_permission_go_to_settings_all_caps));
                break;

        }

        setupCustomContent(status);
    }

    @OnClick(R.id.close_button)
    public void onCloseButtonClicked() {
        finish();
    }

    @OnClick(R.id.btn_done)
    public void onPrimaryButtonClicked() {
        // The rationale is checked again so that, if the system would now show its dialog, the
        // screen requests directly instead of sending the user to settings.
        if (mStatus == PERMISSION_STATE_REQUEST_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // A "package:" URI with this app's package name opens its own details page in system
            // settings.
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_APP_SETTINGS);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_PEMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_SETTINGS) {
            // If the permission is granted after the user return from app settings.
            if (ActivityCompat.checkSelfPermission(this, mPermission) == PackageManager.PERMISSION_GRANTED) {
                finishSuccess();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Marks the permission as asked, so later launches decide between the request and denied
        // states instead of showing the first-request state.
        if (!isAskedPermission()) {
            setAskedPermission();
        }

        if (requestCode == REQUEST_PEMISSION) {
            // If the permission is granted by the user.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finishSuccess();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
                    mStatus = PERMISSION_STATE_REQUEST;
                } else {
                    mStatus = PERMISSION_STATE_REQUEST_DENIED;
                }
            }

            // Runs even after finishSuccess has called finish.
            setupContent(mStatus);
        }

    }

    @Override
    protected void onResume() {
        // Redraws before super.onResume, which also refreshes the screen after returning from
        // settings.
        setupContent(mStatus);

        super.onResume();
    }

    protected void finishSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    protected boolean isAskedPermission() {
        // Stored per device, so the flag outlives this activity.
        return AppConfig.isKeySetForDevice(ASKED_PERMISSION_KEY_PREFIX + mPermission);
    }

    protected void setAskedPermission() {
        AppConfig.setKeyForDevice(ASKED_PERMISSION_KEY_PREFIX + mPermission);
    }
}
