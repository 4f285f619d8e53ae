/*
 * Running workout report: supplies three pages (highlights, splits, detail) to the base report
 * screen and, for treadmill runs, lets the user set the distance through a picker dialog. The
 * dialog opens once on its own when the report follows a workout, and it can be opened at any time
 * from a menu action. A chosen distance is written to the data source and the pages are refreshed.
 * Whether the dialog has been shown is saved with the instance state, so a recreation does not
 * open it again.
 */
package cc.moov.running;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cc.moov.one.R;
import cc.moov.running.ui.report.DistancePickerDialog;
import cc.moov.running.ui.report.SplitPageFragment;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.models.RunningWorkoutSpecificData;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.HighlightsPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class ReportActivity extends BaseReportActivity implements DistancePickerDialog.DistanceSelectedListener {

  private static String HAS_SHOWN_EDIT_DISTANCE = "hasShownEditDistance";

  public static int REPORT_MAP_LOW_SPEED_COLOR = ApplicationContextReference.getColor(R.color.ReportSplitLowSpeed);
  public static int REPORT_MAP_MEDIUM_SPEED_COLOR = ApplicationContextReference.getColor(R.color.ReportSplitMedSpeed);
  public static int REPORT_MAP_HIGH_SPEED_COLOR = ApplicationContextReference.getColor(R.color.ReportSplitHighSpeed);
  public static int REPORT_MAP_OVERLAY_COLOR = ApplicationContextReference.getColor(R.color.MoovBlack_500);
  private boolean mHasShownEditDistance = false;

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Restores the flag after recreation; on a fresh start it stays false.
    if (savedInstanceState != null) {
      mHasShownEditDistance = savedInstanceState.getBoolean(HAS_SHOWN_EDIT_DISTANCE, false);
    }

    // mIsFromWorkout comes from the base class; the dialog opens on its own only for a treadmill
    // workout that has not yet shown it.
    if (mIsFromWorkout && !mHasShownEditDistance && editDistanceEnabled()) {
      showSetDistanceDialog();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean(HAS_SHOWN_EDIT_DISTANCE, mHasShownEditDistance);
  }

  @Override
  protected ScreenPage[] createPages() {
    return new ScreenPage[] {
        HighlightsPageFragment.newInstance(mDataSource),
        SplitPageFragment.newInstance(mDataSource),
        DetailPageFragment.newInstance(mDataSource, true)
    };
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    // The distance item is only ever made visible here; for non-treadmill runs its visibility is
    // left as the base menu set it.
    if (editDistanceEnabled()) {
      MenuItem item = menu.findItem(R.id.action_set_running_distance);
      item.setVisible(true);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case R.id.action_set_running_distance:
        showSetDistanceDialog();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  private void showSetDistanceDialog() {
    FragmentManager fm = getFragmentManager();
    DistancePickerDialog dialog = new DistancePickerDialog();
    RunningWorkoutSpecificData runningData = new RunningWorkoutSpecificData(getWorkout());

    // If workout distance was greater than previous set distance
    // use it as default instead, or show 1 if it's less than 10
    float magnitude = Math.max(getWorkout().getMagnitude(), runningData.getUserSetDistance());
    // For example, a measured magnitude of 8.5 with a saved distance of 0 gives 8.5, so the picker
    // starts at 1; a magnitude of 3.2 with a saved 12 starts at 12.
    if (magnitude < 10) {
      // Show 1 if less than 10
      dialog.setDistance(1);
    } else {
      dialog.setDistance(magnitude);
    }

    dialog.setDistanceSelectedListener(this);
    dialog.show(fm, "dialog_running_distance_picker");
    // Set on every showing, including from the menu, which also prevents the automatic dialog
    // after a recreation.
    mHasShownEditDistance = true;
  }

  @Override
  public void onDistanceSelected(float item) {
    mDataSource.updateRunningUserSetDistance(item);
    // The pages are rebuilt after the update so that they show the newly chosen distance.
    refreshPages();
  }

  private boolean editDistanceEnabled() {
    // Each call builds a new wrapper from the current workout instead of caching the treadmill
    // flag.
    RunningWorkoutSpecificData runningData = new RunningWorkoutSpecificData(getWorkout());
    return runningData.getIsOnTreadmill();
  }
}
