/*
 * Home screen page that reads a JSON list of card descriptions from a raw resource, shows each
 * entry as a card in a RecyclerView, and adds a bar of icons that scroll the list to chosen cards.
 * setupContent parses the config into string-keyed maps, gives them to HomeScreenListAdapter, and
 * then builds the quick-link bar from the same list, so the icon tags match adapter positions. The
 * adapter maps each entry's "type" to a holder whose setup fills the card from its map. DatCard
 * and RecentCard also register event handlers that refill them when tracking or workout data
 * changes. Views must be bound before setupContent runs, and onResume rebinds every card after it
 * starts a background sync.
 */
package cc.moov.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.OutputGlobals;
import cc.moov.activitytracking.ActivityAchievementProgressGraph;
import cc.moov.activitytracking.ActivityBarHelper;
import cc.moov.activitytracking.ActivityDailyActivity;
import cc.moov.activitytracking.events.ActivityBarDataChanged;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.events.BleActivityDataLastSyncTimeChangedEvent;
import cc.moov.androidbridge.events.BleActivityTrackingPausedChangedEvent;
import cc.moov.common.Localized;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.setupdevice.MyDailyMoovIntroActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.DateFormatter;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.models.BodyweightWorkoutSpecificData;
import cc.moov.sharedlib.models.BoxingWorkoutSpecificData;
import cc.moov.sharedlib.models.CyclingWorkoutLocalCache;
import cc.moov.sharedlib.models.RunningWorkoutLocalCache;
import cc.moov.sharedlib.models.SwimmingWorkoutSpecificData;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.models.events.WorkoutModelChanged;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.report.ScreenPage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeScreenOldFragment extends ScreenPage implements View.OnClickListener {

  public static final String TAG = HomeScreenOldFragment.class.getSimpleName();

  /**
   * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
   * views.
   */
  private Unbinder mUnbinder;

  @BindView(R.id.home_screen_list_view)
  RecyclerView mListView;

  @BindView(R.id.home_screen_quick_link_bar)
  LinearLayout mQuickLinkBar;

  /**
   * The hosting activity, saved in onCreateView; setupContent and buildQuickLinkBar use it to
   * create icons and the adapter.
   */
  private Context mContext;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // A missing user or profile is only logged, and the view is still built. The first logged flag
    // shows whether a saved bundle holds the marker set in onSaveInstanceState, which tells a
    // recreated fragment from a fresh one.
    if (null == User.getCurrentUser() || null == User.getCurrentUser().getUserProfile()) {
      OutputGlobals.system_e("IA-7121 can't get current user in home screen fragment! has savedInstanceState: %b, user is null = %b, user.userProfile is null = %b",
          null != savedInstanceState && savedInstanceState.getBoolean("onSaveInstanceState called",
              false), null == User.getCurrentUser(),
          null == User.getCurrentUser() || null == User.getCurrentUser().getUserProfile());
    }
    mContext = getActivity();

    final View view = inflater.inflate(R.layout.fragment_home_screen, container, false);
    // Binding has to come before setupContent, which uses mListView and mQuickLinkBar.
    mUnbinder = ButterKnife.bind(this, view);

    setupContent();
    return view;
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // onCreateView reads this marker back when it logs a missing user.
    outState.putBoolean("onSaveInstanceState called", true);
  }

  @Override
  public void onResume() {
    super.onResume();
    OutputGlobals.default_("IA-5835 onResume nativeStartBackgroundSync");
    DatDeviceManagerBridge.nativeStartBackgroundSync();
    // Rebinds every card so the DAT and recent cards show data that changed while the page was
    // paused; the adapter exists because setupContent ran in onCreateView.
    mListView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public CharSequence getTitle() {
    return Localized.get(R.string.android_app_home_screen_title);
  }

  @Override
  public int getIcon() {
    return R.drawable.ic_tabbar_activities;
  }

  /**
   * Adds one home icon and then one icon per workout category to mQuickLinkBar. Each icon's
   * Integer tag is the adapter position that onClick scrolls to. Category positions are offsets
   * from the first "program" card in homeCard.
   */
  public void buildQuickLinkBar(final List<Map<String, Object>> homeCard) {
    int index = 0;
    int cardIndex = 0;

    /* @formatter:off */
    // pairs of {workout type, list position offset}
    int [][]listIndex = {
        {0, 1},
        {1, 2},
        {2, 3},
        {4, 4},
        {3, 5}
    };
    // This table is used when HR workouts are disabled. Its last two entries share offset 3, so
    // both of those icons scroll to the same card.
    int [][]listIndex_no_hr = {
        {0, 0},
        {1, 1},
        {2, 2},
        {4, 3},
        {3, 3}
    };
    /* @formatter:on */
    
    if (!BuildConfiguration.HR_WORKOUT_ENABLED) {
      listIndex = listIndex_no_hr;
    }

    // Icons are square, button_size on each side, and they all share one params object.
    int width = (int) getResources().getDimension(R.dimen.button_size);
    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);

    // cardIndex ends as the position of the first entry whose type is "program", and entries
    // without a "type" key are counted too. If no such entry exists, cardIndex equals
    // homeCard.size(). For example, the list tips, dat, recent, program gives 3.
    for (final Map<String, Object> card : homeCard) {
      if (!card.containsKey("type") || !card.get("type").equals("program")) {
        cardIndex ++;
      } else {
        break;
      }
    }

    //add home button as first one
    final ImageView bar_item = new ImageView(mContext);
    bar_item.setImageResource(R.drawable.ic_home_circle);
    // Tag 0 scrolls to the top of the list.
    bar_item.setTag(0);
    bar_item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    mQuickLinkBar.addView(bar_item);
    bar_item.setLayoutParams(params);
    bar_item.setOnClickListener(this);

    for (final int[] pair : listIndex) {
      index = pair[1];
      final int category = pair[0];

      final ImageView bar_item2 = new ImageView(mContext);
      bar_item2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      // The first value of each pair chooses the workout icon.
      bar_item2.setImageDrawable(WorkoutInformation.iconForWorkoutType(category));
      bar_item2.setOnClickListener(this);
      // Example: with HR enabled and cardIndex 3, the pair {4, 4} gives tag 7.
      bar_item2.setTag(index + cardIndex);
      mQuickLinkBar.addView(bar_item2);
      bar_item2.setLayoutParams(params);
    }
  }

  @Override
  public void onClick(final View v) {
    // Only the quick-link icons carry Integer tags, so any other clicked view is ignored.
    if (v instanceof ImageView && v.getTag() instanceof Integer) {
      final int pos = (int) v.getTag();
      // The scroll is posted to the list's queue. The null check covers the case where
      // onDestroyView has unbound the field before the task runs.
      mListView.post(new Runnable() {
        @Override
        public void run() {
          if (mListView != null) {
            mListView.smoothScrollToPosition(pos);
          }
        }
      });
    }
  }

  /**
   * Chooses the internal config when HR workouts are enabled and the old one otherwise, then
   * parses it with Gson into a list of maps. Inside these maps Gson stores JSON numbers as Double,
   * which is why ProgramCard casts "program" and "workout" to Double.
   */
  public void setupContent() {
    // The old config is opened on both paths and closed in the finally block; the chosen stream is
    // closed through the reader.
    final InputStream is_old = getResources().openRawResource(R.raw.home_config_old);
    InputStream is;
    if (BuildConfiguration.HR_WORKOUT_ENABLED) {
      is = getResources().openRawResource(R.raw.home_config_internal);
    } else {
      is = is_old;
    }

    Reader reader = new InputStreamReader(is);

    final Gson gson = new Gson();
    final List<Map<String, Object>> map;
    try {
      map = gson.fromJson(reader, new TypeToken<List<Map<String, Object>>>() {}.getType());
    } finally {
      try {
        reader.close();
      } catch (final IOException e) {
      }
      try {
        is_old.close();
      } catch (final IOException e) {
      }
    }

    mListView.setLayoutManager(new LinearLayoutManager(mContext));
    final HomeScreenListAdapter adapter = new HomeScreenListAdapter(mContext, map);
    mListView.setAdapter(adapter);
    // With no item animator, the notifyDataSetChanged in onResume redraws the cards without change
    // animations.
    mListView.setItemAnimator(null);
    // This runs after the adapter is set and uses the same parsed list, so icon tags line up with
    // adapter positions.
    buildQuickLinkBar(map);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound view fields, including mListView, which a pending scroll task checks for
    // null.
    mUnbinder.unbind();
  }

  /**
   * Keeps its own copy of the card list. Each position's "type" string chooses the view type, the
   * layout and the holder class.
   */
  static class HomeScreenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // ViewType define
    private static final int ITEM_VIEW_TYPE_TIPS = 0;
    private static final int ITEM_VIEW_TYPE_DAT = 1;
    private static final int ITEM_VIEW_TYPE_RECENT = 2;
    private static final int ITEM_VIEW_TYPE_POPULAR = 3;
    private static final int ITEM_VIEW_TYPE_PROGRAM = 4;
    private static final int ITEM_VIEW_TYPE_COUNT = 5;

    private final ArrayList<Map<String, Object>> mData;
    private Context mContext;

    HomeScreenListAdapter(final Context context, final List<Map<String, Object>> data) {
      mContext = context;
      // Copying the list means later changes to the caller's list do not shift adapter positions.
      mData = new ArrayList<>(data);

      // This handler only logs the device id carried by the event. A new handler is registered
      // each time an adapter is constructed.
      BleActivityTrackingPausedChangedEvent.registerHandler(new BleActivityTrackingPausedChangedEvent.Handler() {
        @Override
        public void onEvent(final BleActivityTrackingPausedChangedEvent.Parameter parameter) {
          OutputGlobals.temp(">>>>BleActivityTrackingPausedChangedEvent fired: " + parameter.central_device_id);
        }
      });
    }

    @Override
    public int getItemCount() {
      return mData.size();
    }

    @Override
    public int getItemViewType(final int position) {
      // An unknown type keeps -1, and onCreateViewHolder returns null for it. A map with no "type"
      // makes the switch throw NullPointerException, because Java's switch on a null String
      // throws.
      int itemViewType = -1;
      final Map<String, Object> map = mData.get(position);
      switch ((String) map.get("type")) {
        case "tips":
          itemViewType = ITEM_VIEW_TYPE_TIPS;
          break;
        case "dat":
          itemViewType = ITEM_VIEW_TYPE_DAT;
          break;
        case "recent":
          itemViewType = ITEM_VIEW_TYPE_RECENT;
          break;
        case "popular":
          itemViewType = ITEM_VIEW_TYPE_POPULAR;
          break;
        case "program":
          itemViewType = ITEM_VIEW_TYPE_PROGRAM;
          break;
      }
      return itemViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
      View convertView = null;
      RecyclerView.ViewHolder viewHolder = null;
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // POPULAR and PROGRAM inflate the same layout; they differ only in their holder's setup.
      switch (viewType) {
        case ITEM_VIEW_TYPE_TIPS: {
          convertView = inflater.inflate(R.layout.view_homescreen_card_tips, parent, false);
          viewHolder = new TipsCard(convertView);
          break;
        }
        case ITEM_VIEW_TYPE_DAT: {
          convertView = inflater.inflate(R.layout.view_homescreen_card_dat, parent, false);
          viewHolder = new DatCard(convertView);
          break;
        }
        case ITEM_VIEW_TYPE_RECENT: {
          convertView = inflater.inflate(R.layout.view_homescreen_card_recent, parent, false);
          viewHolder = new RecentCard(convertView);
          break;
        }
        case ITEM_VIEW_TYPE_POPULAR: {
          convertView = inflater.inflate(R.layout.view_homescreen_card, parent, false);
          viewHolder = new PopularCard(convertView);
          break;
        }
        case ITEM_VIEW_TYPE_PROGRAM: {
          convertView = inflater.inflate(R.layout.view_homescreen_card, parent, false);
          viewHolder = new ProgramCard(convertView);
          break;
        }

      }

      return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
      // The type comes from the holder itself, and each case casts to the holder class that
      // onCreateViewHolder built for that type.
      final int viewType = viewHolder.getItemViewType();
      switch (viewType) {
        case ITEM_VIEW_TYPE_TIPS: {
          ((TipsCard) viewHolder).setup(mData.get(position));
          break;
        }
        case ITEM_VIEW_TYPE_DAT: {
          ((DatCard) viewHolder).setup(mData.get(position));
          break;
        }
        case ITEM_VIEW_TYPE_RECENT: {
          ((RecentCard) viewHolder).setup(mData.get(position));
          break;
        }
        case ITEM_VIEW_TYPE_POPULAR: {
          ((PopularCard) viewHolder).setup(mData.get(position));
          break;
        }
        case ITEM_VIEW_TYPE_PROGRAM: {
          ((ProgramCard) viewHolder).setup(mData.get(position));
          break;
        }

      }

    }

    // TipsCard
    class TipsCard extends RecyclerView.ViewHolder {

      TipsCard(final View itemView) {
        super(itemView);
      }

      /**
       * Collapses the card to zero height, so tips entries take no space; the map is never read.
       */
      public void setup(final Map<String, Object> card) {
        final ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.height = 0;
      }
    }

    // DatCard
    class DatCard extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
      @BindView(R.id.home_screen_dat_metric_number)
      TextView datMetricNumber;
      @BindView(R.id.achievement_progress)
      ActivityAchievementProgressGraph achievementProgress;
      @BindView(R.id.home_screen_dat_sync_text)
      TextView datSyncText;

      @BindView(R.id.dat_block)
      ViewGroup datBlock;
      @BindView(R.id.dat_setup_card)
      ViewGroup datSetupCard;

      BleActivityDataLastSyncTimeChangedEvent.Handler mLastSyncTimeChangedHandler;
      ActivityBarDataChanged.Handler mActivityDataChangedHandler;
      /**
       * Supplies the day's total active time used by setup.
       */
      ActivityBarHelper mActivityHelper;

      DatCard(final View itemView) {
        super(itemView);

        // Binding must happen before init and setup, because both read the bound fields.
        ButterKnife.bind(this, itemView);
        mActivityHelper = ActivityBarHelper.getSingleton();

        init(itemView);
      }

      public void init(final View itemView) {
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        // When the last sync time changes, only the sync line is updated, not the whole card.
        mLastSyncTimeChangedHandler = new BleActivityDataLastSyncTimeChangedEvent.Handler() {
          @Override
          public void onEvent(final BleActivityDataLastSyncTimeChangedEvent.Parameter parameter) {
            OutputGlobals.temp(">>>> BleActivityDataLastSyncTimeChangedEvent fired: " + parameter.last_sync_time);
            setSyncText(parameter.last_sync_time);
          }
        };

        BleActivityDataLastSyncTimeChangedEvent.registerHandler(mLastSyncTimeChangedHandler);

        // refresh the card when the activity data changes
        mActivityDataChangedHandler = new ActivityBarDataChanged.Handler() {
          @Override
          public void onEvent(final ActivityBarDataChanged.Parameter parameter) {
            OutputGlobals.temp(">>>> ActivityBarDataChanged fired: ");

            // datBlock is null once the binding has been cleared; otherwise the card is rebuilt.
            // setup never reads its map, so passing null is fine.
            if (datBlock != null) {
              setup(null);
            }

          }
        };
        ActivityBarDataChanged.registerHandler(mActivityDataChangedHandler);
      }

      @Override
      public void onClick(final View v) {
        Intent i;

        // if no dat device is set up, start the setup process, otherwise show the activity tracker
        if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
          i = new Intent(v.getContext(), MyDailyMoovIntroActivity.class);
        } else {
          i = new Intent(v.getContext(), ActivityDailyActivity.class);
        }

        v.getContext().startActivity(i);
      }

      @Override
      public boolean onLongClick(final View v) {
        // A long press opens the tracker only in non-public builds, and it always reports the
        // press as handled.
        if (!BuildConfiguration.PUBLIC_RELEASE) {
          final Intent i = new Intent(v.getContext(), ActivityDailyActivity.class);
          v.getContext().startActivity(i);
        }
        return true;
      }

      public void setup(final Map<String, Object> card) {
        // A value of -1 means no device is selected, so the setup card replaces the metrics block.
        if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
          datBlock.setVisibility(View.GONE);
          datSetupCard.setVisibility(View.VISIBLE);
        } else {
          datBlock.setVisibility(View.VISIBLE);
          datSetupCard.setVisibility(View.GONE);

          setSyncText(DatDeviceManagerBridge.nativeGetLastSyncTime());

          final long timeNow = System.currentTimeMillis();
          // Milliseconds become whole seconds since the epoch; for example, 1,700,000,000,123 ms
          // gives 1,700,000,000, which fits within int's maximum of 2,147,483,647.
          final int today = (int) (timeNow / 1000);

          final int activeTimeInSeconds = mActivityHelper.totalActiveTimeOnThisDay(today);
          // The displayed time is rounded down, while the graph below gets the exact seconds.
          datMetricNumber.setText(Localized.get(R.string.app_home_screen_dat_active_time_format,
              UnitHelper.alternativeTimeFromSeconds(activeTimeInSeconds,
                  UnitHelper.UnitRoundingOption.Down)));

          achievementProgress.setActiviteTime(activeTimeInSeconds);
        }
      }

      /**
       * Builds the sync line from the last sync time if it is positive; otherwise it shows a
       * not-set-up or not-synced message, depending on whether a device is selected. A low-battery
       * note may then be appended.
       */
      public void setSyncText(final int lastSyncTime) {
        // Format sync status text
        final Truss truss = new Truss();
        if (lastSyncTime > 0) {
          truss.append(Localized.get(R.string.app_home_screen_dat_sync_status_last_synced,
              DateFormatter.prettyDateWithPreciseTimeForCurrentDay(lastSyncTime)));
        } else {
          if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
            truss.append(Localized.get(R.string.app_home_screen_dat_sync_status_not_setup));
          } else {
            truss.append(Localized.get(R.string.app_home_screen_dat_sync_status_not_synced));
          }
        }

        // Append battery status if it is low
        final int batteryLevel =
            DeviceManagerBridge.nativeGetBatteryLevel(DatDeviceManagerBridge.nativeCurrentSelectedDevice());
        // Only levels 1 and 2 count as low; 0 and negative levels add nothing. Level 2, for
        // example, appends a dot separator and then the colored warning.
        if (batteryLevel > 0 && batteryLevel <= 2) {
          truss.append(" \u00b7 ");
          truss.pushSpan(new ForegroundColorSpan(ApplicationContextReference.getColor(R.color.MoovPrimary)));
          truss.append(Localized.get(R.string.app_home_screen_dat_low_battery));
        }

        datSyncText.setText(truss.build());
      }

    }// DatCard

    // RecentCard
    class RecentCard extends RecyclerView.ViewHolder {
      @BindView(R.id.card_cell_title_text)
      TextView cardCellTitleText;
      @BindView(R.id.card_cell_left_text)
      TextView cardCellLeftText;
      @BindView(R.id.card_cell_right_text)
      TextView cardCellRightText;
      @BindView(R.id.card_cell_image)
      ImageView cardCellImage;
      @BindView(R.id.home_screen_recent_workout_button)
      RelativeLayout workoutButton;
      @BindView(R.id.card_title)
      TextView cardTitle;
      @BindView(R.id.card_title_icon)
      CircleImageView cardTitleIcon;

      WorkoutModelChanged.Handler mHandler;

      RecentCard(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Refills the shown workout whenever workout data changes, unless the bound views have
        // been cleared.
        mHandler = new WorkoutModelChanged.Handler() {

          @Override
          public void onEvent(final WorkoutModelChanged.Parameter parameter) {
            if (cardCellImage != null) {
              setWorkout();
            }
          }
        };
        WorkoutModelChanged.registerHandler(mHandler);
      }

      public void setup(final Map<String, Object> card) {
        // The "title" value names a string resource, which is looked up by name.
        cardTitle.setText(Localized.getStringResourceByName((String) card.get("title")));

        // With no user, setup stops here because setWorkout needs the user's id; a missing profile
        // only skips the avatar.
        if (null == User.getCurrentUser()) {
          OutputGlobals.default_e("IA-7121 User.getCurrentUser() is null!");
          return;
        } else if (null == User.getCurrentUser().getUserProfile()) {
          OutputGlobals.default_e("IA-7121 User.getCurrentUser().getUserProfile() is null!");
        } else {
          cardTitleIcon.setImageBitmap(User.getCurrentUser().getUserProfile().getAvatar());
        }

        setWorkout();
      }

      public void setWorkout() {
        // Reads the user's workouts. Only index 0 is shown, and an empty result collapses the
        // card.
        final WorkoutModel[] existingWorkouts =
            WorkoutModel.listByUserId(Long.valueOf(User.getCurrentUser().getUserId()).longValue());

        int workoutIndex = 0;

        if (workoutIndex < existingWorkouts.length) {
          final WorkoutModel workoutModel = existingWorkouts[workoutIndex];

          cardCellImage.setImageDrawable(WorkoutInformation.bannerImageForWorkoutType(
              workoutModel.getWorkoutType(), workoutModel.getProgram()));

          cardCellTitleText.setText(WorkoutInformation.titleForWorkoutType(
              workoutModel.getWorkoutType(), workoutModel.getProgram()));

          cardCellLeftText.setText(WorkoutInformation.taglineForWorkoutType(
              workoutModel.getWorkoutType(), workoutModel.getProgram()));

          cardCellRightText.setText(DateFormatter
              .shortDateAndTimeWithAt((int) workoutModel.getStartTime()));

          workoutButton.setBackgroundColor(WorkoutInformation.colorForWorkoutType(
              workoutModel.getWorkoutType(), workoutModel.getProgram()));

          // The button is styled but hidden, so the whole card acts as the tap target set below.
          workoutButton.setVisibility(View.GONE);

          // Each refresh replaces the previous listener, so a tap opens the workout that is
          // currently shown.
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
              Intent i;
              i = new Intent(mContext, ProgramOverviewActivity.class);
              i.putExtra("workout_type", workoutModel.getWorkoutType());
              i.putExtra("program", workoutModel.getProgram());
              mContext.startActivity(i);
            }
          });

          // Restores the normal height, undoing any collapse left by an earlier refresh that found
          // no workouts.
          ViewGroup.LayoutParams params = itemView.getLayoutParams();
          params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          itemView.setVisibility(View.VISIBLE);
        } else {
          // With no workouts, the card shrinks to zero height and is hidden.
          ViewGroup.LayoutParams params = itemView.getLayoutParams();
          params.height = 0;
          itemView.setVisibility(View.GONE);
        }
      }

      /**
       * Builds "duration · metric", where the duration is rounded to the closest unit and the
       * metric depends on the workout type. Unknown types return null.
       */
      public String workoutSummary(final WorkoutModel w) {
        String distance, metric = null;
        distance =
            UnitHelper.alternativeTimeFromSeconds((int) w.getDuration(),
                UnitHelper.UnitRoundingOption.Closest);

        final int program = w.getProgram();
        switch (w.getWorkoutType()) {
          // For type 0, program 4 shows average cadence. Other programs show the achieved level
          // when it is above 0, and the interval count otherwise.
          case 0: {
            final RunningWorkoutLocalCache runningLocalCache = new RunningWorkoutLocalCache(w);
            final int achievedLevel = runningLocalCache.getAchievedLevel();
            if (program != 4 && achievedLevel > 0) {
              metric = UnitHelper.levelNumber(runningLocalCache.getAchievedLevel(), false);
            } else {
              if (program == 4) {
                metric =
                    UnitHelper
                        .cadenceWithUnitShort((int) runningLocalCache.getAverageCadence());
              } else {
                metric =
                    UnitHelper.intervalCountWithUnitShort(runningLocalCache.getIntervalCount());
              }
            }
            break;
          }

          case 2: {
            final SwimmingWorkoutSpecificData w2 = new SwimmingWorkoutSpecificData(w);
            metric = UnitHelper.swimmingLapsWithUnit(w2.getLapCount());
            break;
          }

          case 4: {
            final BodyweightWorkoutSpecificData w2 = new BodyweightWorkoutSpecificData(w);
            metric = UnitHelper.levelNumber(w2.getLevel(), false);
            break;
          }

          case 1: {
            final CyclingWorkoutLocalCache w2 = new CyclingWorkoutLocalCache(w);
            // The average cadence is halved before it is formatted.
            metric = UnitHelper.cyclingCadenceWithUnit(w2.getAverageCadence() / 2.0f);
            break;
          }
          case 3: {
            final BoxingWorkoutSpecificData w2 = new BoxingWorkoutSpecificData(w);
            int rate = 0;
            int effectiveHit = 0;
            int targetHit = 0;
            // Sums effective and target hits over all rounds.
            for (final BoxingWorkoutSpecificData.RoundResult round : w2.getRoundResults()) {
              effectiveHit += round.effective_hit;
              targetHit += round.target_hit;
            }
            // An integer percentage, truncated; for example, 30 of 40 hits gives 30*100/40 = 75,
            // shown as "75%". Zero targets give 0 instead of dividing by zero.
            rate = targetHit > 0 ? effectiveHit * 100 / targetHit : 0;
            metric = String.format("%d%%", rate);
            break;
          }
          default:
            return null;
        }
        return distance + " · " + metric;
      }

    }// RecentCard

    // PopularCard
    class PopularCard extends ProgramCard {
      PopularCard(final View itemView) {
        super(itemView);
      }

      @Override
      public void setup(final Map<String, Object> card) {
        // The full ProgramCard fill runs first, so hiding the divider afterwards takes effect.
        super.setup(card);
        // unlike ProgramCard, the title divider is hidden
        cardTitleDevider.setVisibility(View.GONE);
      }
    }

    // ProgramCard
    class ProgramCard extends RecyclerView.ViewHolder {
      @BindView(R.id.card_title)
      TextView cardTitle;
      @BindView(R.id.card_title_divider)
      View cardTitleDevider;
      @BindView(R.id.card_content_list)
      LinearLayout cardContentList;
      @BindView(R.id.card_title_icon_textview)
      TextView cardTitleIconLabel;
      @BindView(R.id.card_title_icon)
      CircleImageView cardTitleIcon;
      @BindView(R.id.card_title_icon2)
      CircleImageView cardTitleIcon2;

      ProgramCard(final View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }

      /**
       * Fills the title, the icons and one HomeScreenProgramRow for each entry in the map's
       * "content" list.
       */
      public void setup(final Map<String, Object> card) {
        cardTitle.setText(Localized.getStringResourceByName((String) card.get("title")));

        // An "icon-text" key shows a text label in place of the round icon. Only the value "heart"
        // sets the label text; any other value leaves whatever text the reused holder had before.
        if (card.containsKey("icon-text")) {
          cardTitleIconLabel.setVisibility(View.VISIBLE);
          cardTitleIcon.setVisibility(View.GONE);

          if (card.get("icon-text").equals("heart")) {
            // Fixed markup, parsed into styled text for the label.
            cardTitleIconLabel.setText(SMLParser.parse("{c:white}{{ic16:hrmstatus}}{/c}"));
          }

        } else {
          cardTitleIconLabel.setVisibility(View.GONE);
          cardTitleIcon.setVisibility(View.VISIBLE);

          // The "icon" value is a file name, and the part before its last dot is looked up as a
          // drawable; for example, "run.png" gives "run". A name without a dot makes substring
          // throw.
          String iconName = (String) card.get("icon");
          int resId =
              mContext.getResources().getIdentifier(
                  iconName.substring(0, iconName.lastIndexOf('.')), "drawable",
                  mContext.getPackageName());
          // getIdentifier returns 0 when no drawable matches, and in that case the icon keeps its
          // previous image.
          if (resId > 0) {
            cardTitleIcon.setImageDrawable(mContext.getResources().getDrawable(resId));
          }
        }

        if (card.containsKey("icon2")) {
          String iconName = (String) card.get("icon2");
          int resId =
              mContext.getResources().getIdentifier(
                  iconName.substring(0, iconName.lastIndexOf('.')), "drawable",
                  mContext.getPackageName());
          // If the lookup fails, icon2 keeps whatever visibility it had before.
          if (resId > 0) {
            cardTitleIcon2.setImageDrawable(mContext.getResources().getDrawable(resId));
            cardTitleIcon2.setVisibility(View.VISIBLE);
          }

        } else {
          cardTitleIcon2.setVisibility(View.GONE);
        }

        List<Map<String, Object>> cellList = (List<Map<String, Object>>) card.get("content");
        // Old rows are removed first because holders are reused for other positions.
        cardContentList.removeAllViews();

        if (cellList != null) {
          for (final Map cell : cellList) {

            final HomeScreenProgramRow row = new HomeScreenProgramRow(mContext);

            int program = 0;
            // Gson stores JSON numbers as Double; a missing key defaults to 0.
            if (cell.get("program") != null) {
              program = ((Double) cell.get("program")).intValue();
            }

            int workout = 0;
            if (cell.get("workout") != null) {
              workout = ((Double) cell.get("workout")).intValue();
            }

            row.cellTitleText.setText(WorkoutInformation
                .titleForWorkoutType(workout, program));
            row.cellLeftText.setText(WorkoutInformation
                .taglineForWorkoutType(workout, program));
            row.cellRightText.setText((String) cell.get("rightText"));
            row.cellImage.setImageDrawable(WorkoutInformation
                .bannerImageForWorkoutType(workout, program));

            // These are final copies so the click listener below can capture them.
            final int workout2 = workout;
            final int program2 = program;

            row.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(final View v) {
                Intent i;
                i = new Intent(mContext, ProgramOverviewActivity.class);
                i.putExtra("workout_type", workout2);
                i.putExtra("program", program2);
                mContext.startActivity(i);
              }
            });

            cardContentList.addView(row);
          }
        }

      }
    }// ProgramCard
  }// adapter
}
