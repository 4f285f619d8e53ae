/*
 * Shows a summary of one recorded workout, looked up by the "session_id" intent extra, and offers
 * to open that workout's report. onCreate fills a banner image, a dated message and three detail
 * rows: workout type, program and elapsed time. The report button picks the report activity by
 * workout type and passes the same session id on. When no workout matches the id, the screen
 * closes at once.
 */
package cc.moov.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.report.DetailInformationRow;

public class WorkoutRecoveryActivity extends BaseActivity {
    @BindView(R.id.workout_photo)
    ImageView workoutPhoto;
    @BindView(R.id.message_container)
    LinearLayout messageContainer;
    @BindView(R.id.recovery_message)
    TextView recoveryMessage;

    private WorkoutModel mWorkoutModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_recovery);
        ButterKnife.bind(this);
        android.support.v7.app.ActionBar actionBar = MoovActionBarUtils.SetupToolbar(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The close icon is tinted black and used as the home-as-up button.
        actionBar.setHomeAsUpIndicator(DrawableHelper.changeColor(ApplicationContextReference.getDrawable(R.drawable.ic_close), ApplicationContextReference.getColor(R.color.MoovBlack)));
        // A missing extra and an unknown id both leave the model null, which ends the activity.
        mWorkoutModel = WorkoutModel.getBySessionId(getIntent().getStringExtra("session_id"));
        if (null == mWorkoutModel) {
            finish();
        } else {
            workoutPhoto.setImageDrawable(WorkoutInformation.bannerImageForWorkoutType(mWorkoutModel.getWorkoutType(), mWorkoutModel.getProgram()));
            // The start time is cast to int before prettyDate formats it into the localized
            // description.
            recoveryMessage.setText(Localized.get(R.string.app_report_workout_recovery_description, DateFormatter.prettyDate((int) mWorkoutModel.getStartTime(), false)));

            DetailInformationRow workoutTypeRow = new DetailInformationRow(this);
            workoutTypeRow.setTitle(Localized.get(R.string.app_report_workout_recovery_workout_type));
            // This is the same lookup as the program row below, but with -1 in place of the
            // workout's program.
            workoutTypeRow.setContent(WorkoutInformation.titleForWorkoutType(mWorkoutModel.getWorkoutType(), -1));
            messageContainer.addView(workoutTypeRow);

            DetailInformationRow programRow = new DetailInformationRow(this);
            programRow.setTitle(Localized.get(R.string.app_report_workout_recovery_program));
            programRow.setContent(WorkoutInformation.titleForWorkoutType(mWorkoutModel.getWorkoutType(), mWorkoutModel.getProgram()));
            messageContainer.addView(programRow);

            DetailInformationRow timeRow = new DetailInformationRow(this);
            timeRow.setTitle(Localized.get(R.string.common_elapsed_time));
            // The duration is cast to int and passed as a number of seconds.
            timeRow.setContent(UnitHelper.alternativeTimeFromSeconds((int) mWorkoutModel.getDuration()));
            messageContainer.addView(timeRow);
        }
    }

    @OnClick(R.id.view_workout_report)
    public void onViewReportClicked() {
        Class sportReportActivity = null;
        // Types 0 to 4 open the running, cycling, swimming, boxing and bodyweight reports. Any
        // other type leaves the class null, so the click does nothing and this screen stays open.
        switch (mWorkoutModel.getWorkoutType()) {
            case 0:
                sportReportActivity = cc.moov.running.ReportActivity.class;
                break;
            case 1:
                sportReportActivity = cc.moov.cycling.ReportActivity.class;
                break;
            case 2:
                sportReportActivity = cc.moov.swimming.ReportActivity.class;
                break;
            case 3:
                sportReportActivity = cc.moov.boxing.ReportActivity.class;
                break;
            case 4:
                sportReportActivity = cc.moov.bodyweight.ReportActivity.class;
                break;
        }
        if (null != sportReportActivity) {
            Intent intent = new Intent(this, sportReportActivity);
            intent.putExtra("session_id", mWorkoutModel.getSessionId());
            startActivity(intent);
            // This screen finishes once the report starts, so leaving the report does not return
            // here.
            finish();
        }
    }
}
