/*
 * Lets the user confirm gender and birthday before the heart rate setup moves on. The fragment
 * copies both values from the current user's profile when it is created, edits the copies through
 * the gender buttons and a date picker dialog, and redraws them in onStart and whenever the page
 * becomes visible. The main button writes the chosen values back to the profile, and saves and
 * starts a server sync only when the profile reports changes. It then asks the hosting activity's
 * listener for the next step. The fragment can only be attached to an HRFTUEActivity.
 */
package cc.moov.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.sharedlib.ui.dialogs.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class HRFTUEProfileConfirmFragment extends Fragment {

    public HRFTUEProfileConfirmFragment() {
        // Required empty public constructor
    }

    /**
     * Field initializers run in the constructor, so a current user with a profile must exist
     * before this fragment is created. mUserBirthday may be null; mUserGender uses 0 for none, 1
     * for male and 2 for female.
     */
    UserProfile mProfile = User.getCurrentUser().getUserProfile();
    Date mUserBirthday = mProfile.getBirthday();
    int mUserGender = mProfile.getGender();

    /**
     * Set in onAttach and cleared in onDetach, so the click handlers that use it assume the
     * fragment is attached.
     */
    HRFTUEActivity.FTUEInteractionListener mListener;

    @BindView(R.id.frag_close_button) Button mCloseButton;
    @BindView(R.id.male_button) Button mMaleButton;
    @BindView(R.id.female_button) Button mFemaleButton;
    @BindView(R.id.birthday_field) MoovFloatLabel mBirthdayField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hrftueprofile_confirm, container, false);

        ButterKnife.bind(this, view);
        // Replaces the button label with the close icon parsed from the markup string.
        mCloseButton.setText(SMLParser.parse("{{ic24:close}}"));
        mBirthdayField.getEditText().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mUserBirthday != null) {
            setBirthdayEditText(mUserBirthday);
        }

        // This highlights mUserGender, so an unsaved tap is still reflected after a restart.
        highlightGenderButton(mUserGender);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pages created ahead of time can get this call before onCreateView; the getView check
        // skips the refresh until the bound views exist.
        if (isVisibleToUser && getView() != null) {
            if (mUserBirthday != null) {
                setBirthdayEditText(mUserBirthday);
            }

            highlightGenderButton(mUserGender);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other host fails at once rather than leaving mListener null for later
        // clicks.
        if (context instanceof HRFTUEActivity) {
            mListener = ((HRFTUEActivity) context).getFragmentInteractionListener();
        } else {
            throw new IllegalStateException("context is not HRFTUEActivity");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @OnClick(R.id.frag_close_button)
    void closeButtonClicked() {
        mListener.close();
    }

    @OnClick(R.id.main_button)
    void mainButtonClicked() {
        // update the data
        if (mUserBirthday != null) {
            mProfile.setBirthday(mUserBirthday);
        }
        // 0 means no gender chosen
        if (mUserGender != 0) {
            mProfile.setGender(mUserGender);
        }
        // Saving and syncing happen only if a setter above changed something. The sync result is
        // ignored, and next() runs without waiting for it.
        if (mProfile.isDirty()) {
            mProfile.save();
            mProfile.syncChangesToServer(new UserProfile.SyncChangesToServerCompletionHandler() {
                @Override
                public void onFinish(boolean success, UserProfile updatedProfile, int errorCode) {

                }
            });
        }
        // The dirty flag is reset whether or not a save ran.
        mProfile.setDirty(false);

        mListener.next();
    }

    @OnClick(R.id.male_button)
    void maleButtonClicked() {
        mUserGender = 1;
        highlightGenderButton(mUserGender);
    }

    @OnClick(R.id.female_button)
    void femaleButtonClicked() {
        mUserGender = 2;
        highlightGenderButton(mUserGender);
    }

    @OnClick(R.id.birthday_button)
    void birthdayButtonClicked() {
        showDatePickerDialog();
    }

    // 1 = male, 2 = female
    private void highlightGenderButton(int curValue) {
        // Both buttons are cleared first, so a value other than 1 or 2, such as 0, leaves neither
        // selected.
        setGenderButtonSelected(mMaleButton, false);
        setGenderButtonSelected(mFemaleButton, false);

        if (curValue == 1) {
            setGenderButtonSelected(mMaleButton, true);
        } else if (curValue == 2) {
            setGenderButtonSelected(mFemaleButton, true);
        }
    }

    private void setGenderButtonSelected(Button button, boolean selected) {
        button.setSelected(selected);

        // Picks a color resource id, then resolves it to an actual color through the current
        // context.
        int color = selected ? R.color.MoovFusionRed : R.color.MoovBlack_Disabled;
        button.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    private void setBirthdayEditText(Date dob) {
        // Date.getTime is in milliseconds; dividing by 1000 gives Unix seconds, e.g. 946684800000
        // ms becomes 946684800, which is then cast to int for the formatter.
        mBirthdayField.getEditText().setText(DateFormatter.shortMonthDayYear((int) (dob.getTime() / 1000L)));
    }

    private void showDatePickerDialog() {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.setDateSelectedListener(new DatePickerDialog.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // Unlike the gender buttons, a chosen date is written to the profile right away,
                // not only when the main button is tapped.
                mUserBirthday = calendar.getTime();
                setBirthdayEditText(mUserBirthday);
                mProfile.setBirthday(mUserBirthday);
            }
        });
        // With no known birthday, the dialog opens at its own default date.
        if (mUserBirthday != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mUserBirthday);
            dialog.setDate(cal);
        }

        // Shown through the activity's framework fragment manager rather than this support
        // fragment's manager.
        dialog.show(getActivity().getFragmentManager(), "dialog_date_picker");
    }
}
