/*
 * Builds the swimming workout report on top of the shared report screen. It supplies three pages,
 * highlight, lap and detail, that all read from the inherited mDataSource. It also shows a menu
 * item that opens a pool-length dialog, and it hands long-image export to the highlight page. A
 * saved lap length is written to the data source before the pages are refreshed, so the pages
 * redraw from the new value.
 */
package cc.moov.swimming;

import android.graphics.Bitmap;
import android.view.Menu;
import android.view.MenuItem;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseReportActivity;
import cc.moov.sharedlib.models.SwimmingWorkoutSpecificData;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.sharedlib.ui.report.DetailPageFragment;
import cc.moov.sharedlib.ui.report.ScreenPage;
import cc.moov.swimming.ui.LapLengthPicker;
import cc.moov.swimming.ui.report.HighlightPageFragment;
import cc.moov.swimming.ui.report.LapPageFragment;

public class ReportActivity extends BaseReportActivity
{
    @Override
    protected ScreenPage[] createPages()
    {
        // Order matters: prepareLongImage and generateLongImage cast the adapter item at index 0
        // to HighlightPageFragment, so the highlight page must stay first.
        return new ScreenPage[] {
                HighlightPageFragment.newInstance(mDataSource),
                LapPageFragment.newInstance(mDataSource),
                DetailPageFragment.newInstance(mDataSource),
        };
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The base class prepares the menu first, and this override only turns the pool-length
        // item on. The menu it builds must contain action_set_pool_length, or findItem gives null
        // here.
        super.onPrepareOptionsMenu(menu);

        //noinspection UnnecessaryLocalVariable
        MenuItem menuItem = menu.findItem(R.id.action_set_pool_length);
        menuItem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.action_set_pool_length:
                showSetPoolLengthDialog();
                result = true;
                break;
            default:
                // Every item other than the pool-length one falls through to the base handling,
                // whose result is returned as is.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void showSetPoolLengthDialog()
    {
        // Wraps the current workout to seed the picker with its stored lap length and unit; unit 1
        // means yards, the same coding the save callback writes back.
        final SwimmingWorkoutSpecificData swimData = new SwimmingWorkoutSpecificData(getWorkout());

        final LapLengthPicker pickerView = new LapLengthPicker(this);
        pickerView.setLapLength(swimData.getLapLengthInLapUnit());
        pickerView.setIsYard(swimData.getLapUnit() == 1);

        MoovAlertView popup = new MoovAlertView(this);
        popup.setTitle(Localized.get(R.string.common_swimming_set_lap_length_title));

        popup.setBodyView(pickerView);

        String[] buttons = new String[2];
        buttons[0] = Localized.get(R.string.common_cancel_all_caps);
        buttons[1] = Localized.get(R.string.common_save_all_caps);

        popup.setButtonTexts(buttons);

        popup.setCallback(new MoovAlertView.Callback()
        {
            @Override
            public void buttonClicked(int index)
            {
                // Index 1 is the save button (buttons[1]); cancel, index 0, changes nothing. The
                // data source is updated before refreshPages so the refreshed pages read the new
                // lap length.
                if (index ==1)
                {
                    // lap unit: 1 for yards, 0 for meters
                    int lapUnit = pickerView.getIsYard() ? 1 : 0;
                    mDataSource.updateSwimLapLength(pickerView.getLapLength(), lapUnit);
                    refreshPages();
                }
            }
        });

        popup.show();
    }


    @Override
    protected void prepareLongImage()
    {
        ((HighlightPageFragment)mSectionsPagerAdapter.getItem(0)).prepareLongImage();
    }

    @Override
    protected Bitmap generateLongImage()
    {
        // Relies on page 0 being the highlight fragment; any other first page would make this cast
        // fail.
        return ((HighlightPageFragment)mSectionsPagerAdapter.getItem(0)).generateLongImage();
    }
}
