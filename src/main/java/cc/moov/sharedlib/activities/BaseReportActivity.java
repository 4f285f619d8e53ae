package cc.moov.sharedlib.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import cc.moov.OutputGlobals;
import cc.moov.one.R;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.report.ReportDataSource;
import cc.moov.sharedlib.ui.FeedbackDialog;
import cc.moov.sharedlib.ui.ImageHelper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.report.ScreenPage;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;

/**
 * Host of a workout report. The intent names the workout by "session_id"; "coming_from" is
 * "workout" when the report opens right after the workout ended. Subclasses give the pages in
 * createPages; they are shown in a pager with tabs, all built on one ReportDataSource. The menu
 * adds a photo to the workout (through ImageHelper, like the Jumbotron's camera button) and opens
 * ShareActivity.
 */
public abstract class BaseReportActivity extends BaseActivity implements ImageHelper.OnImageUpdateListener {

    protected ReportDataSource mDataSource;
    /**
     * True when the report was opened at the end of a workout, false when opened from history or
     * recovery.
     */
    protected boolean mIsFromWorkout;
    protected ScreenPagerAdaptor mSectionsPagerAdapter;

    private ImageHelper mImageHelper;
    private ScreenPage[] mPages;
    private ViewPager mViewPager;

    /**
     * The report pages, in tab order. mDataSource is set when this is called.
     */
    protected abstract ScreenPage[] createPages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_report);

        mDataSource = new ReportDataSource(getIntent().getStringExtra("session_id"));
        if (getWorkout() == null) {
            OutputGlobals.default_e("no workout for report session %s", getIntent().getStringExtra("session_id"));
            finish();
            return;
        }
        mIsFromWorkout = "workout".equals(getIntent().getStringExtra("coming_from"));

        mImageHelper = new ImageHelper(this, this, savedInstanceState);

        MoovActionBarUtils.SetupToolbar(this, WorkoutInformation.titleForWorkoutType(getWorkout().getWorkoutType(), getWorkout().getProgram()));

        mPages = createPages();
        mSectionsPagerAdapter = new ScreenPagerAdaptor(getFragmentManager());
        mSectionsPagerAdapter.setPages(mPages);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Every page stays alive, so refreshPages reaches all of them and a share can capture the
        // first page whichever tab is shown.
        mViewPager.setOffscreenPageLimit(mPages.length);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(mViewPager);
        // A single page needs no tabs.
        tabLayout.setVisibility(mPages.length > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDataSource != null) {
            mDataSource.release();
        }
    }

    /**
     * The page shown gets the back press first.
     */
    @Override
    public void onBackPressed() {
        if (mPages != null && mPages[mViewPager.getCurrentItem()].onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    public ReportDataSource getDataSource() {
        return mDataSource;
    }

    public WorkoutModel getWorkout() {
        return mDataSource.getWorkout();
    }

    public ImageHelper getImageHelper() {
        return mImageHelper;
    }

    /**
     * The workout type's color, used by pages for their graphs and tables.
     */
    public int getMainColor() {
        return WorkoutInformation.colorForWorkoutType(getWorkout().getWorkoutType(), getWorkout().getProgram());
    }

    /**
     * Rebuilds every page from mDataSource, after the data source was changed.
     */
    protected void refreshPages() {
        for (ScreenPage page : mPages) {
            page.refresh();
        }
    }

    /**
     * Feedback tagged with this workout's session id.
     */
    public void showFeedback() {
        FeedbackDialog dialog = new FeedbackDialog(this);
        dialog.setSessionId(getWorkout().getSessionId());
        dialog.show();
    }

    /**
     * Puts the pages into the state generateLongImage captures. A report without a long image
     * does nothing here.
     */
    protected void prepareLongImage() {
    }

    /**
     * The whole report as one image for sharing, or null when this report offers none.
     */
    protected Bitmap generateLongImage() {
        return null;
    }

    /**
     * A photo picked or taken through the menu or a Jumbotron's camera button is stored on the
     * workout; the workout change event then updates the pages.
     */
    @Override
    public void onImageUpdate(Bitmap bitmap) {
        getWorkout().setWorkoutPhoto(bitmap);
        getWorkout().save();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base_report, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_share:
                share();
                result = true;
                break;
            case R.id.action_add_photo: {
                // The photo popup is anchored on the menu item's view when it is in the toolbar.
                View anchor = findViewById(R.id.action_add_photo);
                mImageHelper.onClick(anchor != null ? anchor : mViewPager);
                result = true;
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The long image is made after the pages have laid out in their long-image state, then handed
     * to ShareActivity with the session id it reads.
     */
    private void share() {
        prepareLongImage();
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                ShareActivity.setLongImage(generateLongImage());
                Intent intent = new Intent(BaseReportActivity.this, ShareActivity.class);
                intent.putExtra("session_id", getWorkout().getSessionId());
                startActivity(intent);
            }
        });
    }
}
