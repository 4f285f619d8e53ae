/*
 * Shows the My Progress tab as one vertical list of cards: a profile header, the achievements,
 * this week's activity and sleep, and one card per workout progress entry. The fragment sums
 * totals from WorkoutProgressHelper and gets weekly figures from ActivityTimeHelper. It hands
 * these, with the helper's achievements, progress array and tags, to ProgressAdapter, which picks
 * a holder type per position and a sticky section header per type. Three event handlers are
 * registered in onCreateView and removed in onDestroyView; they recompute the data and rebind the
 * list when the profile, workout model or activity bar data changes. The ActivityData instance is
 * shared by reference between fragment and adapter, while totals and arrays reach the adapter
 * through setters.
 */
package cc.moov.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.OutputGlobals;
import cc.moov.activitytracking.ActivityBarHelper;
import cc.moov.activitytracking.ActivityTimeHelper;
import cc.moov.activitytracking.events.ActivityBarDataChanged;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.events.UserProfileDataChanged;
import cc.moov.androidbridge.events.UserProfileImageChanged;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.setupdevice.MyDailyMoovIntroActivity;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.events.WorkoutModelChanged;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BadgeAchievement;
import cc.moov.sharedlib.ui.LevelAchievement;
import cc.moov.sharedlib.ui.TokenView;
import cc.moov.sharedlib.ui.WorkoutProgressHelper;
import cc.moov.sharedlib.ui.report.ScreenPage;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * As a ScreenPage it supplies a tab title and icon through getTitle and getIcon; onCreate, refresh
 * and setUserVisibleHint only defer to the base class.
 */
public class MyProgressFragment extends ScreenPage {

    /* Views */
    @BindView(R.id.view)
    RecyclerView mRecyclerView;

    /* Unbinder */
    private Unbinder mUnbinder;
    /**
     * The three handlers are kept in fields so the same instances can be passed to
     * unregisterHandler in onDestroyView.
     */
    private UserProfileDataChanged.Handler mProfileChangedHandler;
    private WorkoutModelChanged.Handler mWorkoutModelChangedHandler;
    private ActivityBarDataChanged.Handler mActivityBarDataChangedHandler;

    /* Context */
    private Context mContext;
    /**
     * Cached by getUserId after the first successful lookup; it stays null while no current user
     * with an ID is found.
     */
    private String mUserId;

    /* Data */
    private ActivityData mActivityData = new ActivityData();
    private boolean mHasworkout;
    /**
     * Sum of count over all WorkoutProgressInfo entries, rebuilt by prepareBaseWorkoutData; the
     * adapter holds a copy, so a new value only shows after setBaseWorkoutData.
     */
    private int mTotalCount;
    /**
     * Sum of time over the same entries; HeadViewHolder shows it divided by 3600 as hours.
     */
    private int mTotalTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public CharSequence getTitle() {
        return Localized.get(R.string.app_my_progress_title_all_caps);
    }


    @Override
    public int getIcon() {
        return R.drawable.ic_tabbar_myprogress;
    }

    @Override
    public void refresh(){
        super.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        // Passing false leaves attaching the view to the container to the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_my_progress, container, false);
        // Binding fills mRecyclerView, which setupContent and all three handlers below rely on;
        // the Unbinder is kept for onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);

        // Order matters: the totals and weekly data must exist before setupContent builds the
        // adapter, and ActivityData's dates stay null until prepareActivityData runs, while
        // DatViewHolder.setup dereferences them.
        prepareBaseWorkoutData();
        prepareActivityData(); //For Dat
        // calculateProgressData runs after calculateProgressBaseData, which prepareBaseWorkoutData
        // calls, and before setupContent reads achievements, progress info and tags from the
        // helper.
        WorkoutProgressHelper.calculateProgressData();
        setupContent();

        // On a profile change only the progress array is replaced, and with it the item count;
        // totals, achievements and weekly data keep their last values.
        mProfileChangedHandler = new UserProfileDataChanged.Handler() {
            @Override
            public void onEvent(UserProfileDataChanged.Parameter parameter) {
                // Notify recycler view the workout progress goal has changed
                ProgressAdapter adapter = (ProgressAdapter) mRecyclerView.getAdapter();
                adapter.setWorkoutProgress(WorkoutProgressHelper.getWorkoutProgressInfo());
                adapter.notifyDataSetChanged();
            }
        };
        UserProfileDataChanged.registerHandler(mProfileChangedHandler);

        // A workout model change reruns the whole recomputation in resetAllData, not just the
        // progress array.
        mWorkoutModelChangedHandler = new WorkoutModelChanged.Handler() {
            @Override
            public void onEvent(WorkoutModelChanged.Parameter parameter) {
                resetAllData();
            }
        };
        WorkoutModelChanged.registerHandler(mWorkoutModelChangedHandler);

        // Activity bar changes also go through resetAllData, which rebuilds the weekly
        // ActivityData in place along with the workout figures.
        mActivityBarDataChangedHandler = new ActivityBarDataChanged.Handler() {
            @Override
            public void onEvent(ActivityBarDataChanged.Parameter parameter) {
                resetAllData();
            }
        };
        ActivityBarDataChanged.registerHandler(mActivityBarDataChangedHandler);

       return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebinding every card on resume refreshes values read at bind time, such as whether a
        // device is selected for the weekly card and the user's name and avatar in the header.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the fragment's bound view field for the discarded view.
        mUnbinder.unbind();
        // Unregistering pairs with the registration in onCreateView, so a destroyed view no longer
        // receives profile, workout or activity events.
        UserProfileDataChanged.unregisterHandler(mProfileChangedHandler);
        WorkoutModelChanged.unregisterHandler(mWorkoutModelChangedHandler);
        ActivityBarDataChanged.unregisterHandler(mActivityBarDataChangedHandler);
    }


    /**
     * Returns the cached ID, or looks it up from the current user on the first call. When the user
     * or its ID is missing, it logs which link in the chain is null and sends the app to
     * gotoTheFirstPlace; it then returns null, because mUserId stays unset.
     */
    public  String getUserId() {
        if (mUserId == null) {
            User user = User.getCurrentUser();
            if (user != null && user.getUserId() != null) {
                mUserId = user.getUserId();
            } else {
                // Each flag short-circuits on the earlier null checks, so building the message
                // cannot dereference a null user or profile; for example, with no user at all
                // every flag is true.
                OutputGlobals.system_e("IA-6267 cat't get current user in myprogress fragment! " +
                                "user is null = %b, " +
                                "user.userId is null = %b, " +
                                "user.userProfile is null = %b, " +
                                "user.userProfile.userId is null = %b",
                        User.getCurrentUser() == null,
                        User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null,
                        (User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null ||
                                User.getCurrentUser().getUserProfile() == null),
                        (User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null ||
                                User.getCurrentUser().getUserProfile() == null ||
                                User.getCurrentUser().getUserProfile().getUserId() == null));
                // move to first place, to avoid crash here
                MoovApplication app = (MoovApplication) getActivity().getApplication();
                // This path needs an attached fragment, because getActivity() supplies the
                // application.
                app.gotoTheFirstPlace();
            }
        }
        return mUserId;
    }

    /**
     * Recomputes the totals, the weekly activity and the progress data in the same order as
     * onCreateView, then pushes fresh helper data to the adapter.
     */
    private void resetAllData() {
        // The adapter must already be set by setupContent; onCreateView registers the handlers
        // that call this only after setupContent has run.
        ProgressAdapter adapter = (ProgressAdapter) mRecyclerView.getAdapter();
        prepareBaseWorkoutData();
        prepareActivityData();
        WorkoutProgressHelper.calculateProgressData();
        // Arrays are fetched from the helper again after calculateProgressData. Totals go in as
        // ints because the adapter holds copies. ActivityData needs no setter, since
        // prepareActivityData updated the instance the adapter already references.
        adapter.setAchievementData(WorkoutProgressHelper.getAchievements());
        adapter.setWorkoutProgress(WorkoutProgressHelper.getWorkoutProgressInfo());
        adapter.setBaseWorkoutData(mTotalCount, mTotalTime);
        // notifyDataSetChanged also picks up a new item count when setWorkoutProgress changed the
        // array length, for example from 0 entries (4 items) to 2 entries (5 items).
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets and re-sums the totals over the helper's progress entries: entries with counts 3 and
     * 5 and times 600 and 1200 give mTotalCount 8 and mTotalTime 1800, and an empty array leaves
     * both at 0.
     */
    public void prepareBaseWorkoutData() {
        // Zeroing first matters because the loop adds to the fields and this method runs again on
        // every reset.
        mTotalCount = 0;
        mTotalTime = 0;

        // calculateProgressBaseData runs first so that the array read next reflects it.
        WorkoutProgressHelper.calculateProgressBaseData();
        WorkoutProgressHelper.WorkoutProgressInfo[] progressInfoArray = WorkoutProgressHelper.getWorkoutProgressInfo();

        for (WorkoutProgressHelper.WorkoutProgressInfo item : progressInfoArray) {
            mTotalCount += item.count;
            mTotalTime += item.time;
        }
    }

    /**
     * Fills the shared ActivityData with this week's range from Monday midnight to six days later,
     * the elapsed day count, and the active and sleep totals, all measured from the current time
     * in seconds.
     */
    public void prepareActivityData( ) {

        Calendar c = Calendar.getInstance();
        Calendar start = Calendar.getInstance();

        // Epoch seconds as an int, the unit the ActivityTimeHelper calls take.
        int current_time_in_sec = (int)(c.getTimeInMillis() / 1000L);
        int monday_midnight_in_sec = ActivityTimeHelper.midnightOfMonday(current_time_in_sec);
        // Multiplying by 1000L widens to long before the product, since epoch seconds times 1000
        // overflows an int.
        start.setTimeInMillis(monday_midnight_in_sec * 1000L);
        mActivityData.startDate = start.getTime();

        // Adding six days to Monday midnight gives the start of Sunday; Calendar.add on
        // DAY_OF_YEAR carries into the next month or year as needed.
        start.add(Calendar.DAY_OF_YEAR, 6);
        mActivityData.endDate = start.getTime();

        // The +1 counts today, so a result of 0 from daysSinceWeekStart gives dayCount 1;
        // DatViewHolder divides the active total by this for a daily average.
        mActivityData.dayCount = ActivityTimeHelper.daysSinceWeekStart(current_time_in_sec, Calendar.MONDAY) + 1;

        //get total activity in weekly
        int total = ActivityTimeHelper.totalActiveTimeInWeek(current_time_in_sec, Calendar.MONDAY);
        //get total sleep in weekly
        ActivityTimeHelper.WeeklySleepStatus sleepStatus = ActivityTimeHelper.totalSleepTimeInWeek(current_time_in_sec, Calendar.MONDAY);

        // Sleep count and total are kept apart so the card can average sleep over sleepCount
        // rather than over dayCount.
        mActivityData.sleepCount = sleepStatus.total_sleep_count;
        mActivityData.totalSleep = sleepStatus.total_sleep_in_week;
        mActivityData.totalActive = total;
    }

    /**
     * Builds the adapter from the helper's current arrays and the fragment's totals and
     * ActivityData. The sticky header decoration takes the same adapter, so header IDs and item
     * positions come from one source.
     */
    public void setupContent() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ProgressAdapter adapter = new ProgressAdapter(
                mContext,
                WorkoutProgressHelper.getAchievements(),
                WorkoutProgressHelper.getWorkoutProgressInfo(),
                WorkoutProgressHelper.getTags(),
                mTotalCount, mTotalTime, mActivityData
        );
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
    }

    /**
     * Weekly figures shared by reference: the fragment fills them in prepareActivityData and
     * DatViewHolder reads them. Times are in seconds, as DatViewHolder divides them by 60 for
     * minutes and passes averages to alternativeTimeFromSeconds. The dates are null until first
     * filled.
     */
    public static class ActivityData {
        public Date startDate;
        public Date endDate;
        public int totalActive = 0;
        public int totalSleep = 0;
        public int sleepCount = 0;
        public int dayCount = 0;
    }

    /**
     * Lays items out as the head card at position 0, achievements at 1 and weekly activity at 2.
     * From position 3 on there is one workout card per progress entry, or a single workout card
     * showing its placeholder when there are none.
     */
    static class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> implements StickyRecyclerHeadersAdapter<ProgressAdapter.ViewHolder> {


        /**
         * Head, achievement and activity cards, which are always present whatever the data.
         */
        private static final int STATIC_ITEMS_COUNT = 3;

        private static final int ITEM_VIEW_TYPE_HEAD = 0;
        private static final int ITEM_VIEW_TYPE_ARCHIEVEMENT = 1;
        private static final int ITEM_VIEW_TYPE_DAT = 2;
        private static final int ITEM_VIEW_TYPE_WORKOUT = 3;

        private static final int COUNT_ITEM_VIEW_TYPE = 4;

        private ActivityData mActivityData;
        private WorkoutProgressHelper.AchievementItem[] mAchievements;
        private int mTotalCount;
        private int mTotalTime;
        private WorkoutProgressHelper.WorkoutProgressInfo[] mProgressData;
        private int[] mTags;
        /**
         * Cached item count, recomputed only in setWorkoutProgress.
         */
        private int mItemSize;

        /**
         * Position of the first workout card; onBindViewHolder subtracts it from the position to
         * index mProgressData.
         */
        private int mWorkoutProgressStartPos;

        /**
         * One view type per fixed position; its last entry, WORKOUT, also covers every later
         * position in getItemViewType.
         */
        private List<Integer> mTypeList;

        /**
         * The setters run before mTypeList exists, which works because they touch only data
         * fields; setWorkoutProgress needs a non-null array to size the list.
         */
        public ProgressAdapter(Context context, WorkoutProgressHelper.AchievementItem[] achievementItems, WorkoutProgressHelper.WorkoutProgressInfo[] workoutProgressInfos,
                               int[] tags, int totalCount, int totalTime, ActivityData activityData) {
            setActivityData(activityData);
            setAchievementData(achievementItems);
            setBaseWorkoutData(totalCount, totalTime);
            setWorkoutProgress(workoutProgressInfos);
            mTags = tags;

            mTypeList = new ArrayList<>();
            mTypeList.add(ITEM_VIEW_TYPE_HEAD);
            mTypeList.add(ITEM_VIEW_TYPE_ARCHIEVEMENT);
            mTypeList.add(ITEM_VIEW_TYPE_DAT);
            // Taken before WORKOUT is added, so it equals 3, the index that entry gets.
            mWorkoutProgressStartPos = mTypeList.size();
            mTypeList.add(ITEM_VIEW_TYPE_WORKOUT);
        }

        public void setActivityData(ActivityData settings) {
            mActivityData = settings;
        }

        public void setAchievementData(WorkoutProgressHelper.AchievementItem[] items) {
            mAchievements = items;
        }

        public void setBaseWorkoutData(int totalCount, int totalTime) {
            mTotalCount = totalCount;
            mTotalTime = totalTime;
        }

        /**
         * For example, 5 entries give 3 + 5 = 8 items, while 0 entries give 4, so one workout card
         * can show its placeholder.
         */
        public void setWorkoutProgress(WorkoutProgressHelper.WorkoutProgressInfo[] data) {
            mProgressData = data;
            if (mProgressData.length > 0) {
                mItemSize = STATIC_ITEMS_COUNT + mProgressData.length;
            } else {
                // Stands for the "empty" element when mProgressData is empty
                mItemSize = STATIC_ITEMS_COUNT + 1;
            }
        }

        // Update the content of the ViewHolders as they scroll on and off the screen
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Switching on the holder's own view type keeps each cast matched to the holder that
            // onCreateViewHolder made for that type.
            switch (holder.getItemViewType()) {
                case ITEM_VIEW_TYPE_HEAD: {
                    ((HeadViewHolder) holder).setup(mTotalCount, mTotalTime, mTags);
                    break;
                }
                case ITEM_VIEW_TYPE_ARCHIEVEMENT: {
                    ((AchievementViewHolder) holder).setup(mAchievements);
                    break;
                }
                case ITEM_VIEW_TYPE_DAT: {
                    ((DatViewHolder) holder).setup(mActivityData);
                    break;
                }
                case ITEM_VIEW_TYPE_WORKOUT: {
                    WorkoutViewHolder v = (WorkoutViewHolder) holder;

                    // With an empty array the single position 3 gets null, which
                    // WorkoutViewHolder.setup turns into the placeholder.
                    if (mProgressData.length > 0) {
                        // For example, position 5 minus start 3 reads mProgressData[2]; positions
                        // run up to mItemSize - 1, that is 3 + length - 1, so the index stays
                        // inside the array.
                        int idx = position - mWorkoutProgressStartPos;
                        v.setup(mProgressData[idx]);
                    } else {
                        // mProgressData is empty
                        v.setup(null);
                    }
                    break;
                }
                default: {
                    break;
                }

            }
        }

        // Return the number of items in the data set
        @Override
        public int getItemCount() {
            return mItemSize;
        }

        // Return the view type of the item at position for the purposes of view recycling
        @Override
        public int getItemViewType(int position) {
            // With four entries in mTypeList, position 6 maps to the last entry, WORKOUT, as do
            // all positions from 3 on.
            return (position >= mTypeList.size()) ?
                    mTypeList.get(mTypeList.size() - 1) : mTypeList.get(position);
        }

        // Inflate view based on type
        @Override
        public ProgressAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The default case would return null, but getItemViewType only yields the four type
            // constants handled below.
            ViewHolder holder = null;
            View view = null;
            switch (viewType) {
                case ITEM_VIEW_TYPE_HEAD: {
                    view = inflater.inflate(R.layout.view_my_progress_head, parent, false);
                    holder = new HeadViewHolder(view);
                    break;
                }
                case ITEM_VIEW_TYPE_ARCHIEVEMENT: {
                    view = inflater.inflate(R.layout.view_my_progress_card_achievement, parent, false);
                    holder = new AchievementViewHolder(view);
                    break;
                }
                case ITEM_VIEW_TYPE_DAT: {
                    view = inflater.inflate(R.layout.view_my_progress_card_dat, parent, false);
                    holder = new DatViewHolder(view);
                    break;
                }
                case ITEM_VIEW_TYPE_WORKOUT: {
                    view = inflater.inflate(R.layout.view_my_progress_card_workout, parent, false);
                    holder = new WorkoutViewHolder(view);
                    break;
                }
                default: {
                    break;
                }
            }
            return holder;
        }

        @Override
        public long getHeaderId(int position) {
            // the position 0 is not needed
            int viewType = getItemViewType(position);
            // Positions with equal IDs share one sticky header, so all workout cards use ID 3
            // under one title; the head card returns -1 instead of its type 0.
            return viewType != ITEM_VIEW_TYPE_HEAD ? viewType : -1;
        }

        @Override
        public void onBindHeaderViewHolder(ViewHolder viewholder, int position) {
            // The switch compares the view type of the position with the view type constants, so
            // every workout card maps to the workout section title.
            SectionHeaderViewHolder holder = (SectionHeaderViewHolder) viewholder;
            // Stays empty for any type not listed below, such as the head card.
            String headerText = "";
            switch (getItemViewType(position)) {
                case ITEM_VIEW_TYPE_ARCHIEVEMENT: {
                    headerText = Localized.get(R.string.app_my_progress_achievements_title);
                    break;
                }
                case ITEM_VIEW_TYPE_DAT: {
                    headerText = Localized.get(R.string.app_my_progress_activity_this_week_title);
                    break;
                }
                case ITEM_VIEW_TYPE_WORKOUT: {
                    headerText = Localized.get(R.string.app_my_progress_workout_progress_title);
                    break;
                }
                default: {
                    break;
                }
            }
            holder.dateLabel.setText(headerText);
        }

        @Override
        public ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // One header layout serves all sections; onBindHeaderViewHolder only changes its label
            // text.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_my_progress_section_header, parent, false);
            return new SectionHeaderViewHolder(view);
        }

        /**
         * Shows this week's activity card when a device is selected; otherwise it shows the setup
         * card, whose click opens the intro activity.
         */
        class DatViewHolder extends ViewHolder {

            @BindView(R.id.date_range)
            TextView dateRange;

            @BindView(R.id.metric_number)
            TextView metricNumber;

            @BindView(R.id.metricUnit)
            TextView metricUnit;

            @BindView(R.id.progress_bar)
            ProgressBar progressBar;

            @BindView(R.id.goal_text)
            TextView goalText;

            @BindView(R.id.list_view)
            LinearLayout listView;

            @BindView(R.id.card)
            ViewGroup card;

            @BindView(R.id.dat_setup_card)
            ViewGroup placeholder;

            @BindView(R.id.motion_tag)
            TextView mMotionTag;

            @BindView(R.id.text)
            TextView mDatSetupText;


            DatViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // Set once per holder, since the click target and intent do not depend on bound
                // data.
                placeholder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), MyDailyMoovIntroActivity.class);
                        v.getContext().startActivity(intent);
                    }
                });

                // Both texts are parsed markup from localized strings and never change, so they
                // are set here rather than in setup.
                mMotionTag.setText(SMLParser.parse(Localized.get(R.string.app_home_screen_cards_info_motion)));
                mDatSetupText.setText(SMLParser.parse(Localized.get(R.string.app_home_screen_dat_setup_dat_description)));
            }

            /**
             * Requires prepareActivityData to have filled settings, because the dates are
             * dereferenced whenever a device is selected.
             */
            public  void setup(ActivityData settings) {

                // No device selected: show the setup card instead
                if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
                    card.setVisibility(View.GONE);
                    placeholder.setVisibility(View.VISIBLE);
                } else {
                    card.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.GONE);

                    // The dates go to DateFormatter as epoch seconds, hence the division of
                    // milliseconds by 1000.
                    dateRange.setText(String.format("%s - %s",
                            DateFormatter.shortMonthDayYear((int)(settings.startDate.getTime() / 1000L)),
                            DateFormatter.shortMonthDayYear((int)(settings.endDate.getTime() / 1000L))));

                    // Converts seconds to whole minutes, as the 1000L factors cancel; for example,
                    // 5400 seconds show as 90.
                    int timeInMin = (int)((settings.totalActive * 1000L) / (60 * 1000L));

                    metricNumber.setText(String.valueOf(timeInMin));
                    metricUnit.setText(Localized.get(R.string.app_my_progress_activity_this_week_active_minutes));

                    // The weekly target is seven times the daily constant and is compared in the
                    // same unit as totalActive.
                    int total_target = ActivityBarHelper.TARGET_ACTIVE_TIME_PER_DAY * 7;

                    // Integer percent of the weekly target: an active total equal to a quarter of
                    // total_target sets 25.
                    progressBar.setProgress((settings.totalActive * 100) / total_target);
                    // Appends the weekly target converted to minutes the same way as timeInMin.
                    goalText.setText(Localized.get(R.string.android_app_my_progress_activity_this_week_weekly_goal) +
                            (int)((total_target * 1000L) / (60 * 1000L)));

                    Context context = listView.getContext();
                    // Rows are rebuilt on each bind because a recycled holder keeps the rows it
                    // added last time.
                    listView.removeAllViews();

                    MyProgressDetailRow row = new MyProgressDetailRow(context);
                    row.setTitle(Localized.get(R.string.app_my_progress_activity_this_week_average_active_minutes_per_dauy));
                    // Integer division floors the daily average; a dayCount of 0, as in a
                    // never-filled ActivityData, shows a dash instead of dividing by zero.
                    if (settings.dayCount > 0) {
                        row.setContent(UnitHelper.alternativeTimeFromSeconds(settings.totalActive / settings.dayCount));
                    } else {
                        row.setContent("-");
                    }
                    listView.addView(row);

                    row = new MyProgressDetailRow(context);
                    row.setTitle(Localized.get(R.string.app_my_progress_activity_this_week_average_sleep_per_night));
                    // Averages sleep over sleepCount, so 100800 seconds across 4 gives 25200 per
                    // entry; with a count of 0 a dash is shown.
                    if (settings.sleepCount > 0) {
                        row.setContent(UnitHelper.alternativeTimeFromSeconds(settings.totalSleep / settings.sleepCount));
                    } else {
                        row.setContent("-");
                    }
                    listView.addView(row);
                }
            }
        }

        /**
         * Features the last achievement in a coloured head block and lists every achievement below
         * it, or shows the placeholder when there are none.
         */
        class AchievementViewHolder extends ViewHolder {

            @BindView(R.id.head_block)
            FrameLayout headBlock;

            @BindView(R.id.head_block_background)
            View headBlockBackground;

            @BindView(R.id.list_view)
            LinearLayout listView;

            @BindView(R.id.card)
            ViewGroup card;

            @BindView(R.id.my_progress_placeholder)
            RelativeLayout placeholder;

            AchievementViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void setup(WorkoutProgressHelper.AchievementItem[] items) {
                Context context = listView.getContext();
                // Cleared before the empty check, so a recycled holder never keeps stale rows even
                // behind the placeholder.
                listView.removeAllViews();

                if (items.length < 1) {
                    card.setVisibility(View.GONE);
                    placeholder.setVisibility(View.VISIBLE);
                } else {
                    card.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.GONE);

                    int count = items.length;
                    // current one is always the last element
                    WorkoutProgressHelper.AchievementItem current = items[count - 1];
                    int workout_type = current.workout_type;

                    // Removing the previous block first stops a recycled holder from stacking
                    // blocks.
                    headBlock.removeAllViews();
                    RelativeLayout block = null;

                    // Type 0 builds a badge with number, title and unit, and type 1 a level block
                    // with number and workout title; any other type leaves block null, so only the
                    // background colour changes.
                    switch (current.type) {
                        case 0: {
                            BadgeAchievement badge = new BadgeAchievement(context);

                            // The cast drops any fraction, so 12.7 shows as 12.
                            badge.metricText.setText(String.valueOf((int) current.number));
                            badge.subTitleText.setText(Localized.get(R.string.app_my_progress_achievements_badge_description_and_unit,
                                    current.progress_title, current.unit.toUpperCase()));

                            WorkoutInformation.setWhiteWorkoutIconForTextView(badge.workoutIcon, workout_type, 0);

                            block = badge;
                            break;
                        }
                        case 1: {
                            LevelAchievement level = new LevelAchievement(context);

                            level.metricText.setText(String.valueOf((int) current.number));
                            level.lowerText = WorkoutInformation.titleForWorkoutType(current.workout_type,
                                    current.workout_program);

                            block = level;
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                    // change block background color
                    headBlockBackground.setBackgroundColor(WorkoutInformation.colorForWorkoutType(workout_type, current.workout_program));

                    if (block != null) {
                        headBlock.addView(block);
                    }

                    // Rows are read backwards, so with three items they show items[2], items[1],
                    // items[0], and the first row repeats the featured achievement.
                    for (int i = 0; i < count; i++) {
                        WorkoutProgressHelper.AchievementItem item = items[count - i - 1];
                        MyProgressDetailRow row = new MyProgressDetailRow(context);

                        // Type 1 reads as a level reached with the workout title; every other type
                        // reads as a completed count with its unit.
                        String description = item.type == 1 ?
                                Localized.get(R.string.app_my_progress_achievements_level_achievement, (int)item.number,
                                        WorkoutInformation.titleForWorkoutType(item.workout_type, item.workout_program)) :
                                Localized.get(R.string.app_my_progress_achievements_achievements_completed, String.valueOf((int) item.number) +  " " + item.unit);

                        WorkoutInformation.setWorkoutIconForTextView(row.getIcon(), item.workout_type, item.workout_program);
                        row.setTitle(description);
                        // start_time goes in as epoch seconds, the unit this class passes to
                        // shortMonthDayYear elsewhere.
                        row.setContent(DateFormatter.shortMonthDayYear((int) item.start_time));
                        listView.addView(row);
                    }
                }
            }
        }

        /**
         * Shows the user's avatar, name, total workout count and hours, plus a token for each
         * workout type with a positive tag count; it keeps name and avatar current while the view
         * is attached.
         */
        class HeadViewHolder extends ViewHolder {
            @BindView(R.id.profile_image)
            ImageView profileImage;

            @BindView(R.id.left_metric)
            TextView leftMetric;

            @BindView(R.id.right_metric)
            TextView rightMetric;

            @BindView(R.id.username)
            TextView username;

            @BindView(R.id.token_list_view)
            FlowLayout tokenListView;

            /**
             * Held in fields so the attach listener can register and unregister the same
             * instances.
             */
            UserProfileDataChanged.Handler dataChangedHandler;
            UserProfileImageChanged.Handler imageChangedHandler;


            HeadViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                dataChangedHandler = new UserProfileDataChanged.Handler() {
                    @Override
                    public void onEvent(UserProfileDataChanged.Parameter parameter) {
                        User user = User.getCurrentUser();
                        // Both handlers skip the update when the user or profile is missing.
                        if (user != null && user.getUserProfile() != null) {
                            username.setText(user.getUserProfile().getName());
                        }
                    }
                };

                imageChangedHandler = new UserProfileImageChanged.Handler() {
                    @Override
                    public void onEvent(UserProfileImageChanged.Parameter parameter) {
                        User user = User.getCurrentUser();
                        if (user != null && user.getUserProfile() != null) {
                            profileImage.setImageBitmap(user.getUserProfile().getAvatar());
                        }
                    }
                };
                // Registering only while attached keeps holders that are off screen from receiving
                // profile events; a holder may attach and detach many times, and each register
                // pairs with an unregister.
                itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        UserProfileDataChanged.registerHandler(dataChangedHandler);
                        UserProfileImageChanged.registerHandler(imageChangedHandler);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        UserProfileDataChanged.unregisterHandler(dataChangedHandler);
                        UserProfileImageChanged.unregisterHandler(imageChangedHandler);
                    }
                });
            }

            public void setup(int totalCount, int totalTime, int[] tags) {
                leftMetric.setText(String.valueOf(totalCount));
                // Converts totalTime to hours with one decimal, so 5400 gives 1.5; the 1.0 factor
                // makes the division floating point.
                rightMetric.setText(String.format("%.1f", (totalTime * 1000L * 1.0 / (60 * 60 * 1000L)) ));

                // Unlike the handlers, setup assumes that a current user with a profile exists.
                profileImage.setImageBitmap(User.getCurrentUser().getUserProfile().getAvatar());

                username.setText(User.getCurrentUser().getUserProfile().getName());

                // Old tokens are removed because a recycled holder keeps its children.
                tokenListView.removeAllViews();

                // Workout types 0 to 5 are checked by index, so tags needs at least six entries; a
                // type with a count of 0 or less gets no token.
                for (int i = 0; i < 6; i++) {

                    if (tags[i] > 0) {
                        String text = WorkoutInformation.workoutCountTextForWorkoutType(i, tags[i]);
                        TokenView tokenView = new TokenView(itemView.getContext());

                        tokenView.setText(text);
                        tokenView.setColor(WorkoutInformation.colorForWorkoutType(i, 0));
                        tokenView.setIcon(WorkoutInformation.iconCharSequenceForWorkoutType(i, 0,16));

                        // Set margins
                        FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
                        // Four times the one-dp dimension, so each side gets a 4 dp margin at any
                        // density.
                        int extraMargin = (int) (itemView.getResources().getDimension(R.dimen.dp_1) * 4f);
                        layoutParams.setMarginStart(extraMargin);
                        layoutParams.setMarginEnd(extraMargin);
                        layoutParams.setMargins(extraMargin, extraMargin, extraMargin, extraMargin);

                        tokenView.setLayoutParams(layoutParams);

                        tokenListView.addView(tokenView);
                    }
                }
            }
        }

        /**
         * Shows one workout entry's progress toward its next goal, or the placeholder for the null
         * entry bound when there is no progress data.
         */
        class WorkoutViewHolder extends ViewHolder {
            @BindView(R.id.workout_icon)
            TextView workoutIcon;

            @BindView(R.id.workout_name)
            TextView workoutName;

            @BindView(R.id.workout_count)
            TextView workoutCount;

            @BindView(R.id.metric_number)
            TextView metricNumber;

            @BindView(R.id.metricUnit)
            TextView metricUnit;

            @BindView(R.id.progress_bar)
            ProgressBar progressBar;

            @BindView(R.id.goal_text)
            TextView goalText;

            @BindView(R.id.head_block)
            LinearLayout headBlock;

            @BindView(R.id.head_block_background)
            View headBlockBackground;

            @BindView(R.id.card)
            ViewGroup card;

            @BindView(R.id.my_progress_placeholder)
            RelativeLayout placeholder;

            WorkoutViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void setup(WorkoutProgressHelper.WorkoutProgressInfo progressInfo) {

                if (progressInfo == null) {
                    card.setVisibility(View.GONE);
                    placeholder.setVisibility(View.VISIBLE);
                } else {
                    card.setVisibility(View.VISIBLE);
                    placeholder.setVisibility(View.GONE);

                    int workout_type = progressInfo.workout_type;

                    // Colour and icon are chosen by workout type with program 0.
                    headBlockBackground.setBackgroundColor(WorkoutInformation.colorForWorkoutType(workout_type, 0));
                    WorkoutInformation.setWhiteWorkoutIconForTextView(workoutIcon, workout_type, 0);
                    workoutName.setText(progressInfo.title);
                    workoutCount.setText(UnitHelper.workoutCountWithUnit(progressInfo.count));

                    // Only the first space-separated token is shown, so "12 km" shows 12, while
                    // the unit comes from count_unit.
                    metricNumber.setText(String.valueOf(progressInfo.goal_progress.current_progress.split(" ")[0]));
                    metricUnit.setText(progressInfo.count_unit);

                    // Scales a fraction to percent and truncates, so 0.45 becomes 45.
                    progressBar.setProgress((int) (progressInfo.goal_progress.progress_percentage * 100f));
                    // next_goal is truncated to an int for the goal text.
                    goalText.setText(Localized.get(R.string.app_my_progress_workout_progress_next_goal, (int) progressInfo.goal_progress.next_goal));
                }
            }
        }

        /**
         * Holds the title view of a sticky section header; onCreateHeaderViewHolder makes it and
         * onBindHeaderViewHolder sets its text.
         */
        class SectionHeaderViewHolder extends ViewHolder {
            @BindView(R.id.date_label)
            TextView dateLabel;

            SectionHeaderViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * A common base lets one adapter type return all five holder kinds, which are cast back by
         * view type.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
