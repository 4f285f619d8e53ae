/*
 * Shows a dialog with one switch for reduced coaching and a title that reads back its state as on
 * or off. The state lives in mReducedCoaching, which setReducedCoachingStatus may set before the
 * dialog is created; onCreate then copies it into the switch once the views are bound. Each toggle
 * updates the field and title and reports the new value to the registered callback right away, so
 * the save button only closes the dialog.
 */
package cc.moov.running.ui.livescreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.MoovSwitch;

public class CoachSettingsDialog extends Dialog {

    @BindView(R.id.reduced_coaching_switch)
    MoovSwitch mReducedCoachingSwitch;

    @BindView(R.id.title)
    TextView mTitleLabel;

    private boolean mReducedCoaching;

    private CoachSettingsCallback mCallback;

    public CoachSettingsDialog(Context context) {
        super(context);
    }

    public CoachSettingsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CoachSettingsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, since Android rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_livescreen_coach_settings_dialog);
        this.getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_basic_dialog));
        this.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Binding must follow setContentView so the switch, title and save button already exist in
        // the window's view tree.
        ButterKnife.bind(this);

        setCanceledOnTouchOutside(false);

        mReducedCoachingSwitch.setChecked(mReducedCoaching);
        setTitle();

        // The listener is attached after the initial setChecked, so restoring the stored state
        // does not report a change to the callback.
        mReducedCoachingSwitch.setOnCheckedChangeListener(new MoovSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MoovSwitch moovSwitch, boolean isChecked) {
                mReducedCoaching = isChecked;
                setTitle();
                if (mCallback != null)
                    mCallback.coachSettingsChanged(isChecked);
            }
        });
    }

    private void setTitle() {
        // The label is null until onCreate binds views, so earlier calls from
        // setReducedCoachingStatus skip it and onCreate calls this again. The text is the
        // localized title, a colon, then the on or off word.
        if (mTitleLabel != null)
            mTitleLabel.setText(String.format("%s: %s",
                    Localized.get(R.string.app_live_running_coach_settings_reduces_coaching_title),
                    Localized.get(mReducedCoaching ? R.string.android_app_live_running_coach_settings_on : R.string.android_app_live_running_coach_settings_off)));
    }

    @OnClick(R.id.button_save)
    public void saveButtonPressed() {
        dismiss();
    }

    public void setReducedCoachingStatus(boolean reducedCoaching) {
        mReducedCoaching = reducedCoaching;
        // Before onCreate the switch is unbound; the stored value is applied when onCreate runs.
        if (mReducedCoachingSwitch != null)
            mReducedCoachingSwitch.setChecked(mReducedCoaching);

        setTitle();
    }

    public void setCoachSettingsCallback(CoachSettingsCallback callback) {
        mCallback = callback;
    }

    public interface CoachSettingsCallback {
        void coachSettingsChanged(boolean isReducedCoaching);
    }
}
