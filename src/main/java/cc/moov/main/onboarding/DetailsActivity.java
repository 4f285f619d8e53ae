/*
 * Collects onboarding profile details (name, avatar photo, gender, birthday, height and weight),
 * then either signs up a new account or fills in the profile of a user who is already logged in.
 * The picker dialogs report back through the listener callbacks, which store the value, mark that
 * field as configured and call setGoActionState. The action bar's go button therefore stays
 * disabled until birthday, height, weight and a non-empty name are all present. Pressing go copies
 * the form into a UserRawProfile, validates it, shows a spinner and hands off to doSignUp or
 * doFillProfileForLoggedInUser. Each of those saves the profile locally and syncs it to the
 * server, and only a successful sync makes the user current and opens the start activity in a
 * cleared task.
 */
package cc.moov.main.onboarding;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.main.MainTabbedActivity;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.onboarding.ErrorMessageHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.BaseTalkActivity;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.CharacterView;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.sharedlib.ui.animations.MoovAnimations;
import cc.moov.sharedlib.ui.dialogs.DatePickerDialog;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.sharedlib.ui.dialogs.HeightPickerDialog;
import cc.moov.sharedlib.ui.dialogs.UpdatePhotoDialog;
import cc.moov.sharedlib.ui.dialogs.WeightPickerDialog;
import cc.moov.sharedlib.ui.dialogs.WhatsnewDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements the four picker and photo listener interfaces itself, so each dialog is given this
 * activity as its listener and results arrive in the matching on...Selected or onUpdateAction
 * method below.
 */
public class DetailsActivity extends BaseTalkActivity implements DatePickerDialog.DateSelectedListener, HeightPickerDialog.HeightSelectedListener, UpdatePhotoDialog.UpdateActionListener, WeightPickerDialog.WeightSelectedListener {

    CharacterView characterView;
    TextView speechTextView;
    View btnBirthdate;
    View btnHeight;
    View btnWeight;
    TextView editBirthdateView;
    TextView editHeightView;
    TextView editWeightView;
    MoovFloatLabel editNameView;
    CircleImageView editAvatarView;
    TextView updatePhotoView;
    RadioGroup genderContainerView;
    View avatarContainerView;
    View dimensContainerView;
    View footerView;
    RadioButton maleButton;
    RadioButton femaleButton;

    /**
     * Credentials come from the starting intent and are used only for sign-up and for the login
     * retry after error 743; they are null when the extras are absent.
     */
    private String mEmail;
    private String mPassword;

    /**
     * Request codes passed to startActivityForResult in onUpdateAction and matched in
     * onActivityResult to tell gallery results from camera results.
     */
    private static final int ACTION_SELECT_PHOTO = 1;
    private static final int ACTION_TAKE_PHOTO = 2;

    private Bitmap mAvatar;
    private Calendar mBirthday;
    /**
     * A value of -1 marks an unchosen measurement. checkForError rejects any negative value, and
     * the pickers are prefilled only when the value is above 0 and the unit is 0 or more. Units
     * are 1 for metric and 0 otherwise.
     */
    private float mHeightInMillimeter = -1;
    private int mHeightUnit = -1;
    private float mWeightInGram = -1;
    private int mWeightUnit = -1;

    private View goAction;

    /**
     * Set only by the picker callbacks and never cleared, so once a field is chosen it counts as
     * configured for the rest of this activity's life.
     */
    private boolean birthdateConfigured;
    private boolean heightConfigured;
    private boolean weightConfigured;

    /**
     * Optional user passed in the intent; when present with a non-zero user type, go updates that
     * user's profile instead of creating an account.
     */
    private User mUser;

    /**
     * Snapshot of the form taken when go is pressed, validated with checkForError and then copied
     * into a persisted UserProfile.
     */
    protected static class UserRawProfile {
        String name;
        int gender;
        float height;
        int heightUnit;
        float weight;
        int weightUnit;
        Date birthday;
        int unit;
        Bitmap avatar;

        /**
         * Returns the localized message for the first missing field, checked in the order name,
         * gender, height/weight, birthday, or null when all are set. For example, an empty name
         * together with gender 0 reports only the name error.
         */
        String checkForError() {
            if (this.name == null || this.name.length() == 0) {
                return Localized.get(R.string.android_app_settings_onboarding_error_no_name);
            } else if (this.gender == 0) {
                return Localized.get(R.string.android_app_settings_onboarding_error_no_gender);
            } else if (this.height < 0 || this.heightUnit < 0 || this.weight < 0 || this.weightUnit < 0) {
                return Localized.get(R.string.android_app_settings_onboarding_error_no_height_weight);
            } else if (this.birthday == null) {
                return Localized.get(R.string.android_app_settings_onboarding_error_no_birthday);
            }
            return null;
        }

        /**
         * Copies every field, including an avatar that stays null when no photo was chosen.
         */
        void fillIntoProfile(UserProfile profile) {
            profile.setName(this.name);
            profile.setGender(this.gender);
            profile.setHeight(this.height);
            profile.setHeightUnit(this.heightUnit);
            profile.setWeight(this.weight);
            profile.setWeightUnit(this.weightUnit);
            profile.setBirthday(this.birthday);
            profile.setUnit(this.unit);
            profile.setAvatar(this.avatar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After the process is restored, the application may send the user back to the launch
        // activity; in that case this screen finishes at once and skips all setup below.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        mEmail = getIntent().getStringExtra("email");
        mPassword = getIntent().getStringExtra("password");
        mUser = (User)getIntent().getSerializableExtra("user");

        setContentView(R.layout.activity_details);

        MoovActionBarUtils.Setup(this, Localized.get(R.string.android_app_settings_onboarding_details_title));
        // Up closes the screen with no exit animation.
        MoovActionBarUtils.UpAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsActivity.this.finish();
                DetailsActivity.this.overridePendingTransition(0, 0);
            }
        });
        // The returned go view is kept so setGoActionState can enable and disable it.
        goAction = MoovActionBarUtils.GoAction(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRawProfile profile = new UserRawProfile();
                profile.name = DetailsActivity.this.editNameView.getEditText().getText().toString();
                // gender: 1 = male, 2 = female, 0 = not chosen
                profile.gender = DetailsActivity.this.maleButton.isChecked() ? 1 : DetailsActivity.this.femaleButton.isChecked() ? 2 : 0;
                profile.height = DetailsActivity.this.mHeightInMillimeter;
                profile.heightUnit = DetailsActivity.this.mHeightUnit;
                profile.weight = DetailsActivity.this.mWeightInGram;
                profile.weightUnit = DetailsActivity.this.mWeightUnit;
                profile.birthday = DetailsActivity.this.mBirthday.getTime();
                profile.unit = DetailsActivity.this.mHeightUnit;
                profile.avatar = DetailsActivity.this.mAvatar;

                // A validation failure shows a dialog and leaves the form as it is; no spinner is
                // shown and no request is made.
                String err = profile.checkForError();
                if (err != null) {
                    BasicDialog dialog = new BasicDialog(DetailsActivity.this);
                    dialog.setTitle(Localized.get(R.string.android_app_settings_onboarding_error_title));
                    dialog.setOKButtonText(Localized.get(R.string.common_ok));
                    dialog.setMessage(err);
                    dialog.show();
                    return;
                } else {
                    ProgressDialog progressDialog = new ProgressDialog(DetailsActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    // A user with a non-zero type reuses the existing account; otherwise a new
                    // account is created from the intent's email and password.
                    if(mUser != null && mUser.getUserType() != 0) {
                        doFillProfileForLoggedInUser(progressDialog, profile, mUser);
                    }  else {
                        doSignUp(progressDialog, profile);
                    }
                }
            }
        });
        // With no configured flags set yet this always disables go, so the name view is not read
        // here.
        setGoActionState();

        editNameView = (MoovFloatLabel) findViewById(R.id.edit_name);
        editAvatarView = (CircleImageView) findViewById(R.id.edit_avatar);
        editBirthdateView = (TextView) findViewById(R.id.edit_birthdate);
        editHeightView = (TextView) findViewById(R.id.edit_height);
        editWeightView = (TextView) findViewById(R.id.edit_weight);

        btnBirthdate = findViewById(R.id.btnBirthdate);
        btnHeight = findViewById(R.id.btnHeight);
        btnWeight = findViewById(R.id.btnWeight);

        speechTextView = (TextView) findViewById(R.id.speechText);
        updatePhotoView = (TextView) findViewById(R.id.label_update_photo);
        avatarContainerView = findViewById(R.id.avatar_container);
        dimensContainerView = findViewById(R.id.dimens_container);
        genderContainerView = (RadioGroup) findViewById(R.id.gender_container);
        maleButton = (RadioButton) findViewById(R.id.male_button);
        femaleButton = (RadioButton) findViewById(R.id.female_button);
        footerView = findViewById(R.id.footer);
        characterView = (CharacterView) findViewById(R.id.character);

        editAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                UpdatePhotoDialog dialog = new UpdatePhotoDialog();
                dialog.setUpdateActionListener(DetailsActivity.this);
                dialog.show(fm, "dialog_update_photo");
            }
        });

        // Every edit of the name re-evaluates whether go can be enabled.
        editNameView.getEditText().addTextChangedListener(validateForm);

        editBirthdateView.setText(Localized.get(R.string.android_app_settings_onboarding_details_birthdate));
        editHeightView.setText(Localized.get(R.string.app_settings_height));
        editWeightView.setText(Localized.get(R.string.android_app_settings_onboarding_details_weight));

        btnBirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                DatePickerDialog dialog = new DatePickerDialog();
                dialog.setDateSelectedListener(DetailsActivity.this);
                // Reopening the picker starts from the birthday chosen before, if any.
                if (DetailsActivity.this.mBirthday != null) {
                    dialog.setDate(DetailsActivity.this.mBirthday);
                }
                dialog.show(fm, "dialog_date_picker");
            }
        });

        btnHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                HeightPickerDialog dialog = new HeightPickerDialog();
                dialog.setHeightSelectedListener(DetailsActivity.this);
                // The picker is prefilled only when both value and unit are valid; passing unit ==
                // 1 tells it the stored unit is metric.
                if (DetailsActivity.this.mHeightInMillimeter > 0 && DetailsActivity.this.mHeightUnit >= 0) {
                    dialog.setHeight(DetailsActivity.this.mHeightInMillimeter, DetailsActivity.this.mHeightUnit == 1);
                }
                dialog.show(fm, "dialog_height_picker");
            }
        });

        btnWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = getFragmentManager();
                WeightPickerDialog dialog = new WeightPickerDialog();
                dialog.setWeightSelectedListener(DetailsActivity.this);
                if (DetailsActivity.this.mWeightInGram > 0 && DetailsActivity.this.mWeightUnit >= 0) {
                    dialog.setWeight(DetailsActivity.this.mWeightInGram, DetailsActivity.this.mWeightUnit == 1);
                }
                dialog.show(fm, "dialog_height_picker");
            }
        });

        updatePhotoView.setText(Localized.get(R.string.android_app_settings_onboarding_details_upload_photo));

        // The finish-on-login registration made here is undone in onDestroy.
        animate();
        User.registerFinishOnLoginEvent(this);

        // The speech line is whatever text the layout already holds, since nothing above sets it.
        speak(speechTextView.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        User.unregisterFinishOnLoginEvent(this);
    }

    /**
     * Staggers the fade-ins by 0, 150, 450, 600 and 750 ms, top to bottom, while the action bar
     * animates in with no delay.
     */
    private void animate() {

        MoovAnimations.FadeIn(speechTextView);
        MoovAnimations.FadeInFromBottom(this, avatarContainerView, 0);
        MoovAnimations.FadeInFromBottom(this, editNameView, 150);
        MoovAnimations.FadeInFromBottom(this, dimensContainerView, 450);
        MoovAnimations.FadeInFromBottom(this, genderContainerView, 600);
        MoovAnimations.FadeInFromBottom(this, footerView, 750);

        MoovAnimations.ActionBarIn(this, 0);
    }

    /**
     * Only afterTextChanged acts, so go is re-checked once per edit after the text is updated.
     */
    TextWatcher validateForm = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            setGoActionState();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results (resultCode other than RESULT_OK) fall through without changing the
        // avatar.
        switch (requestCode) {
            case ACTION_SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();

                    // Glide decodes the chosen image into a bitmap fitted within 512x512 in the
                    // background; setAvatar runs only when it is ready, so the label is reset
                    // before the picture appears.
                    Glide.with(this)
                    .load(uri)
                    .asBitmap()
                    .fitCenter()
                    .into(new SimpleTarget<Bitmap>(512, 512) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            DetailsActivity.this.setAvatar(resource);
                        }
                    });
                    updatePhotoView.setText(Localized.get(R.string.android_app_settings_onboarding_details_upload_photo));
                }
                break;
            case ACTION_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The camera intent is started without an output location, so the result
                    // carries a small bitmap under the "data" extra, and it is cropped the same
                    // way as a gallery image.
                    Bundle extras = data.getExtras();
                    Bitmap imageBitmap = (Bitmap) extras.get("data");

                    setAvatar(imageBitmap);
                    updatePhotoView.setText(Localized.get(R.string.android_app_settings_onboarding_details_upload_photo));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Crops the largest centered square. A 640x480 landscape image gives x = 320 - 240 = 80 and a
     * 480x480 square; a 480x640 portrait image gives y = 80 and the same size.
     */
    private void setAvatar(Bitmap bitmap) {
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            mAvatar = Bitmap.createBitmap(
                    bitmap,
                    bitmap.getWidth()/2 - bitmap.getHeight()/2,
                    0,
                    bitmap.getHeight(),
                    bitmap.getHeight()
            );
        } else {
            mAvatar = Bitmap.createBitmap(
                    bitmap,
                    0,
                    bitmap.getHeight()/2 - bitmap.getWidth()/2,
                    bitmap.getWidth(),
                    bitmap.getWidth()
            );
        }

        updateAvatarDisplay();
    }

    /**
     * Leaves the current image in place when no avatar has been set.
     */
    private void updateAvatarDisplay() {
        if (null != mAvatar) {
            editAvatarView.setImageBitmap(mAvatar);
        }
    }

    /**
     * Go is enabled only when all three pickers have reported and the name is non-empty; clearing
     * the name disables it again.
     */
    private void setGoActionState() {
        boolean dimensConfigured = weightConfigured && heightConfigured && birthdateConfigured;
        // the name view is only read once the dimensions are set, it may not be bound yet
        goAction.setEnabled(dimensConfigured && !TextUtils.isEmpty(editNameView.getEditText().getText()));
    }

    @Override
    public void onUpdateAction(UpdatePhotoDialog.UpdatePhotoAction action) {
        switch (action) {
            case TAKE_PHOTO:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, ACTION_TAKE_PHOTO);
                }
                break;

            case CHOOSE_PHOTO:
                Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
                choosePictureIntent.setType("image/*");
                startActivityForResult(choosePictureIntent, ACTION_SELECT_PHOTO);
                break;

            case FACEBOOK_PHOTO:
                Toast.makeText(this, "Not implemented", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onDateSelected(Calendar date) {
        // Converts milliseconds to whole seconds for the formatter, so 1,000,000,000,000 ms
        // becomes 1,000,000,000; the full Calendar is still kept in mBirthday for the profile.
        birthdateConfigured = true;
        int shortTimestamp = (int)(date.getTime().getTime()/1000);
        editBirthdateView.setText(DateFormatter.shortMonthDayYear(shortTimestamp));
        mBirthday = date;
        setGoActionState();
    }

    @Override
    public void onHeightSelected(String heightString, float value, boolean isMetric) {
        heightConfigured = true;
        editHeightView.setText(heightString);
        mHeightInMillimeter = value;
        mHeightUnit = isMetric ? 1 : 0;
        setGoActionState();
    }

    @Override
    public void onWeightSelected(String weightString, float value, boolean isMetric) {
        weightConfigured = true;
        editWeightView.setText(weightString);
        mWeightInGram = value;
        mWeightUnit = isMetric ? 1 : 0;
        setGoActionState();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Calligraphy library so views inflated by this activity
        // get its font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected CharacterView getCharaceterView () {
        return characterView;
    }

    /**
     * Creates the account, then fills and syncs its profile. The progress dialog must already be
     * showing, and every path below dismisses it before showing an error or leaving.
     */
    protected void doSignUp(final ProgressDialog progressDialog, final UserRawProfile rawProfile) {

        UserApiHelper.signUp(mEmail, mPassword, editNameView.getEditText().getText().toString(), new UserApiHelper.SignUpCompletionHandler() {
            @Override
            public void onSuccess(final User newUser) {
                Log.d("TODO", "sync profile");
                // Reuses a profile attached to the new user if one exists, otherwise starts a
                // blank one, then ties it to the new user's id and access token.
                UserProfile profile = newUser.getUserProfile();
                if (profile == null) {
                    profile = new UserProfile();
                }
                profile.setUserId(newUser.getUserId());
                profile.setAccessToken(newUser.getAccessToken());
                rawProfile.fillIntoProfile(profile);
                // The full profile is marked for sync and saved locally before the server sync
                // starts, so the entered details are stored even if the sync fails.
                profile.forceNeedSyncFullProfile();
                profile.save();

                // sync to server should finish before go to the main activity
                boolean requested = profile.syncChangesToServer(newUser, new UserProfile.SyncChangesToServerCompletionHandler() {
                    @Override
                    public void onFinish(boolean isSuccessful, UserProfile syncedProfile, int errorCode) {
                        // The spinner is dismissed first on both outcomes of the sync.
                        DialogHelper.safeDismiss(progressDialog, DetailsActivity.this);
                        if (!isSuccessful) {
                            OutputGlobals.cloud_w(String.format("IA-9465: api returned errorCode %d", errorCode));
                            if(errorCode == 744) {
                                OutputGlobals.cloud_e("IA-9465-reproduced in doSignUp:onFinish");
                            }
                            // On failure the user stays on this screen with the form intact and
                            // can press go again.
                            ErrorMessageHelper.dialogFromErrorCode(DetailsActivity.this, errorCode).show();
                        } else {
                            // Only after a successful sync does the new user become current. The
                            // what's-new key is set, and the start activity replaces the whole
                            // task so back cannot return to onboarding.
                            User.setCurrentUser(newUser);
                            WhatsnewDialog.setKey(true);
                            final Intent intent = new Intent(DetailsActivity.this, getStartActivityClass());
                            ((MoovApplication )(DetailsActivity.this.getApplication())).gotoActivityAndClearTask(intent);
                            DetailsActivity.this.finish();
                        }
                    }
                });

                // When the sync could not be started, a generic error (code -1) is shown instead.
                if (!requested) {
                    DialogHelper.safeDismiss(progressDialog, DetailsActivity.this);
                    ErrorMessageHelper.dialogFromErrorCode(DetailsActivity.this, -1).show();
                }
            }

            @Override
            public void onFailed(int err) {
                OutputGlobals.cloud_w(String.format("IA-9465: api returned errorCode %d", err));
                if(err == 744) {
                    OutputGlobals.cloud_e("IA-9465-reproduced in doSignUp:onFailed");
                }

                // try to login the user if the email is already registered
                if(err == 743) {
                    OutputGlobals.cloud("got error = %d, try to login and proceed registering with that user, email: %s", 743, mEmail);

                    // Logs in with the same credentials and continues through
                    // doFillProfileForLoggedInUser with the returned user. If the login fails, the
                    // dialog shows the original 743 error, not the login error.
                    UserApiHelper.loginWithEmail(mEmail, mPassword, new UserApiHelper.LoginCompletionHandler() {
                        @Override
                        public void onSuccess(User user) {
                            doFillProfileForLoggedInUser(progressDialog, rawProfile, user);
                        }

                        @Override
                        public void onFailed(int err) {
                            DialogHelper.safeDismiss(progressDialog, DetailsActivity.this);
                            ErrorMessageHelper.dialogFromErrorCode(DetailsActivity.this, 743).show();
                        }
                    });
                } else {
                    // Any other sign-up error simply dismisses the spinner and shows its mapped
                    // message.
                    DialogHelper.safeDismiss(progressDialog, DetailsActivity.this);
                    ErrorMessageHelper.dialogFromErrorCode(DetailsActivity.this, err).show();
                }
            }
        });
    }

    /**
     * Same save-then-sync flow as sign-up, but for an existing user. On success the synced profile
     * is attached to the user before it becomes current, and the what's-new key is not set. The
     * progress dialog must already be showing.
     */
    public void doFillProfileForLoggedInUser(final ProgressDialog progressDialog, final UserRawProfile rawProfile, final User user) {
        // update profile using raw profile for this user
        OutputGlobals.cloud_w(String.format("IA-9465: logged in user email: %s", user.getEmail()));
        UserProfile profile = user.getUserProfile();
        if (profile == null) {
            profile = new UserProfile();
        }
        profile.setUserId(user.getUserId());
        profile.setAccessToken(user.getAccessToken());
        rawProfile.fillIntoProfile(profile);
        profile.forceNeedSyncFullProfile();
        profile.save();

        // sync to server should finish before go to the main activity
        boolean requested = profile.syncChangesToServer(user, new UserProfile.SyncChangesToServerCompletionHandler() {
            @Override
            public void onFinish(boolean isSuccessful, UserProfile syncedProfile, int errorCode) {
                DialogHelper.safeDismiss(progressDialog, DetailsActivity.this);
                if (!isSuccessful) {
                    OutputGlobals.cloud_w(String.format("IA-9465: api returned errorCode %d", errorCode));
                    if(errorCode == 744) {
                        OutputGlobals.cloud_e("IA-9465-reproduced in doFillProfileForLoggedInUser");
                    }
                    ErrorMessageHelper.dialogFromErrorCode(DetailsActivity.this, errorCode).show();
                } else {
                    user.setUserProfile(syncedProfile);
                    User.setCurrentUser(user);
                    final Intent intent = new Intent(DetailsActivity.this, getStartActivityClass());
                    ((MoovApplication )(DetailsActivity.this.getApplication())).gotoActivityAndClearTask(intent);
                    DetailsActivity.this.finish();
                }
            }
        });

        if (!requested) {
            OutputGlobals.cloud("did not sync profile to server, error, email = %s", user.getEmail());
            DialogHelper.safeDismiss(progressDialog, this);
            ErrorMessageHelper.dialogFromErrorCode(this, -1).show();
        }
    }

    /**
     * Public and non-final so a subclass can choose a different activity to open after onboarding.
     */
    public Class<?> getStartActivityClass() {
        return MainTabbedActivity.class;
    }

}
