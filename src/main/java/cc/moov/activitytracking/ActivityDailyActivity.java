/*
 * Screen with one page per day, from day index 0 up to today, using two ViewPagers kept in step: a
 * fragment pager for day details and a graph pager shown in a 2:1 frame. While the detail pager
 * scrolls, its pixel offset is copied to the graph pager, and when it settles the graph pager
 * jumps to the same page. Both adapters rebuild all pages on notifyDataSetChanged, which
 * ActivityBarDataChanged events and refreshDay trigger. While resumed, a main-thread task calls
 * refreshDay at each local midnight and schedules itself again. onResume also starts a background
 * sync and attaches the sync popups, and onPause detaches them and cancels the midnight task.
 */
package cc.moov.activitytracking;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.activitytracking.events.ActivityBarDataChanged;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.MoovStyleSpan;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.ui.ActivitySyncPausePopup;
import cc.moov.sharedlib.ui.ActivitySyncProgress;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.PopupLogicHelper;
import cc.moov.sharedlib.ui.RecyclerTabLayoutWithoutScroll;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ActivityDailyActivity extends BaseActivity {

    private static final float GRAPH_ASPECT_RATIO = 2.0f;
    private boolean mActivityRunning;
    private ActivityBarDataChanged.Handler mBarDataChangedHandler;
    private ActivitySyncProgress mActivitySyncProgress;
    private ActivitySyncPausePopup mActivitySyncPausePopup;
    private PopupLogicHelper mPopupLogicHelper;
    /**
     * Bound to the main looper, so refreshDay always runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshDay();
            // Reposts itself for the next local midnight; the gap is in seconds and the 1000L
            // turns it into long milliseconds, for example 3600s at 23:00 becomes 3,600,000 ms.
            mHandler.postDelayed(this, (TimeHelper.nextMidnightInLocaltime(TimeHelper.curTime()) - TimeHelper.curTime()) * 1000L);
        }
    };
    /**
     * Local midnight of the day last shown; onResume compares it with the current day to catch a
     * day change that happened while the midnight task was cancelled.
     */
    private int mToday;



    @BindView(R.id.tab_layout) RecyclerTabLayoutWithoutScroll mTabLayout;
    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.aspect_ratio_frame_layout) AspectRatioFrameLayout mAspectRatioFrameLayout;
    @BindView(R.id.graph_pager) ViewPager mGraphPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_daily);

        ButterKnife.bind(this);

        MoovActionBarUtils.SetupToolbar(this);

        mActivitySyncProgress = new ActivitySyncProgress(this);
        mActivitySyncPausePopup = new ActivitySyncPausePopup(this);
        mPopupLogicHelper = new PopupLogicHelper();

        mAspectRatioFrameLayout.setAspectRatio(GRAPH_ASPECT_RATIO);


        FragmentStatePagerAdapter fragmentPagerAdapter = new ActivityDailyFragmentPagerAdapter(getFragmentManager());
        //start ViewPager at today
        mViewPager.setAdapter(fragmentPagerAdapter);
        // The last position is today, so both pagers open on today.
        mViewPager.setCurrentItem(fragmentPagerAdapter.getCount() - 1);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The offset is copied only while not idle, so scroll callbacks that arrive while the
            // pager is at rest do not move the graph pager.
            private int mScrollState;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
                    //keep the graph pager at the same offset as the page pager while scrolling
                    mGraphPager.scrollTo(mViewPager.getScrollX(),0);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    //snap the graph pager to the settled page
                    mGraphPager.setCurrentItem(mViewPager.getCurrentItem(), false);
                }
            }
        });
        // The tab strip reads its titles from the detail pager's getPageTitle.
        mTabLayout.setUpWithViewPager(mViewPager);



        mGraphPager.setAdapter(new ActivityDailyIntensityGraphPagerAdapter());
        // Uses the detail adapter's count because both adapters count days the same way.
        mGraphPager.setCurrentItem(fragmentPagerAdapter.getCount() - 1);
        mGraphPager.setOffscreenPageLimit(3);

        mBarDataChangedHandler = new ActivityBarDataChanged.Handler() {
            @Override
            public void onEvent(ActivityBarDataChanged.Parameter param) {
                // Both adapters return POSITION_NONE, so this rebuilds every page in both pagers
                // with the new data.
                mGraphPager.getAdapter().notifyDataSetChanged();
                mViewPager.getAdapter().notifyDataSetChanged();
            }
        };
        // Removed again in onDestroy.
        ActivityBarDataChanged.registerHandler(mBarDataChangedHandler);

        mToday = TimeHelper.midnightInLocaltime(TimeHelper.curTime());

    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityRunning = true;

        OutputGlobals.default_("IA-5835 onResume nativeStartBackgroundSync");
        // Started on every resume.
        DatDeviceManagerBridge.nativeStartBackgroundSync();

        // Posted to the graph pager's queue so attaching happens after the current work; the
        // running check skips it when onPause has already run before the post executes.
        mGraphPager.post(new Runnable() {
            @Override
            public void run() {
                if(mActivityRunning) {
                    mActivitySyncProgress.attach();
                    mActivitySyncPausePopup.attach();
                    mPopupLogicHelper.attach(ActivityDailyActivity.this);
                }
            }
        });


        //drop the fragments held by the adapter so they are created again
        try {
            // Reads the support adapter's private mFragments list by reflection and nulls each
            // slot, so getItem builds fresh fragments for those positions. If the field is missing
            // the exception is only logged and the old fragments stay.
            Field field = FragmentStatePagerAdapter.class.getDeclaredField("mFragments");
            field.setAccessible(true);
            ArrayList<Fragment> fragments = (ArrayList<Fragment>) field.get(mViewPager.getAdapter());
            for (int i = 0; i < fragments.size(); i++) {
                Fragment old_one = fragments.get(i);
                if (null != old_one) {
                    fragments.set(i, null);
                }
            }
        } catch (Exception e) {
            OutputGlobals.system_w("IA-8910: " + e.getMessage());
        }

        // The midnight task was cancelled while paused, so a missed day change is caught up here.
        if(mToday != TimeHelper.midnightInLocaltime(TimeHelper.curTime())) {
            refreshDay();
        }

        // Schedules the first midnight refresh; onPause removes it again.
        mHandler.postDelayed(mRunnable, (TimeHelper.nextMidnightInLocaltime(TimeHelper.curTime()) - TimeHelper.curTime()) * 1000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityRunning = false;

        mActivitySyncProgress.detach();
        mActivitySyncPausePopup.detach();
        mPopupLogicHelper.detach();

        // Stops the midnight refresh while the screen is not resumed.
        mHandler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityBarDataChanged.unregisterHandler(mBarDataChangedHandler);
    }

    /**
     * Recounts days in both adapters, which rebuilds their pages, then records the new current
     * day.
     */
    protected void refreshDay() {
        ((ActivityDailyFragmentPagerAdapter)mViewPager.getAdapter()).refresh();
        ((ActivityDailyIntensityGraphPagerAdapter)mGraphPager.getAdapter()).refresh();
        mToday = TimeHelper.midnightInLocaltime(TimeHelper.curTime());
    }


    static class ActivityDailyIntensityGraphPagerAdapter extends PagerAdapter {
        /**
         * 0 stands for not computed yet; getCount computes it on first use and refresh updates it.
         */
        private int mTodayIndex = 0;
        public void refresh() {
            mTodayIndex = ActivityDailyViewHelper.timeToDayIndex(TimeHelper.curTime());
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            if(mTodayIndex == 0) {
                mTodayIndex = ActivityDailyViewHelper.timeToDayIndex(TimeHelper.curTime());
            }
            // With a today index of 30 there are 31 pages, positions 0 to 30, and position 30 is
            // today.
            return mTodayIndex + 1; // last is today
        }



        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Creates the graph view for the day at the specified position.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page position is the day index, turned here into that day's midnight time.
            int timeInMidnight = ActivityDailyViewHelper.dayIndexToTime(position);
            ActivityDailyIntensityGraphView graphView = new ActivityDailyIntensityGraphView(container.getContext());
            graphView.setTime(timeInMidnight);
            container.addView(graphView);
            return graphView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View)object;
            container.removeView(view);
        }


        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and rebuild every graph view on each notifyDataSetChanged,
            // since views hold no way to tell if their day is still current.
            return PagerAdapter.POSITION_NONE;
        }
    }

    static class ActivityDailyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Same lazy day count as the graph adapter, so both pagers report the same number of
         * pages.
         */
        private int mTodayIndex = 0;
        public void refresh() {
            mTodayIndex = ActivityDailyViewHelper.timeToDayIndex(TimeHelper.curTime());
            notifyDataSetChanged();
        }

        public ActivityDailyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if(mTodayIndex == 0) {
                mTodayIndex = ActivityDailyViewHelper.timeToDayIndex(TimeHelper.curTime());
            }
            return mTodayIndex + 1; // last is today
        }

        @Override
        public Fragment getItem(int position) {
            ActivityDailyFragment fragment = new ActivityDailyFragment();
            int timeInMidnight = ActivityDailyViewHelper.dayIndexToTime(position);
            fragment.setTimeInMidnight(timeInMidnight);
            fragment.setTopInsetAspectRatio(GRAPH_ASPECT_RATIO);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            String title;
            if(position == getCount() - 1) {
                // The padded today title begins with a space, so indexOf finds 0 below and the
                // whole text, padding included, goes into the plain body style.
                title =  "    " + Localized.get(R.string.app_activity_daily_tab_today_all_caps) + "    ";
            } else {
                title = DateFormatter.shortWeekdayMonthDay(ActivityDailyViewHelper.dayIndexToTime(position)).toUpperCase();
            }

            Truss truss = new Truss();

            // For a date title such as "MON JAN 5", the part before the first space is set in the
            // emphasised style and the rest, starting at that space, in the plain style.
            int endOfWeekday = title.indexOf(" ");
            int startIndex;

            if(endOfWeekday > 0) {
                startIndex = endOfWeekday;
                truss.pushSpan(new MoovStyleSpan(R.style.Text_Body_EM))
                        .append(title.substring(0, endOfWeekday))
                        .popSpan();
            } else {
                startIndex = 0;
            }
            truss.pushSpan(new MoovStyleSpan(R.style.Text_Body))
                    .append(title.substring(startIndex))
                    .popSpan();

            // Builds one CharSequence carrying both style spans.
            return truss.build();
        }

        /**
         * Makes every page be recreated when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
