/*
 * Shows the report for a finished cycling workout as three pages (highlights, splits, details)
 * built from the shared data source. For indoor workouts it also shows a menu item that asks the
 * rider how hard the ride was. The chosen intensity index is written into the workout's
 * cycling-specific data, and then the pages are refreshed so they redraw with it.
 */
package cc.moov.cycling;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import cc.moov.common.Localized;
import cc.moov.cycling.program.CyclingProgram;
import cc.moov.cycling.ui.report.HighlightPageFragment;
import cc.moov.cycling.ui.report.SplitPageFragment;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.models.CyclingWorkoutSpecificData;
import cc.moov.sharedlib.ui.dialogs.BigButtonDialog;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPage;

public class ReportActivity extends BaseReportActivity
{
    @Override
    protected ScreenPage[] createPages()
    {
        return new ScreenPage[]{
            HighlightPageFragment.newInstance(mDataSource),
            SplitPageFragment.newInstance(mDataSource),
            DetailPageFragment.newInstance(mDataSource, true)
        };
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The intensity item is made visible only for indoor workouts; for other programs this
        // method leaves it as the base class set it up.
        if (getWorkout().getProgram() == CyclingProgram.CYCLING_PROGRAM_INDOOR) {
            MenuItem item = menu.findItem(R.id.action_set_cycling_intensity);
            item.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            // This method handles only the intensity item and returns true for it; every other id
            // goes to the base class, and its result is returned.
            case R.id.action_set_cycling_intensity:
                showSetIntensityDialog();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void showSetIntensityDialog() {
        BigButtonDialog dialog = new BigButtonDialog(this);
        dialog.setTitle(Localized.get(R.string.app_report_cycling_intensity_question));
        dialog.setContent("");

        // Adds one button per entry in INTENSITY_NAMES, and the array index is the intensity value
        // passed on, so with three names a tap gives 0, 1 or 2. The index is copied to a final
        // local so the anonymous listener can capture it.
        for (int i=0; i<CyclingProgram.INTENSITY_NAMES.length; i++) {
            final int intensity = i;
            Button button = dialog.addButton(CyclingProgram.INTENSITY_NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIntensitySelected(intensity);
                }
            });
            button.setTextColor(ApplicationContextReference.getColor(R.color.MoovBlack));
            button.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovWhite));
            button.setBackground(null);
        }

        dialog.show();
    }

    public void onIntensitySelected(int intensity) {
        // Wraps the current workout in its cycling-specific view, stores the intensity there, then
        // rebuilds the pages so they reflect the new value.
        CyclingWorkoutSpecificData workoutSpecificData = new CyclingWorkoutSpecificData(getWorkout());
        workoutSpecificData.setIntensity(intensity);
        refreshPages();
    }
}
