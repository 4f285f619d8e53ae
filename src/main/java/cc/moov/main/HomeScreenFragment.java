/*
 * Builds the home screen as a RecyclerView of cards. The card order and types come from a bundled
 * JSON config, and the last two config entries are filled at runtime with workout groups from a
 * second JSON file, filtered by build flags. The nested adapter maps each entry's "type" to a view
 * holder. DatCard reads the selected device's state through native bridge calls and refreshes on
 * activity and sync-time events. RecentCard shows the first workout for the current user, and
 * AllCard lists workout groups. onCreateView binds views and runs setupContent, which must happen
 * before onResume asks the adapter to redraw.
 */
package cc.moov.main;

import android.app.Fragment;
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
import butterknife.OnClick;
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
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.models.WorkoutModel;
import cc.moov.sharedlib.models.events.WorkoutModelChanged;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.MoovPopup;
import cc.moov.sharedlib.ui.report.ScreenPage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeScreenFragment extends ScreenPage {
  public static final String TAG = HomeScreenFragment.class.getSimpleName();

  /**
   * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
   */
  private Unbinder mUnbinder;
  /**
   * The hosting activity, captured in onCreateView. It is handed to the adapter for inflating
   * cells and starting activities.
   */
  private Context mContext;

  @BindView(R.id.home_screen_list_view)
  RecyclerView mRecyclerView;
  @BindView(R.id.home_screen_quick_link_bar)
  LinearLayout mQuickLinkBar;


  /**
   * Per-user flag stored when the DatCard setup card is dismissed. DatCard.setup checks it to keep
   * that card hidden afterwards.
   */
  private static final String HIDE_DAT_SETUP_CARD_KEY = "HIDE_DAT_SETUP_CARD_KEY";

  // Overrides

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Only logs when the user or profile is missing, and the view is built anyway. The first
    // logged value reports whether the saved state came from this fragment's own
    // onSaveInstanceState.
    if (User.getCurrentUser() == null || User.getCurrentUser().getUserProfile() == null) {
      OutputGlobals.system_e(
          "IA-7121 can't get current user in home screen fragment! has savedInstanceState: %b, user is null = %b, user.userProfile is null = %b",
          savedInstanceState != null &&
              savedInstanceState.getBoolean("onSaveInstanceState called", false),
          User.getCurrentUser() == null,
          User.getCurrentUser() == null || User.getCurrentUser().getUserProfile() == null
      );
    }

    mContext = getActivity();
    View contentView = inflater.inflate(R.layout.fragment_home_screen, container, false);

    // Binding must come before setupContent, which configures mRecyclerView.
    mUnbinder = ButterKnife.bind(this, contentView);
    setupContent();

    return contentView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Lets the missing-user log tell whether this fragment's state had been saved before
    outState.putBoolean("onSaveInstanceState called", true);
  }

  @Override
  public void onResume() {
    super.onResume();

    OutputGlobals.default_("IA-5835 onResume nativeStartBackgroundSync");
    // Starts a background sync each time the screen resumes.
    DatDeviceManagerBridge.nativeStartBackgroundSync();
    // Rebinding every card picks up changes made while the screen was away, such as a new selected
    // device, a new sync time or new workouts.
    mRecyclerView.getAdapter().notifyDataSetChanged();
  }

  @Override
  public CharSequence getTitle() { return Localized.get(R.string.android_app_home_screen_title); }

  @Override
  public int getIcon() { return R.drawable.ic_tabbar_activities; }

  // Setup

  public void setupContent() {
    // The card list is a JSON array of objects, which Gson parses into a list of string-keyed
    // maps.
    InputStream    is = getResources().openRawResource(R.raw.home_config);
    InputStreamReader isr = new InputStreamReader(is);

    Gson gson = new Gson();
    java.lang.reflect.Type dataSetListType = new TypeToken<List<Map<String, Object>>>() {}.getType();
    List<Map<String, Object>> dataSet = gson.fromJson(isr, dataSetListType);
    // Closing the reader also closes the raw resource stream it wraps.
    closeQuietly(isr);

    is = getResources().openRawResource(R.raw.home_screen_workouts);
    isr = new InputStreamReader(is);
    dataSetListType = new TypeToken<Map<String, Object>>() {}.getType();
    // The workouts file is a JSON object, and its "groups" key holds the list of workout groups
    // read below.
    Map<String, Object> homeScreenWorkouts = gson.fromJson(isr, dataSetListType);
    closeQuietly(isr);

    // Works on a copy, so the parsed list stays unchanged. The config needs at least two entries,
    // because the last two become the workout sections. For example, with five entries, index 3
    // gets the heart-rate and motion groups and index 4 gets every other kept group.
    ArrayList<Map<String, Object>> filteredDataSet = new ArrayList<>(dataSet);
    // The two section maps are copied before "content" is replaced, so the parsed entries keep
    // their original fields.
    HashMap<String, Object> all_section = new HashMap<>(filteredDataSet.get(filteredDataSet.size() - 2));
    HashMap<String, Object> sdk_section = new HashMap<>(filteredDataSet.get(filteredDataSet.size() - 1));

    List<Map<String, Object>> groups = new ArrayList<>();
    List<Map<String, Object>> filtered_groups = new ArrayList<>();
    all_section.put("content", groups);
    sdk_section.put("content", filtered_groups);
    filteredDataSet.set(filteredDataSet.size() - 2, all_section);
    // Writing the copies back at the same positions keeps the config order while attaching the two
    // group lists.
    filteredDataSet.set(filteredDataSet.size() - 1, sdk_section);

    List<Map<String, Object>> groups_from_json = (List<Map<String, Object>>) homeScreenWorkouts.get("groups");

    // A group is skipped when any of its flags matches the build. A flag key that is present must
    // hold a boolean, because the cast and unboxing throw on any other value, including null.
    for (Map<String, Object> group : groups_from_json) {
      if (group.containsKey("disabled_android") && (Boolean)group.get("disabled_android")) continue;
      if (!BuildConfiguration.HR_WORKOUT_ENABLED && group.containsKey("enable_if_HR_WORKOUT_ENABLED") && (Boolean)group.get("enable_if_HR_WORKOUT_ENABLED")) continue;
      if (BuildConfiguration.PUBLIC_RELEASE && group.containsKey("disable_if_PUBLIC_RELEASE") && (Boolean)group.get("disable_if_PUBLIC_RELEASE")) continue;

      //workout groups to be filtered out if PUBLIC_RELEASE and !BETA_ENABLED and
      //group has a parameter named only_enable_in_BETA_BUILD = true or only_enable_in_android_BETA_BUILD = true
      if (BuildConfiguration.PUBLIC_RELEASE &&
          !BuildConfiguration.BETA_ENABLED &&
          ((group.containsKey("only_enable_in_BETA_BUILD") && (Boolean)group.get("only_enable_in_BETA_BUILD")) ||
          (group.containsKey("only_enable_in_android_BETA_BUILD") && (Boolean)group.get("only_enable_in_android_BETA_BUILD")))
          ) {
        continue;
      }

      // Heart-rate and motion groups go to their own section
      if ("heart_rate_based".equals(group.get("id")) || "motion_based".equals(group.get("id"))) {
        groups.add(group);
        continue;
      }

      // Every group that survives the filters and is not heart-rate or motion based goes to the
      // last section, in its order from the JSON.
      filtered_groups.add(group);
    }

    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    // The adapter gets the fragment so DatCard can reach the activity and resources for its
    // dismissal popup.
    HomeScreenRecyclerViewAdapter adapter = new HomeScreenRecyclerViewAdapter(this, mContext, filteredDataSet);
    mRecyclerView.setAdapter(adapter);
    // With no item animator, changes in card height and visibility appear at once without
    // animation.
    mRecyclerView.setItemAnimator(null);
  }

  /**
   * Ignores IOException from close, since the resource has already been fully parsed when this
   * runs.
   */
  private static void closeQuietly(Closeable closeable) {
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the views bound in onCreateView, leaving mRecyclerView and mQuickLinkBar null until
    // a new view is created.
    mUnbinder.unbind();
  }

  // RecyclerViewAdapter

  static class HomeScreenRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to DatCard only, which needs the fragment's activity and resources for its popup.
     */
    private final Fragment mFragment;
    /**
     * The adapter's own copy of the card list. Positions map one-to-one to rows, and each entry's
     * "type" chooses the card kind.
     */
    private final ArrayList<Map<String, Object>> mData;
    private Context mContext;

    HomeScreenRecyclerViewAdapter(Fragment fragment, Context context, List<Map<String, Object>> data) {
      mFragment = fragment;
      mContext = context;
      mData = new ArrayList<>(data);
    }

    @Override
    public int getItemCount() { return mData.size(); }

    // Cards

    private static final int ITEM_VIEW_TYPE_TIPS      = 0;
    private static final int ITEM_VIEW_TYPE_DAT       = 1;
    private static final int ITEM_VIEW_TYPE_RECENT    = 2;
    private static final int ITEM_VIEW_TYPE_ALL       = 4;

    @Override
    public int getItemViewType(int position) {
      // Switching on a null string throws NullPointerException, so every config entry needs a
      // "type" string.
      String type = (String)mData.get(position).get("type");

      switch (type) {
        case "tips":    return ITEM_VIEW_TYPE_TIPS;
        case "dat":     return ITEM_VIEW_TYPE_DAT;
        case "recent":  return ITEM_VIEW_TYPE_RECENT;
        case "all":     return ITEM_VIEW_TYPE_ALL;
        default:        return -1;
      }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view;
      RecyclerView.ViewHolder vh = null;
      final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      switch (viewType) {
        case ITEM_VIEW_TYPE_TIPS:
          view = inflater.inflate(R.layout.view_homescreen_card_tips, parent, false);
          vh = new TipsCard(view);
          break;

        case ITEM_VIEW_TYPE_DAT:
          view =  inflater.inflate(R.layout.view_homescreen_card_dat, parent, false);
          // DatCard is the only card that receives the fragment.
          vh = new DatCard(view, mFragment);
          break;

        case ITEM_VIEW_TYPE_RECENT:
          view = inflater.inflate(R.layout.view_homescreen_card_recent, parent, false);
          vh = new RecentCard(view);
          break;

        case ITEM_VIEW_TYPE_ALL:
          view = inflater.inflate(R.layout.view_homescreen_card, parent, false);
          vh = new AllCard(view);
          break;
      }

      return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // Dispatches on the holder's view type, which was chosen by getItemViewType for this
      // position. Each card receives its config map.
      switch (viewHolder.getItemViewType()) {

        case ITEM_VIEW_TYPE_TIPS:
          ((TipsCard)viewHolder).setup(mData.get(position));
          break;

        case ITEM_VIEW_TYPE_DAT:
          ((DatCard)viewHolder).setup(mData.get(position));
          break;

        case ITEM_VIEW_TYPE_RECENT:
          ((RecentCard)viewHolder).setup(mData.get(position));
          break;

        case ITEM_VIEW_TYPE_ALL:
          ((AllCard)viewHolder).setup(mData.get(position));
          break;
      }
    }

    class TipsCard extends RecyclerView.ViewHolder {
      TipsCard(View itemView) {
        super(itemView);
      }
      public void setup(Map<String, Object> data) {
        // Tips cards collapse to zero height, so a "tips" entry takes a row but shows nothing.
        itemView.getLayoutParams().height = 0;
      }
    }

    class DatCard extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
      @BindView(R.id.home_screen_dat_metric_number)
      TextView  datMetricNumber;
      @BindView(R.id.achievement_progress)
      ActivityAchievementProgressGraph achievementProgress;
      @BindView(R.id.home_screen_dat_sync_text)
      TextView    datSyncText;

      ActivityBarDataChanged.Handler mActivityDataChangedHandler;
      BleActivityDataLastSyncTimeChangedEvent.Handler mLastSyncTimeChangedHandler;

      @BindView(R.id.close_button)
      TextView mCloseButton;
      @BindView(R.id.dat_block)
      ViewGroup datBlock;
      @BindView(R.id.dat_setup_card)
      ViewGroup datSetupCard;
      @BindView(R.id.motion_tag)
      TextView  mMotionTag;
      @BindView(R.id.text)
      TextView mDatSetupText;

      private Fragment mFragment;
      /**
       * Shared helper queried in setup for today's active seconds.
       */
      ActivityBarHelper mActivityHelper;

      DatCard(View itemView, Fragment fragment) {
        super(itemView);
        mFragment = fragment;
        // Fields must be bound before the text setup below uses them.
        ButterKnife.bind(this, itemView);

        // These texts do not depend on card data, so they are set once per holder and not on every
        // bind.
        mCloseButton.setText(SMLParser.parse("{{ic24:close}}"));
        mMotionTag.setText(SMLParser.parse(Localized.get(R.string.app_home_screen_cards_info_motion)));
        mDatSetupText.setText(SMLParser.parse(Localized.get(R.string.app_home_screen_dat_setup_dat_description)));

        mActivityHelper = ActivityBarHelper.getSingleton();

        init(itemView);
      }

      public void init(View itemView) {
        // Taps anywhere on the card open the intro or the daily activity (see onClick). Long
        // presses go to onLongClick.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        mLastSyncTimeChangedHandler = new BleActivityDataLastSyncTimeChangedEvent.Handler() {
          @Override
          public void onEvent(BleActivityDataLastSyncTimeChangedEvent.Parameter parameter) {
            OutputGlobals.temp(">>>> BleActivityDataLastSyncTimeChangedEvent fired: " + parameter.last_sync_time);
            // A sync-time change updates only the status line, not the metrics.
            setSyncText(parameter.last_sync_time);
          }
        };
        BleActivityDataLastSyncTimeChangedEvent.registerHandler(mLastSyncTimeChangedHandler);

        mActivityDataChangedHandler = new ActivityBarDataChanged.Handler() {
          @Override
          public void onEvent(ActivityBarDataChanged.Parameter parameter) {
            OutputGlobals.temp(">>>> ActivityBarDataChanged fired: " );
            // Refresh only while the card's views are bound
            if (null != datBlock) {
              // setup never reads its map argument, so null is safe when refreshing from the
              // event.
              setup(null);
            }
          }
        };
        ActivityBarDataChanged.registerHandler(mActivityDataChangedHandler);

      }

      /**
       * Hides the setup card at once, shows a dismissal popup, and stores the per-user flag so
       * later setup calls keep the card hidden.
       */
      @OnClick(R.id.close_button)
      void closeButtonTapped() {
        datSetupCard.setVisibility(View.GONE);
        MoovPopup popup = new MoovPopup(mFragment.getActivity());
        popup.setBackgroundColor(mFragment.getResources().getColor(R.color.MoovBlack));
        popup.setSubtitle(Localized.get(R.string.app_home_screen_dat_dismissed_toast_message));
        popup.show();
        popup.setDurationInMilliseconds(4000);
        // The flag is stored under the current user's id, matching the lookup in setup.
        AppConfig.setKeyForUser(HIDE_DAT_SETUP_CARD_KEY, User.getCurrentUser().getUserId());
      }

      @Override
      public void onClick(View v) {
        Intent intent;

        // A selected-device value of -1 is treated as no device set up, the same test used in
        // setup and setSyncText. In that case the intro opens instead of the daily activity.
        if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
          intent = new Intent(v.getContext(), MyDailyMoovIntroActivity.class);
        } else {
          intent = new Intent(v.getContext(), ActivityDailyActivity.class);
        }

        v.getContext().startActivity(intent);
      }

      // Non-public builds open the daily activity on long press
      @Override
      public boolean onLongClick(View v) {
        if(!BuildConfiguration.PUBLIC_RELEASE) {
          Intent intent = new Intent(v.getContext(), ActivityDailyActivity.class);
          v.getContext().startActivity(intent);
        }
        // Returning true in every build consumes the long press, so it is not also handled as a
        // click.
        return true;
      }

      public void setup(Map<String, Object> data) {
        // With no selected device, the metrics block is hidden and the setup card is shown unless
        // this user dismissed it. Otherwise the metrics are shown and the setup card is hidden.
        if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
          datBlock.setVisibility(View.GONE);
          datSetupCard.setVisibility(
              AppConfig.isKeySetForUser(HIDE_DAT_SETUP_CARD_KEY, User.getCurrentUser().getUserId()) ?
                  View.GONE : View.VISIBLE);
        } else {
          datBlock.setVisibility(View.VISIBLE);
          datSetupCard.setVisibility(View.GONE);
          setSyncText(DatDeviceManagerBridge.nativeGetLastSyncTime());

          // The current time in whole seconds since the epoch, truncated to int, is passed to the
          // helper to select today.
          int now = (int)(System.currentTimeMillis() / 1000);
          int currentActivity = mActivityHelper.totalActiveTimeOnThisDay(now);

          // Rounding down keeps a partly finished unit from being shown as complete.
          String timeString = UnitHelper.alternativeTimeFromSeconds(currentActivity,
              UnitHelper.UnitRoundingOption.Down);

          datMetricNumber.setText(Localized.get(R.string.app_home_screen_dat_active_time_format, timeString));
          // The same active-seconds value drives both the text and the progress graph, so the two
          // stay consistent.
          achievementProgress.setActiviteTime(currentActivity);
        }
      }

      /**
       * Builds the status line. If lastSyncTime is positive, it shows the formatted last-synced
       * time. Otherwise it shows a not-set-up or not-synced message, depending on whether a device
       * is selected.
       */
      public void setSyncText(int lastSyncTime) {
        Truss truss = new Truss();
        if (lastSyncTime > 0) {
          truss.append(Localized.get(R.string.app_home_screen_dat_sync_status_last_synced, DateFormatter.prettyDateWithPreciseTimeForCurrentDay(lastSyncTime)));
        } else {
          if (DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1) {
            truss.append(Localized.get(R.string.app_home_screen_dat_sync_status_not_setup));
          } else {
            truss.append(Localized.get(R.string.app_home_screen_dat_sync_status_not_synced));
          }
        }

        int batteryLevel = DeviceManagerBridge.nativeGetBatteryLevel(DatDeviceManagerBridge.nativeCurrentSelectedDevice());
        // Only battery levels 1 and 2 add the warning. For example, level 2 appends " · " and the
        // colored low-battery text, while 0 or 3 appends nothing.
        if (batteryLevel > 0 && batteryLevel <= 2) {
          truss.append(" · ");
          // The color span is pushed after the separator, so only the warning text that follows is
          // colored.
          truss.pushSpan(new ForegroundColorSpan(ApplicationContextReference.getColor(R.color.MoovPrimary)));
          truss.append(Localized.get(R.string.app_home_screen_dat_low_battery));
        }

        datSyncText.setText(truss.build());
      }
    }

    class RecentCard extends RecyclerView.ViewHolder {
      @BindView(R.id.card_title)
      TextView        cardTitle;
      @BindView(R.id.card_cell_title_text)
      TextView        cardCellTitleText;
      @BindView(R.id.card_cell_left_text)
      TextView        cardCellLeftText;
      @BindView(R.id.card_cell_right_text)
      TextView        cardCellRightText;
      @BindView(R.id.card_cell_image)
      ImageView       cardCellImage;
      @BindView(R.id.home_screen_recent_workout_button)
      RelativeLayout  workoutButton;
      @BindView(R.id.card_title_icon)
      CircleImageView cardTitleIcon;

      /**
       * Registered in the constructor, so each holder refreshes its latest workout whenever the
       * workout list changes.
       */
      WorkoutModelChanged.Handler mHandler;

      RecentCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Refreshes the card whenever the workout list changes
        mHandler = new WorkoutModelChanged.Handler() {
          @Override
          public void onEvent(WorkoutModelChanged.Parameter parameter) {
            if (cardCellImage != null) { // Only while the views are bound
              setWorkout();
            }
          }
        };
        WorkoutModelChanged.registerHandler(mHandler);
      }

      public void setup(Map<String, Object> data) {
        // The config "title" is a string resource name, resolved to localized text at bind time.
        cardTitle.setText(Localized.getStringResourceByName((String) data.get("title")));

        // Logs which part is missing before the avatar is read
        if(User.getCurrentUser() == null) {
          OutputGlobals.default_e("IA-7121 User.getCurrentUser() is null!");
          // Without a user, setWorkout would fail reading the user id, so setup stops here. A
          // missing profile only skips the avatar.
          return;
        } else {
          if(User.getCurrentUser().getUserProfile() == null) {
            OutputGlobals.default_e("IA-7121 User.getCurrentUser().getUserProfile() is null!");
          } else {
            cardTitleIcon.setImageBitmap(User.getCurrentUser().getUserProfile().getAvatar());
          }
        }

        setWorkout();
      }

      public void setWorkout() {
        // Only the first model in the returned array is shown on the card.
        WorkoutModel[] workoutModels = WorkoutModel.listByUserId(Long.valueOf(User.getCurrentUser().getUserId()));
        if (0 < workoutModels.length) {
          final WorkoutModel workout = workoutModels[0];

          cardCellImage.setImageDrawable(WorkoutInformation.bannerImageForWorkoutType(workout.getWorkoutType(), workout.getProgram()));
          cardCellTitleText.setText(WorkoutInformation.titleForWorkoutType(workout.getWorkoutType(), workout.getProgram()));
          cardCellLeftText.setText(WorkoutInformation.taglineForWorkoutType(workout.getWorkoutType(), workout.getProgram()));
          cardCellRightText.setText(DateFormatter.shortDateAndTimeWithAt((int) workout.getStartTime()));
          workoutButton.setBackgroundColor(WorkoutInformation.colorForWorkoutType(workout.getWorkoutType(), workout.getProgram()));

          // The button is filled in but hidden, and taps go through the whole card below instead.
          workoutButton.setVisibility(View.GONE);
          // The listener is replaced on each refresh, so a tap always opens the workout currently
          // shown.
          itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(mContext, ProgramOverviewActivity.class);
              intent.putExtra("workout_type", workout.getWorkoutType());
              intent.putExtra("program", workout.getProgram());
              mContext.startActivity(intent);
            }
          });

          // Restores normal height, in case an earlier bind with no workouts collapsed this
          // recycled view.
          itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
          itemView.setVisibility(View.VISIBLE);
        } else {
          // Hide if there is no workout to show
          itemView.getLayoutParams().height = 0;
          itemView.setVisibility(View.GONE);
        }
      }
    }

    class AllCard extends RecyclerView.ViewHolder {
      @BindView(R.id.card_title)
      TextView cardTitle;
      @BindView(R.id.card_title_icon_textview)
      TextView cardTitleIconLabel;
      @BindView(R.id.card_title_icon)
      CircleImageView cardTitleIcon;
      @BindView(R.id.card_title_icon2)
      CircleImageView cardTitleIcon2;
      @BindView(R.id.card_title_divider)
      View            cardTitleDivider;
      @BindView(R.id.card_content_list)
      LinearLayout    cardContentList;

      AllCard(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Don't need divider here
        cardTitleDivider.setVisibility(View.GONE);
      }

      public void setup(Map<String, Object> data) {
        // The config "title" is a string resource name. For the two workout sections, "content" is
        // the group list that setupContent put there.
        cardTitle.setText(Localized.getStringResourceByName((String) data.get("title")));
        cardTitleIconLabel.setVisibility(View.GONE);

        cardTitleIcon.setVisibility(View.VISIBLE);
        // "icon" is a file name, and everything from the last dot on is dropped to get the
        // drawable name, so "run.png" becomes "run". A value with no dot makes substring throw,
        // and a missing value throws NullPointerException.
        String drawableId = (String) data.get("icon");
        int drawableIdRes = mContext.getResources().getIdentifier(
                drawableId.substring(0, drawableId.lastIndexOf('.')), "drawable", mContext.getPackageName());
        // getIdentifier returns 0 when no drawable has that name. The icon is then left as it was
        // from any earlier bind.
        if (0 < drawableIdRes) {
          cardTitleIcon.setImageResource(drawableIdRes);
        }
        cardTitleIcon2.setVisibility(View.GONE);

        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("content");
        // Cleared first because a recycled holder still holds the cells from its last bind.
        cardContentList.removeAllViews();
        if (list != null) {
          for (final Map<String, Object> item : list) {
            View cell = LayoutInflater.from(mContext).inflate(R.layout.view_homescreen_card_all_cell, cardContentList, false);
            TextView iconTextview = (TextView)cell.findViewById(R.id.card_icon_textview);
            // Groups without "icon" get no icon label. Otherwise the name is wrapped in an
            // {{ic24:...}} token and parsed by SMLParser.
            if (item.get("icon") == null) {
              iconTextview.setVisibility(View.GONE);
            } else {
              iconTextview.setVisibility(View.VISIBLE);
              String iconString = (String) item.get("icon");
              final CharSequence iconSML = SMLParser.parse(String.format("{{ic24:%s}}", iconString));
              iconTextview.setText(iconSML);
            }
            ((TextView) cell.findViewById(R.id.card_title_textview))
                .setText(Localized.getStringResourceByName((String) item.get("title_key")));
            ((ImageView) cell.findViewById(R.id.card_image)).setImageResource(mContext.getResources().getIdentifier((String) item.get("image"), "drawable", mContext.getPackageName()));

            cell.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectWorkoutActivity.class);
                // The selection screen receives only the group's id.
                intent.putExtra("WORKOUT_GROUP_ID", (String)item.get("id"));
                mContext.startActivity(intent);
              }
            });
            cardContentList.addView(cell);
          }
        }
      }
    }
  }
}
