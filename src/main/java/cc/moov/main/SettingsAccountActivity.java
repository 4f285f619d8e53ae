/*
 * Shows and edits the signed-in user's profile: name, account label, avatar, gender, birthday,
 * height and weight. setup copies the current UserProfile into working fields (mGender,
 * mBirthDayCalendar, mHeightInMillimeter/mHeightUnit, mWeightInGram/mWeightUnit). It also wires
 * each settings row to a picker dialog whose listener updates both the row text and those fields.
 * Nothing is written back while the user edits; onPause calls savePreference, which copies the
 * fields into the profile, saves it and syncs it to the server. The avatar takes a separate path
 * through ImageHelper and a UserProfileImageChanged handler that setup registers and onDestroy
 * unregisters.
 */
package cc.moov.main;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.events.UserProfileImageChanged;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.ErrorMessageHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.ImageHelper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.dialogs.DatePickerDialog;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.sharedlib.ui.dialogs.HeightPickerDialog;
import cc.moov.sharedlib.ui.dialogs.WeightPickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SettingsAccountActivity extends BaseActivity {

    /**
     * The support ID is the last 8 characters of the user id, taken only when the id has at least
     * USER_ID_LENGTH (16) characters; see getMoovCustomerSupportId.
     */
    private static final int CUSTOMER_SUPPORT_ID_LENGTH = 8;
    private static final int USER_ID_LENGTH = 16;

    private ImageHelper mAvatarHelper;

    private UserProfileImageChanged.Handler mImageChangedHandler;

    @BindView(R.id.edit_avatar)
    CircleImageView editAvatar;

    @BindView(R.id.display_name)
    TextView displayName;

    @BindView(R.id.account_name)
    TextView accountName;

    @BindView(R.id.gender)
    SettingsListItem gender;

    @BindView(R.id.birthday)
    SettingsListItem birthday;

    @BindView(R.id.weight)
    SettingsListItem weight;

    @BindView(R.id.height)
    SettingsListItem height;

    @BindView(R.id.reset_password)
    SettingsListItem resetPasswordItem;

    private UserProfile mUserProfile;

    /**
     * Working gender value: 2 is shown as female and any other value as male; tapping the row
     * switches it between 1 and 2.
     */
    private int mGender;

    private int mHeightUnit;
    /**
     * Zero means no height is known; the picker preset and savePreference both skip a non-positive
     * value.
     */
    private float mHeightInMillimeter;

    private int mWeightUnit;
    /**
     * Weight in grams and its unit flag (1 or 0); zero means unknown, and is treated the same way
     * as height.
     */
    private float mWeightInGram;

    /**
     * Stays null until the profile has a birthday or the user picks one; savePreference writes a
     * birthday only when this is set.
     */
    private Calendar mBirthDayCalendar;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);
        // Views must be bound before setup, which reads and writes the bound fields; the Unbinder
        // is released in onDestroy.
        mUnbinder = ButterKnife.bind(this);
        MoovActionBarUtils.SetupToolbar(this);
        // The saved-state bundle is passed through to the ImageHelper constructor in setup.
        setup(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setup(Bundle state) {

        User user = User.getCurrentUser();
        if (user != null) {
            mUserProfile = user.getUserProfile();
        }

        displayName.setText(mUserProfile.getName());
        // When the email is null or ends with "portal.example", the label is the localized
        // support-number text plus getMoovCustomerSupportId() if BuildConfiguration.VERSION_CN is
        // true, and empty otherwise; any other email is shown as it is.
        String accountNameText = (user.getEmail() == null)
                || user.getEmail().endsWith("portal.example") ?
                BuildConfiguration.VERSION_CN ?
                        Localized.get(R.string.app_settings_moov_customer_support_number) + getMoovCustomerSupportId()
                        : ""
                : user.getEmail();
        accountName.setText(accountNameText);

        Bitmap avatarBitmap = mUserProfile.getAvatar();
        if (avatarBitmap == null) {
            // With no avatar bitmap, the view shows a drawable taken from the MoovPrimary colour
            // resource.
            editAvatar.setImageDrawable(ApplicationContextReference.getDrawable(R.color.MoovPrimary));
        } else {
            editAvatar.setImageBitmap(avatarBitmap);
        }
        // A missing profile user id is only logged; setup carries on.
        if (User.getCurrentUser().getUserProfile().getUserId() == null) {
            OutputGlobals.default_e("FATAL: User id null!! %s", User.getCurrentUser().getUserId());
        }
        // A picked image is saved to the profile and shown only when the profile has a user id;
        // otherwise the image is dropped and an error is logged.
        mAvatarHelper = new ImageHelper(this, new ImageHelper.OnImageUpdateListener() {
            @Override
            public void onImageUpdate(Bitmap avatar) {

                if (User.getCurrentUser().getUserProfile().getUserId() != null) {
                    User.getCurrentUser().getUserProfile().saveAvatar(avatar);
                    editAvatar.setImageBitmap(avatar);
                } else {
                    OutputGlobals.default_e("FATAL: Whys is user id null?? %s", User.getCurrentUser().getUserId());
                }
            }
        }, state);
        editAvatar.setOnClickListener(mAvatarHelper);

        // monitor if avatar changed
        mImageChangedHandler = new UserProfileImageChanged.Handler() {
            @Override
            public void onEvent(UserProfileImageChanged.Parameter parameter) {
                editAvatar.setImageBitmap(mUserProfile.getAvatar());
            }
        };
        UserProfileImageChanged.registerHandler(mImageChangedHandler);

        // gender: 2 is female, 1 is male
        mGender = mUserProfile.getGender();
        gender.content.setText(mGender == 2 ?
                Localized.get(R.string.app_settings_gender_female) : Localized.get(R.string.app_settings_gender_male));
        gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsListItem item = (SettingsListItem) v;
                // Toggle: 2 becomes 1 and any other value becomes 2, e.g. 0 -> 2 -> 1 -> 2.
                mGender = (mGender == 2) ? 1 : 2;
                item.content.setText(mGender == 2 ?
                        Localized.get(R.string.app_settings_gender_female) : Localized.get(R.string.app_settings_gender_male));
            }
        });

        // birthday
        String birthDateText = Localized.get(R.string.android_app_settings_account_details_not_set);

        if (mUserProfile.getBirthday() != null) {
            birthDateText = getDateText(mUserProfile.getBirthday());
            final Date birthday = mUserProfile.getBirthday();
            mBirthDayCalendar = Calendar.getInstance();
            // The zone is set to UTC before setTime, so the calendar's year, month and day fields
            // are computed in UTC rather than in the device zone.
            mBirthDayCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            mBirthDayCalendar.setTime(birthday);
        }

        birthday.content.setText(birthDateText);
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                DatePickerDialog dialog = new DatePickerDialog();
                dialog.setDateSelectedListener(new DatePickerDialog.DateSelectedListener() {
                    @Override
                    public void onDateSelected(Calendar date) {
                        birthday.content.setText(getDateText(date.getTime()));
                        // The picked calendar replaces the working value, and savePreference
                        // stores it on the next pause.
                        mBirthDayCalendar = date;
                    }
                });

                // With no known birthday, the dialog keeps its own default date.
                if (mBirthDayCalendar != null) {
                    dialog.setDate(mBirthDayCalendar);
                }

                dialog.show(fm, "dialog_date_picker");
            }
        });

        // height
        String heightText = Localized.get(R.string.android_app_settings_account_details_not_set);

        if (mUserProfile.getHeight() > 0) {
            // The text follows the device's metric setting (1 if metric, 0 otherwise), not the
            // stored height unit, and the height is cut to whole millimetres, e.g. 1755.8 becomes
            // 1755.
            heightText = UnitHelper.heightFromMillimeter((int) mUserProfile.getHeight(),
                    UnitHelper.isMetric() ? 1 : 0);
            mHeightInMillimeter = mUserProfile.getHeight();
            mHeightUnit = mUserProfile.getHeightUnit();
        }

        height.content.setText(heightText);
        height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                HeightPickerDialog dialog = new HeightPickerDialog();
                dialog.setHeightSelectedListener(new HeightPickerDialog.HeightSelectedListener() {
                    @Override
                    public void onHeightSelected(String heightString, float millimeters, boolean units) {
                        height.content.setText(heightString);
                        mHeightInMillimeter = millimeters;
                        // The picker's boolean unit is stored as 1 for true and 0 for false; the
                        // click handler below turns it back into a boolean.
                        mHeightUnit = units ? 1 : 0;
                    }
                });

                // The dialog is preset only when a height is known.
                if (mHeightInMillimeter > 0) {
                    boolean unit = mHeightUnit == 1;

                    dialog.setHeight(mHeightInMillimeter, unit);
                }

                dialog.show(fm, "dialog_height_picker");
            }
        });

        // weight
        String weightText = Localized.get(R.string.android_app_settings_account_details_not_set);

        if (mUserProfile.getWeight() > 0) {
            // Unlike height, the weight text uses the stored weight unit; grams are cut to an int
            // before formatting.
            weightText = UnitHelper.weightFromGram((int) mUserProfile.getWeight(),
                    mUserProfile.getWeightUnit());
            mWeightInGram = mUserProfile.getWeight();
            mWeightUnit = mUserProfile.getWeightUnit();
        }
        weight.content.setText(weightText);
        weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                WeightPickerDialog dialog = new WeightPickerDialog();
                dialog.setWeightSelectedListener(new WeightPickerDialog.WeightSelectedListener() {
                    @Override
                    public void onWeightSelected(String weightString, float grams, boolean units) {
                        weight.content.setText(weightString);
                        mWeightInGram = grams;
                        mWeightUnit = units ? 1 : 0;
                    }
                });

                if (mWeightInGram > 0) {
                    boolean unit = mWeightUnit == 1;

                    dialog.setWeight(mWeightInGram, unit);
                }

                dialog.show(fm, "dialog_weight_picker");
            }
        });

        // hide password reset for accounts with this email suffix
        if (User.getCurrentUser().getEmail() != null && User.getCurrentUser().getEmail().endsWith("portal.example")) {
            resetPasswordItem.setVisibility(View.GONE);
        }
    }

    public String getDateText(Date date) {
        // The formatter takes whole seconds, so milliseconds are divided by 1000, e.g.
        // 946684800000 ms becomes 946684800.
        return DateFormatter.shortMonthDayYearForBirthday((int) (date.getTime() / 1000));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                // Close this activity as if back is pressed.
                finish();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound views, and the avatar event handler is unregistered so it no
        // longer refers to this activity.
        mUnbinder.unbind();
        UserProfileImageChanged.unregisterHandler(mImageChangedHandler);
    }

    @Override
    public void onPause() {
        // Saving runs on every pause, so picker edits are kept however the user leaves the screen.
        savePreference();

        super.onPause();
    }

    /**
     * Gender is always written, but birthday, height and weight are written only when set, so
     * unknown values never overwrite the profile with null or zero. The profile is then saved and
     * synced with a null callback.
     */
    public void savePreference() {
        User user = User.getCurrentUser();

        if (user != null) {
            mUserProfile.setGender(mGender);

            if (mBirthDayCalendar != null) {
                mUserProfile.setBirthday(mBirthDayCalendar.getTime());
            }

            if (mHeightInMillimeter > 0) {
                mUserProfile.setHeight(mHeightInMillimeter);
                mUserProfile.setHeightUnit(mHeightUnit);
            }

            if (mWeightInGram > 0) {
                mUserProfile.setWeight(mWeightInGram);
                mUserProfile.setWeightUnit(mWeightUnit);
            }

            mUserProfile.save();
            mUserProfile.syncChangesToServer(null);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.reset_password)
    public void resetPassword() {
        // The spinner cannot be cancelled by tapping outside it and stays up until the reset
        // request calls back.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        UserApiHelper.resetPassword(User.getCurrentUser().getEmail(), new UserApiHelper.ResetPasswordCompletionHandler() {
            @Override
            public void onSuccess() {
                // Both callbacks dismiss the spinner through DialogHelper.safeDismiss before they
                // show a result dialog.
                DialogHelper.safeDismiss(progressDialog, SettingsAccountActivity.this);

                BasicDialog dialog = new BasicDialog(SettingsAccountActivity.this);
                dialog.setTitle(Localized.get(R.string.app_settings_onboarding_forgot_password_reset_title));
                dialog.setOKButtonText(Localized.get(R.string.common_ok));
                dialog.setMessage(Localized.get(R.string.app_settings_onboarding_forgot_password_request_sent_message, User.getCurrentUser().getEmail()));
                dialog.show();
            }

            @Override
            public void onError(int errorCode) {
                DialogHelper.safeDismiss(progressDialog, SettingsAccountActivity.this);

                ErrorMessageHelper.dialogFromErrorCode(SettingsAccountActivity.this, errorCode).show();
            }
        });
    }

    /**
     * Returns an empty string when there is no user or the id is shorter than USER_ID_LENGTH;
     * otherwise the last CUSTOMER_SUPPORT_ID_LENGTH characters, e.g. a 24-character id gives
     * characters 16 to 23.
     */
    private String getMoovCustomerSupportId() {
        final User user = User.getCurrentUser();
        if (user == null) {
            return "";
        }
        final String userId = user.getUserId();
        if (!userId.isEmpty() && userId.length() >= USER_ID_LENGTH) {
            return userId.substring(userId.length() - CUSTOMER_SUPPORT_ID_LENGTH);
        }
        return "";
    }
}
