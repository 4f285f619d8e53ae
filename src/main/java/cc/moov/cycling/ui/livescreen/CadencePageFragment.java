/*
 * Live page that shows cadence as a number and as an animated tachometer. It listens to the
 * live-data singleton only while resumed, registering in onResume and unregistering in onPause. On
 * each change it derives a displayed cadence from the estimated cadence, then redraws only after a
 * large jump or once the update interval has passed. The info button opens a tips dialog whose
 * text depends on the workout program.
 */
package cc.moov.cycling.ui.livescreen;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.common.Localized;
import cc.moov.cycling.program.CyclingProgram;
import cc.moov.cycling.program.CyclingWorkoutLiveData;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.dialogs.InfoDialog;

public class CadencePageFragment extends LiveScreenPage implements CyclingWorkoutLiveData.OnChangeHandler {
    /**
     * A jump of more than 5 rpm, or more than 1 second since the last redraw, triggers a redraw.
     */
    private static final int CADENCE_UPDATE_THRESHOLD = 5; // 5 rpm
    private static final int CADENCE_UPDATE_INTERVAL = 1; // 1sec

    @BindView(R.id.cadence) TextView mCadence;
    @BindView(R.id.tachometer) CadenceTachometerView mTachometer;

    private InfoDialog mDialog;
    private Unbinder mUnbinder;
    /**
     * These hold the value last shown and when it was shown, in seconds on the media time tick
     * clock.
     */
    private float mLastDisplayedCadence = 0;
    private double mDisplayedCadenceLastUpdateTime = 0;
    private ObjectAnimator mTachometerAnimator;

    @Override
    public String getTitle() {
        return Localized.get(R.string.app_live_cycling_cadence_tab_name);
    }

    public static CadencePageFragment newInstance() {
        return new CadencePageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycling_live_screen_cadence_page, container, false);

        mUnbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Any open tips dialog is dismissed with the view so it does not outlive the page.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        CyclingWorkoutLiveData manager = CyclingWorkoutLiveData.getInstance();
        // Registering delivers the current values at once, so the page fills in as soon as it
        // resumes.
        manager.registerOnChangeHandler(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CyclingWorkoutLiveData manager = CyclingWorkoutLiveData.getInstance();
        manager.unregisterOnChangeHandler(this);
    }

    @Override
    public void onLiveDataChanged(CyclingWorkoutLiveData data) {
        // The media tick is in milliseconds; dividing by 1000 puts it in the same seconds units as
        // the live-data timestamps.
        double timetick = AndroidBridge.getMediaTimeTick() / 1000.0;
        float cadence = 0;
        // An estimate older than 5 seconds shows as 0; otherwise it is halved and clamped to
        // 0..400. For example, an estimate of 180 updated 2 s ago shows 90, and the same estimate
        // updated 6 s ago shows 0.
        if (timetick - data.estimated_cadence_last_update_time < 5){
            cadence = pin(data.estimated_cadence/2.0f, 0, 400);
        }

        // For example, with 90 shown less than a second ago, a new 93 is skipped (a difference of
        // 3), while a new 96 is drawn (a difference of 6 > 5); once more than 1 s has passed, any
        // value is drawn.
        if (Math.abs(cadence - mLastDisplayedCadence) > CADENCE_UPDATE_THRESHOLD
                || (timetick-mDisplayedCadenceLastUpdateTime) > CADENCE_UPDATE_INTERVAL) {
            mLastDisplayedCadence = cadence;
            mDisplayedCadenceLastUpdateTime = timetick;
            mCadence.setText(String.valueOf((int)cadence));

            mTachometer.setCadence(cadence);

            mTachometer.getCadence();

            if (mTachometerAnimator != null) {
                // Ending the previous animation first means two animators never drive the
                // tachometer's cadence at the same time.
                mTachometerAnimator.end();
            }

            // ObjectAnimator finds setCadence/getCadence on the view by the property name
            // "cadence", so renaming those methods breaks the animation.
            mTachometerAnimator = ObjectAnimator.ofFloat(mTachometer,"cadence",mTachometer.getCadence(),cadence);
            mTachometerAnimator.setDuration(400);
            mTachometerAnimator.start();
        }
    }

    private float pin(float v, float min, float max){
        // Clamps v into [min, max]; for example pin(450, 0, 400) returns 400.
        return v < min ? min : (v > max ? max : v);
    }

    @OnClick(R.id.info_button)
    public void infoButtonClicked(){
        // A previous dialog is dismissed so repeated taps leave only one on screen.
        if (mDialog != null){
            mDialog.dismiss();
        }

        mDialog = new InfoDialog(getActivity());
        mDialog.setTitle(Localized.get(R.string.app_live_cycling_cadence_tips_title));
        // mProgram comes from LiveScreenPage; indoor rides get their own tips text.
        mDialog.setContent(Localized.get(mProgram == CyclingProgram.CYCLING_PROGRAM_INDOOR ? R.string.app_live_cycling_cadence_tips_content_indoor : R.string.app_live_cycling_cadence_tips_content));
        mDialog.show();
    }
}
