/*
 * Works on the one UserProfile object taken from the current user in onCreate. The click handlers
 * change it in memory, fillProfileRows redraws the rows from it on each resume, and saveProfile
 * writes it out in onPause. The name is the exception: it is read from the edit text only at pause
 * time. ButterKnife fills the view fields after setContentView, and the binding is released in
 * onDestroy. Without a current user that has a profile, the screen closes before any view is set
 * up.
 */
package cc.moov.main;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.one.BuildConfig;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.sharedlib.ui.dialogs.WeightPickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Settings hub, opened from the overflow menu of any screen. It shows the user's avatar (which
 * opens the account screen, SettingsAccountActivity), name, weight, max heart rate and unit system,
 * links to the app's social pages and the copyright line; the menu logs out. Name, weight and unit
 * edits change the profile, which is saved and synced when the screen pauses.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate, so none of these fields may be used before that
     * call.
     */
    CircleImageView editAvatar;
    MoovFloatLabel editName;
    SettingsListItem editWeight;
    SettingsListItem maxHrItem;
    SettingsListItem editUnit;
    SettingsListItem likeMoovOnFacebookItem;
    SettingsListItem tipsFromPinterestItem;
    SettingsListItem followOnTwitterItem;
    SettingsListItem followOnInstgramItem;
    TextView mCopyright;
    /**
     * Takes the focus away from the name field, so the keyboard is not shown when the screen opens
     * and the edit ends when the user is done.
     */
    FrameLayout requestFocusLayout;

    private Unbinder mUnbinder;
    /**
     * Set in onCreate and left null when the screen finished early, which onResume and saveProfile
     * check for.
     */
    private UserProfile mUserProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        User user = User.getCurrentUser();
        // The early finish comes before setContentView and binding, so the view fields and
        // mUnbinder stay null for the rest of the lifecycle.
        if (user == null || user.getUserProfile() == null) {
            finish();
            return;
        }
        mUserProfile = user.getUserProfile();

        setContentView(R.layout.activity_settings);
        // Must follow setContentView, because the binding looks the views up in the content view
        // just set.
        mUnbinder = ButterKnife.bind(this);
        MoovActionBarUtils.SetupToolbar(this);

        editAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, SettingsAccountActivity.class));
            }
        });

        editName.getEditText().setText(mUserProfile.getName());
        editName.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    endNameEdit();
                }
                // Returning false lets the editor's own handling of the action run too, after the
                // keyboard has been hidden here.
                return false;
            }
        });
        // The layout has to be focusable in touch mode, or requestFocus is ignored in touch mode
        // and the name field keeps the focus and the keyboard.
        requestFocusLayout.setFocusableInTouchMode(true);
        requestFocusLayout.requestFocus();

        editWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightPicker();
            }
        });

        // The max heart rate comes from the age and the user's offset, which the heart rate setup
        // screens let the user adjust.
        if (BuildConfiguration.HR_WORKOUT_ENABLED) {
            maxHrItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, HRFTUEActivity.class));
                }
            });
        } else {
            // The row is hidden when the build has no heart rate workouts, though fillProfileRows
            // still sets its text.
            maxHrItem.setVisibility(View.GONE);
        }

        editUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Metric becomes imperial and any other value becomes metric. The rows are
                // refilled at once from the profile, so the change shows before the screen is
                // left.
                mUserProfile.setUnit(mUserProfile.getUnit() == UserProfile.UNIT_TYPE_METRIC ? UserProfile.UNIT_TYPE_IMPERIAL : UserProfile.UNIT_TYPE_METRIC);
                fillProfileRows();
            }
        });

        setLink(likeMoovOnFacebookItem, "https://www.facebook.com/search/top/?q=");
        setLink(tipsFromPinterestItem, "https://www.pinterest.com/search/pins/?q=");
        setLink(followOnTwitterItem, "https://twitter.com/search?q=");
        setLink(followOnInstgramItem, "https://www.instagram.com/explore/search/keyword/?q=");

        mCopyright.setText(String.format("%s %s\n\u00a9 %d", getString(R.string.app_name), BuildConfig.VERSION_NAME, Calendar.getInstance().get(Calendar.YEAR)));
    }

    /**
     * Rows are refilled on every return, since the account screen and the heart rate setup edit
     * the same profile.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mUserProfile != null) {
            fillProfileRows();
        }
    }

    @Override
    protected void onPause() {
        // Saving before super.onPause writes the profile each time the screen leaves the
        // foreground, including when it opens the account or heart rate screens.
        saveProfile();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished before binding.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_logout) {
            // The app restarts from LaunchActivity only once logout reports that it has finished,
            // and it does so on a cleared task, so back cannot return to this screen.
            User.logout(new User.AccountListener() {
                @Override
                public void onFinishLogout() {
                    ((MoovApplication) getApplication()).gotoTheFirstPlace();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillProfileRows() {
        Bitmap avatar = mUserProfile.getAvatar();
        if (avatar != null) {
            editAvatar.setImageBitmap(avatar);
        } else {
            // With no avatar, a drawable of the primary colour fills the circle.
            editAvatar.setImageDrawable(ApplicationContextReference.getDrawable(R.color.MoovPrimary));
        }

        // The weight is held in grams and cast to int for display in the stored weight unit; zero
        // or less shows a dash.
        editWeight.content.setText(mUserProfile.getWeight() > 0 ?
                UnitHelper.weightFromGram((int) mUserProfile.getWeight(), mUserProfile.getWeightUnit()) : "-");

        // The max heart rate is not stored. Native code computes it from the profile's heart rate
        // offset on every refill.
        maxHrItem.content.setText(String.format("%d %s",
                AndroidBridge.nativeGetMaxHeartRateByOffset(mUserProfile.getHrOffset()), UnitHelper.heartRateUnit()));

        editUnit.content.setText(Localized.get(UnitHelper.isMetric() ? R.string.android_app_settings_units_metric : R.string.android_app_settings_units_imperial));
    }

    private void showWeightPicker() {
        FragmentManager fm = getFragmentManager();
        WeightPickerDialog dialog = new WeightPickerDialog();
        dialog.setWeightSelectedListener(new WeightPickerDialog.WeightSelectedListener() {
            @Override
            public void onWeightSelected(String weightText, float grams, boolean isMetricWeight) {
                mUserProfile.setWeight(grams);
                // The stored weight unit is 1 for metric and 0 otherwise, the same coding that
                // setWeight below reads back.
                mUserProfile.setWeightUnit(isMetricWeight ? 1 : 0);
                editWeight.content.setText(weightText);
            }
        });
        // Only a known weight preloads the dialog; otherwise it opens at its own default.
        if (mUserProfile.getWeight() > 0) {
            dialog.setWeight(mUserProfile.getWeight(), mUserProfile.getWeightUnit() == 1);
        }
        dialog.show(fm, "dialog_weight_picker");
    }

    private void endNameEdit() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token. Focus then moves to the empty layout, which ends
        // the edit; the name itself is read only in saveProfile.
        imm.hideSoftInputFromWindow(editName.getEditText().getWindowToken(), 0);
        requestFocusLayout.requestFocus();
    }

    /**
     * The row opens the site's search for the app's name.
     */
    private void setLink(SettingsListItem item, final String searchUrl) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query;
                try {
                    // URL-encoding keeps spaces and symbols in the name valid in the query. Java
                    // always supports UTF-8, so the raw-name fallback does not run in practice.
                    query = URLEncoder.encode(getString(R.string.app_name), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    query = getString(R.string.app_name);
                }
                // ACTION_VIEW leaves it to the system to pick a browser or app for the URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(searchUrl + query)));
            }
        });
    }

    /**
     * An empty name is not stored. Only a changed profile is saved and synced.
     */
    private void saveProfile() {
        // Nothing is saved when the screen finished early or no user is logged in any longer.
        if (mUserProfile == null || User.getCurrentUser() == null) {
            return;
        }
        // Trimmed, so a name made only of spaces counts as empty and the stored name is kept.
        String name = editName.getEditText().getText().toString().trim();
        if (!name.isEmpty()) {
            mUserProfile.setName(name);
        }
        if (mUserProfile.isDirty()) {
            mUserProfile.save();
            // No listener is passed, so nothing here reacts to the sync's outcome.
            mUserProfile.syncChangesToServer(null);
        }
    }
}
