/*
 * Shows one week's social leaderboard: a pager of friends' workout photos, two leaderboard lists
 * (active minutes and workout minutes) under a collapsing header with custom tabs, a notification
 * strip, a first-use preview and a one-time tutorial. The caller sets the week with
 * setTimeInTheWeek before the view is built, and zero means the current week. The data objects
 * behind the photos, lists, notification view and tab-bar icon are built in onResume, guarded by a
 * flag. They are released after twenty paused minutes or in onDestroy, so the next resume rebuilds
 * them. A nested helper watches incoming friend requests and adds a dot to this page's tab-bar
 * icon.
 */
package cc.moov.social;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.TimeHelper;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.report.ScreenPage;
import cc.moov.social.helpers.LeaderboardPagerAdapter;
import cc.moov.social.helpers.PreviewPageHelper;
import cc.moov.social.helpers.SocialUtil;
import cc.moov.social.helpers.WorkoutPhotoAdapter;
import cc.moov.social.models.LeaderboardModel;
import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialFriendModel;
import cc.moov.social.models.SocialRequestModel;
import cc.moov.social.models.SocialWorkoutModel;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

public class LeaderboardPageFragment extends ScreenPage
{
    /**
     * Intent extra key under which a click on the first photo page passes the previous week's time
     * to LeaderboardActivity.
     */
    public static final String TIME_IN_THE_WEEK = "TIME_IN_THE_WEEK";

    @BindView(R.id.top_container)
    View mTopContainer;

    @BindView(R.id.leaderboard_notification_view)
    LeaderboardNotificationView mNotificationView;

    @BindView(R.id.aspect_ratio_frame_layout)
    AspectRatioFrameLayout mAspectRatioFrameLayout;

    @BindView(R.id.workout_photo_view_pager)
    ViewPager mWorkoutPhotoViewPager;

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    @BindView(R.id.tab_layout_container)
    View mTabLayoutContainer;

    @BindView(R.id.leaderboard_pager)
    ViewPager mLeaderboardPager;

    @BindView(R.id.social_preview_view)
    View mSocialPreviewView;

    private WorkoutPhotoAdapter mWorkoutPhotoAdapter;
    private LeaderboardPagerAdapter mLeaderboardPagerAdapter;

    /**
     * Posts mReleaseRunnable from onPause; onResume and onDestroy cancel it, so the release only
     * fires if the page stays paused.
     */
    private Handler mDelayReleaseHandler = new Handler();
    private Runnable mReleaseRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            releaseSocialObjects();
        }
    };

    /**
     * True when mTimeInTheWeek is zero; chooses this-week queries over ISO year/week queries and
     * enables the previous-week link, preview and notification view.
     */
    private boolean mIsCurrentLeaderboard;
    /**
     * Guards recreateSocialObjects so repeated resumes do not rebuild the data;
     * releaseSocialObjects clears it.
     */
    private boolean mHasCreatedSocialObjects;
    /**
     * Zero selects the current week; must be set before onCreateView, which derives
     * mIsCurrentLeaderboard from it.
     */
    private int mTimeInTheWeek; //local time

    private PreviewPageHelper mPreviewPageHelper;
    private TabbarIconHelper mTabbarIconHelper = new TabbarIconHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_social_leaderboard_page, container, false);
        ButterKnife.bind(this, root);
        // Read here, so setTimeInTheWeek called after the view exists does not change which kind
        // of leaderboard is shown.
        mIsCurrentLeaderboard = mTimeInTheWeek == 0;
        final Context context = inflater.getContext();

        mAspectRatioFrameLayout.setAspectRatio(1.6f);

        mWorkoutPhotoAdapter = new WorkoutPhotoAdapter(getActivity(), getActivity().getLayoutInflater());
        mWorkoutPhotoViewPager.setAdapter(mWorkoutPhotoAdapter);
        mWorkoutPhotoAdapter.setShowFirstPage(mIsCurrentLeaderboard);
        mWorkoutPhotoAdapter.notifyDataSetChanged();
        mWorkoutPhotoViewPager.setOffscreenPageLimit(0);
        mWorkoutPhotoAdapter.setOnItemClickedListener(new WorkoutPhotoAdapter.OnItemClickedListener()
        {
            @Override
            public void onItemClicked(int pos)
            {
                // Only the current week's first photo page opens another leaderboard, for the week
                // before.
                if (pos == 0 && mIsCurrentLeaderboard)
                {
                    Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
                    int timeThisMorning = (mTimeInTheWeek > 0? mTimeInTheWeek : TimeHelper.midnightInLocaltime(TimeHelper.curTime()));
                    // Go back six and a half days to land in the previous week
                    int timeLastMorning = TimeHelper.midnightInLocaltime(timeThisMorning - 561600);
                    intent.putExtra(TIME_IN_THE_WEEK, timeLastMorning);
                    startActivity(intent);
                }
            }
        });

        // Two pages, matching the two lists from createLeaderboardPagerAdapterLists and the two
        // tab labels below.
        mLeaderboardPagerAdapter = new LeaderboardPagerAdapter(getActivity(), getActivity().getLayoutInflater(), 2);
        mLeaderboardPager.setAdapter(mLeaderboardPagerAdapter);
        mLeaderboardPagerAdapter.notifyDataSetChanged();
        mLeaderboardPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                if (mLeaderboardPagerAdapter != null) mLeaderboardPagerAdapter.setActivePageId(position);
            }
        });
        mLeaderboardPagerAdapter.setActivePageScrolledListener(new LeaderboardPagerAdapter.OnActivePageScrolled()
        {
            @Override
            public void onScrolled(int activePageScrolledY)
            {
                // Clamps the scroll to the range from zero to the header height. For example, with
                // a 300 px header, a scroll of 450 becomes 300, and both views move up 300 px, so
                // the header is fully hidden and the tab bar, offset by that margin, reaches the
                // top.
                if (activePageScrolledY <= 0)
                    activePageScrolledY = 0;
                else if (activePageScrolledY >= mTopContainer.getHeight())
                    activePageScrolledY = mTopContainer.getHeight();

                mTopContainer.setTranslationY(-activePageScrolledY);
                mTabLayoutContainer.setTranslationY(-activePageScrolledY);
            }
        });
        mTabLayout.setupWithViewPager(mLeaderboardPager);
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.ClearColor));

        final int selectedTextColor = getResources().getColor(R.color.MoovWhite);
        final int unselectedTextColor = getResources().getColor(R.color.MoovBlack);
        final Drawable selectedBackground = getResources().getDrawable(R.drawable.rounded_corners_rectangle_primary_color);
        // Replaces each tab's default view with a styled TextView. Tab 0 is active minutes and tab
        // 1 is workout minutes, in the same order as the lists.
        for (int i = 0; i < mTabLayout.getTabCount(); i++)
        {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);

            TextView tabTextView = new TextView(context);
            tabTextView.setText(i == 0? Localized.get(R.string.app_leaderboard_main_tab_active_min_all_caps) : Localized.get(R.string.app_leaderboard_main_tab_workout_min_all_caps));
            ApplicationContextReference.applyMoovStyle(tabTextView, R.style.Text_Body_EM);
            tabTextView.setGravity(Gravity.CENTER);

            final boolean selected = (i == mTabLayout.getSelectedTabPosition());
            tabTextView.setTextColor(selected? selectedTextColor : unselectedTextColor);
            tabTextView.setBackground(selected? selectedBackground : null);

            tab.setCustomView(tabTextView);
            // Layout params are read after setCustomView, which puts the TextView into the tab's
            // view and gives it params to size to the full tab.
            tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Setting this listener replaces the one installed by setupWithViewPager, so a
        // ViewPagerOnTabSelectedListener is wrapped to keep tab taps switching pages. Each
        // callback then recolours the custom view.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            TabLayout.ViewPagerOnTabSelectedListener mOriginalListener = new TabLayout.ViewPagerOnTabSelectedListener(mLeaderboardPager);
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                mOriginalListener.onTabSelected(tab);
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null)
                {
                    textView.setTextColor(selectedTextColor);
                    textView.setBackground(selectedBackground);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                mOriginalListener.onTabUnselected(tab);
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null)
                {
                    textView.setTextColor(unselectedTextColor);
                    textView.setBackground(null);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                mOriginalListener.onTabReselected(tab);
                TextView textView = (TextView) tab.getCustomView();
                if (textView != null)
                {
                    textView.setTextColor(selectedTextColor);
                    textView.setBackground(selectedBackground);
                }
            }
        });

        // Runs on every layout because the header height is only known after layout. The tab bar
        // is placed just under the header, and the lists are padded by header plus tab height so
        // their first rows start below both.
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                ((FrameLayout.LayoutParams)mTabLayoutContainer.getLayoutParams()).setMargins(0, mTopContainer.getHeight(), 0, 0);
                if (mLeaderboardPagerAdapter != null)
                    mLeaderboardPagerAdapter.setTopPadding(mTopContainer.getHeight() + mTabLayout.getHeight());
            }
        });
        // The preview helper exists only for the current week when the preview has not yet been
        // shown; otherwise mPreviewPageHelper stays null and the helper calls are skipped.
        if (mIsCurrentLeaderboard)
        {
            if (!SocialUtil.isLeaderboardPreviewShown())
            {
                mPreviewPageHelper = new PreviewPageHelper(mSocialPreviewView);
                mPreviewPageHelper.setButtonListener(new PreviewPageHelper.ButtonClickListener()
                {
                    @Override
                    public void onClick()
                    {
                        gotoFriendPage();
                    }
                });
                showPreviewIfNeeded();
            }
        }

        if (mIsCurrentLeaderboard)
        {
            mNotificationView.setVisibility(View.VISIBLE);
            mNotificationView.setShowMoreClicked(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    gotoFriendPage();
                }
            });
        }
        return root;
    }

    @Override
    public boolean shouldShowMenuItem(int id)
    {
        if (id == R.id.action_friends) return true;
        else return super.shouldShowMenuItem(id);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The preview and tutorial are only offered while this page is the active one; the data is
        // rebuilt either way.
        if (isActive())
        {
            showPreviewIfNeeded();
            showFTUEOnce();
        }
        // Cancels a pending delayed release before checking the flag, so a page resumed within
        // twenty minutes keeps its data.
        mDelayReleaseHandler.removeCallbacks(mReleaseRunnable);
        recreateSocialObjects();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mNotificationView.onPagePaused();

        //Release the social objects if the page stays paused for 20 minutes.
        mDelayReleaseHandler.postDelayed(mReleaseRunnable, 20 * 60000);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases immediately and also drops any pending delayed release.
        releaseSocialObjects();
        mDelayReleaseHandler.removeCallbacks(mReleaseRunnable);
    }

    /**
     * Clears the flag first so the next recreateSocialObjects rebuilds everything. The preview
     * helper is null-checked because it is only created for the current week.
     */
    private void releaseSocialObjects()
    {
        mHasCreatedSocialObjects = false;
        if (mPreviewPageHelper != null) mPreviewPageHelper.release();
        mLeaderboardPagerAdapter.release();
        mWorkoutPhotoAdapter.release();
        mNotificationView.release();
        mTabbarIconHelper.release();
    }

    private void recreateSocialObjects()
    {
        if (!mHasCreatedSocialObjects)
        {
            // ISO year and week are computed from mTimeInTheWeek; for the current week they are
            // passed along but unused, since the this-week queries take no week.
            int isoYear = AndroidBridge.iso8601Year(mTimeInTheWeek);
            int isoWeek = AndroidBridge.iso8601Week(mTimeInTheWeek);
            mWorkoutPhotoAdapter.setData(mIsCurrentLeaderboard? SocialWorkoutModel.getAllFriendsWorkoutsThisWeekWithPhotos() :
                            SocialWorkoutModel.getFriendsWorkoutOfWeekWithPhotos(isoYear, isoWeek),
                            SocialFriendModel.getFriends());
            mLeaderboardPagerAdapter.setLists(createLeaderboardPagerAdapterLists(isoYear, isoWeek));
            mNotificationView.setupNotification();
            mTabbarIconHelper.setup();
            mHasCreatedSocialObjects = true;
        }
    }

    /**
     * Index 0 is the active-time list and index 1 the workout-time list, the order the tab labels
     * assume.
     */
    private SocialArray<LeaderboardModel.Row>[] createLeaderboardPagerAdapterLists(int isoYear, int isoWeek)
    {
        return new SocialArray[]{
                mIsCurrentLeaderboard? LeaderboardModel.getCurrentWeekActiveTimeLeaderboard() : LeaderboardModel.getActiveTimeLeaderboard(isoYear, isoWeek),
                mIsCurrentLeaderboard? LeaderboardModel.getCurrentWeekWorkoutTimeLeaderboard() : LeaderboardModel.getWorkoutTimeLeaderboard(isoYear, isoWeek)};
    }

    public void setTimeInTheWeek(int timeInTheWeek)
    {
        mTimeInTheWeek = timeInTheWeek;
    }

    @Override
    public CharSequence getTitle()
    {
        return Localized.get(R.string.app_leaderboard_main_title);
    }

    private void showPreviewIfNeeded()
    {
        if (mPreviewPageHelper != null) mPreviewPageHelper.showHidePreviewPage(!SocialUtil.isLeaderboardPreviewShown());
    }

    private void gotoFriendPage()
    {
        Intent intent = new Intent(getActivity(), FollowActivity.class);
        startActivity(intent);
    }

    /**
     * The tutorial waits until the preview has been dismissed. Touches on the whole window are
     * blocked for one second before it starts. If the activity is gone by then, the shown flag is
     * left unset, so a later resume tries again.
     */
    private void showFTUEOnce()
    {
        if (!SocialUtil.isLeaderboardPreviewShown()) return;
        if (!SocialUtil.isLeaderboardFTUEShown())
        {
            final Window activityWindow = getActivity().getWindow();
            activityWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mAspectRatioFrameLayout.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (getActivity() != null)
                    {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        SocialUtil.setLeaderboardFTUEShown();
                        showFTUE();
                    }
                    else OutputGlobals.outputMessage(49, "showFTUE:run: Activity not available, should not show FTUE until activity is available.");
                }
            }, 1000);
        }
    }

    /**
     * Passes two window y coordinates to the tutorial; location is reused for both lookups. For
     * example, a header at y=200 with height 300 and a 48 px tab bar gives PAGE1_ENTRY_TOP = 548,
     * where the first list row begins.
     */
    private void showFTUE()
    {
        int[] location = new int[2];
        Intent intent = new Intent(getActivity(), LeaderboardFTUEActivity.class);

        mTopContainer.getLocationInWindow(location);
        intent.putExtra("PAGE1_ENTRY_TOP", location[1] + mTopContainer.getHeight() + mTabLayout.getHeight());

        mTabLayout.getLocationInWindow(location);
        intent.putExtra("TAB_BAR_TOP", location[1]);
        startActivity(intent);
    }

    @Override
    public Drawable getIconDrawable(int color)
    {
        return mTabbarIconHelper.getIcon(color);
    }

    /**
     * Selecting this page clears the tab-bar dot; the access token is refreshed when
     * FirebaseBridge reports no auth.
     */
    @Override
    public void willSwitchToPage()
    {
        super.willSwitchToPage();
        mTabbarIconHelper.onTabSelected();
        if (!FirebaseBridge.hasAuth()) User.getCurrentUser().refreshAccessToken();
    }

    /**
     * Tracks incoming friend requests and draws the tab-bar icon with a ringed dot while there are
     * new ones. It outlives release and setup cycles, keeping the request count seen at the last
     * release.
     */
    private class TabbarIconHelper
    {
        final float mDp = ApplicationContextReference.getContext().getResources().getDisplayMetrics().density;
        /**
         * Diameters of the two concentric ovals: an 8 dp white ring behind a 6 dp primary-colour
         * dot, matched by index with mColors.
         */
        final float[] mRadii = {8*mDp, 6*mDp};
        final int[] mColors = {R.color.MoovWhite, R.color.MoovPrimary};
        SocialArray<SocialRequestModel.RequestRow> mRequestList;
        private boolean mNeedToShowNotification = false;
        /**
         * A rebuilt list only shows the dot when it holds more requests than this.
         */
        private int mFriendRequestSizeWhenReset = 0; //Reset the needNotification flag to false, if there is no additional friend request based on this count.

        public void release()
        {
            if (mRequestList != null)
            {
                // Records the count before releasing, so setup compares against it.
                mFriendRequestSizeWhenReset = mRequestList.size();
                mRequestList.release();
                mRequestList = null;
            }
        }

        public void setup()
        {
            // Does nothing while a list is already held, so repeated setup calls keep one
            // listener.
            if (mRequestList == null)
            {
                mRequestList = SocialRequestModel.getIncomingFriendRequests();
                mRequestList.addListener(new SocialArray.Listener()
                {
                    @Override
                    public void onUpdate(int count, int position, int command)
                    {
                        // An update whose count argument is zero re-derives the dot from whether
                        // any request remains.
                        if (count == 0)
                            setNeedToShowNotification(mRequestList.size() > 0);
                    }
                });
                // On the first setup the baseline is zero, so any pending request shows the dot.
                setNeedToShowNotification(mRequestList.size() > mFriendRequestSizeWhenReset);
            }
        }

        /**
         * Tints the base icon and, when the dot is needed, stacks the two ovals over it. Each oval
         * is inset so its centre sits mRadii[0]/2 in from the top and right edges. For example,
         * with density 2 and a 48x48 icon, the 16 px ring gets insets (32, 0, 0, 32) and the 12 px
         * dot gets (34, 2, 2, 34), centred inside it.
         */
        private Drawable getIcon(int color)
        {
            Drawable background = DrawableHelper.changeColor(ApplicationContextReference.getDrawable(R.drawable.ic_tabbar_leaderboard), color);
            if (needToShowNotification())
            {
                float dp = ApplicationContextReference.getContext().getResources().getDisplayMetrics().density;
                int dx = background.getIntrinsicHeight();
                int dy = background.getIntrinsicWidth();

                // Draw base layer
                Drawable ovals[] = new Drawable[mColors.length + 1];
                ovals[0] = background;
                float startX = mRadii[0]/2.0f;
                float startY = mRadii[0]/2.0f;
                // Draw the blueDot
                for (int i=0; i<mColors.length; i++)
                {
                    ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
                    shapeDrawable.getPaint().setColor(ApplicationContextReference.getColor(mColors[i]));
                    shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                    shapeDrawable.getPaint().setAntiAlias(true);

                    ovals[i+1] = shapeDrawable;
                }
                LayerDrawable layerDrawable = new LayerDrawable(ovals);
                background = layerDrawable;
                for (int i=0; i<mRadii.length; i++)
                {
                    layerDrawable.setLayerInset(i+1,
                            (int)(dy - startX - mRadii[i]/2.0f),
                            (int)(startY - mRadii[i]/2.0f),
                            (int)(startX - mRadii[i]/2.0f),
                            (int)(dx - startY - mRadii[i]/2.0f));
                }
            }

            return background;
        }

        private boolean needToShowNotification()
        {
            return mNeedToShowNotification;
        }

        private void setNeedToShowNotification(boolean needToShowNotification)
        {
            mNeedToShowNotification = needToShowNotification;
            // Asks the owning container to redraw this page's tab icon, which calls
            // getIconDrawable again; skipped when the page has no owner.
            if (getOwner() != null) getOwner().invalidateTabIcon(LeaderboardPageFragment.this);
        }

        void onTabSelected()
        {
            setNeedToShowNotification(false);
        }
    }
}
