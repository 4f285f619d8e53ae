/*
 * Runs the full-screen live view of a heart-rate bodyweight workout whose timing and state belong
 * to the WorkoutManager singleton. onCreate prepares and starts the workout, or restores saved
 * state if one is already running, then loads movement names from a JSON file and builds the UI.
 * onResume starts a 300 ms render loop and a one-second countdown-sound loop, and onPause saves
 * state and stops both loops. Each render tick reads named state values from WorkoutManager and
 * compares the movement state with the previous tick to find transitions. From these it drives the
 * progress blocks, overlays, video clip, background music and heart-rate graph. Pause, resume and
 * end requests go through WorkoutManager, whose finish callback calls finishWorkout, which opens
 * the report screen or shows a no-workout alert.
 */
package cc.moov.bodyweight;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.annotation.SaveStateInWorkoutManager;
import cc.moov.ble.BluetoothLeService;
import cc.moov.bodyweight.ui.hr.BackgroundMusicPlayer;
import cc.moov.bodyweight.ui.hr.HeartRateZoneIndicatorView;
import cc.moov.bodyweight.ui.hr.ProgressBarView;
import cc.moov.bodyweight.ui.hr.ProgressBlockBarView;
import cc.moov.bodyweight.ui.hr.SimpleHeartRateGraph;
import cc.moov.common.Localized;
import cc.moov.common.MrAssert;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.HeartRateCommon;
import cc.moov.sharedlib.common.PendingIntentHelper;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.common.WorkoutManager;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.ui.IconHelper;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.sharedlib.ui.report.HeartRateZoneGraph;

import com.google.gson.Gson;
import com.sprylab.android.widget.TextureVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Locale;

public class HrLiveScreenActivity extends BaseActivity {

    /**
     * Workout type and program ids come from the intent and are -1 when the extra is missing. They
     * go to WorkoutManager.prepareWorkout and also pick the report screen.
     */
    @SaveStateInWorkoutManager
    private int mWorkoutType;
    @SaveStateInWorkoutManager
    private int mProgram;
    /**
     * Workout shape from the intent, 0 when missing. It sizes the total progress bar and lets
     * render flatten set, round and movement indices into a position in mMovementNames.
     */
    @SaveStateInWorkoutManager
    private int mNumberOfSets;
    @SaveStateInWorkoutManager
    private int mNumberOfRoundsPerSet;
    @SaveStateInWorkoutManager
    private int mNumberOfMovementsPerRound;
    @BindView(R.id.moov_logo)
    TextView mMoovLogo;
    @BindView(R.id.total_progress_block)
    RelativeLayout mTotalProgressBlock;
    @BindView(R.id.total_progress_bar)
    ProgressBlockBarView mTotalProgressBar;
    @BindView(R.id.current_time_label)
    TextView mCurrentTimeLabel;
    @BindView(R.id.remaining_time_label)
    TextView mRemainingTimeLabel;
    @BindView(R.id.music_toggle_button)
    TextView mMusicToggleButton;
    @BindView(R.id.pause_button)
    TextView mPauseButton;
    @BindView(R.id.end_button)
    TextView mEndButton;
    @BindView(R.id.heart_rate_block)
    RelativeLayout mHeartRateBlock;
    @BindView(R.id.heart_icon)
    TextView mHeartIcon;
    @BindView(R.id.heart_rate_text)
    TextView mHeartRateText;
    @BindView(R.id.movement_progress_block)
    RelativeLayout mMovementProgressBlock;
    @BindView(R.id.movement_remaining_time_label)
    TextView mMovementRemainingTimeLabel;
    @BindView(R.id.movement_name_label)
    TextView mMovementNameLabel;
    @BindView(R.id.heart_rate_zone_indicator)
    HeartRateZoneIndicatorView mHeartRateZoneIndicator;
    @BindView(R.id.video_view)
    TextureVideoView mVideoView;
    @BindView(R.id.progress_bar_view)
    ProgressBarView mProgressBarView;
    @BindView(R.id.end_overlay)
    RelativeLayout mEndOverlay;
    @BindView(R.id.heart_rate_graph)
    SimpleHeartRateGraph mHeartRateGraph;
    @BindView(R.id.recovery_overlay)
    RelativeLayout mRecoveryOverlay;
    @BindView(R.id.recovery_label)
    TextView mRecoveryLabel;
    @BindView(R.id.heart_rate_zone_graph)
    HeartRateZoneGraph mHeartRateZoneGraph;
    @BindView(R.id.recovery_metric_main_text)
    TextView mRecoveryMetricMainText;
    @BindView(R.id.recovery_metric_sub_text)
    TextView mRecoveryMetricSubText;
    @BindView(R.id.recovery_metric_heart_rate)
    TextView mRecoveryMetricHeartRate;
    @BindView(R.id.dark_overlay)
    RelativeLayout mDarkOverlay;
    @BindView(R.id.center_label)
    TextView mCenterLabel;
    @BindView(R.id.title_label_in_block1)
    TextView mTitleLabelInBlock1;
    @BindView(R.id.subtitle_label_in_block1)
    TextView mSubtitleLabelInBlock1;
    @BindView(R.id.text_block1)
    LinearLayout mTextBlock1;
    @BindView(R.id.title_label_in_block2)
    TextView mTitleLabelInBlock2;
    @BindView(R.id.subtitle_label_in_block2)
    TextView mSubtitleLabelInBlock2;
    @BindView(R.id.text_block2)
    LinearLayout mTextBlock2;

    /**
     * Whether the user has paused. While true, the render and sound loops skip their work but keep
     * rescheduling themselves.
     */
    @SaveStateInWorkoutManager
    private boolean mPaused = false;

    /**
     * Clip, speed and blur flag from the last updateMovie call. Each call compares against them so
     * the video is only reloaded or re-timed when one of them changes.
     */
    private String mMoviePath = "";
    private float mMovieSpeed = 0;
    private boolean mIsBlur = false;

    /**
     * Movement state seen on the previous render. Comparing against it detects transitions, and
     * the empty string means no render has happened yet.
     */
    @SaveStateInWorkoutManager
    private String mlastMovementState = "";
    /**
     * mLastIsAchieveTarget holds the previous tick's target result. mHasAchievedTarget latches
     * once the target is reached within the current main movement, and both are cleared when a
     * main movement starts.
     */
    @SaveStateInWorkoutManager
    private boolean mLastIsAchieveTarget = false;
    @SaveStateInWorkoutManager
    private boolean mHasAchievedTarget = false;
    /**
     * Parallel queues of heart-rate percentage and workout time, one entry per render, trimmed to
     * the last 60 seconds for the live graph.
     */
    @SaveStateInWorkoutManager
    private ArrayDeque<Float> mHeartRatePercentages = new ArrayDeque<>();
    @SaveStateInWorkoutManager
    private ArrayDeque<Float> mHeartRateTimes = new ArrayDeque<>();
    /**
     * Milliseconds spent in each heart-rate zone since the last recovery summary, indexed by zone
     * number minus one.
     */
    @SaveStateInWorkoutManager
    private int[] mTrainingZoneTimesTicks = new int[HeartRateCommon.zones.length];
    /**
     * Player handed over in the video view's prepared callback. It is kept so a later speed change
     * can be applied without reloading the clip.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Movement names in workout order from the JSON file; null when no json_path extra was given.
     */
    private String[] mMovementNames;
    /**
     * Set when the activity reattaches to a workout that is already running. The next render then
     * skips entry animations and sets progress in place.
     */
    private boolean mIsJustResumeFromBackground;

    /**
     * Background-music cue from the previous render, compared to detect when the workout asks for
     * a new track or for silence.
     */
    @SaveStateInWorkoutManager
    private int mLastBackgroundMusic;
    /**
     * Set by render during countdown states; the sound loop plays each second only while this is
     * true.
     */
    private boolean mPlaySound = false;

    @SaveStateInWorkoutManager
    private BackgroundMusicPlayer mBackgroundMusicPlayer;

    ProgressDialog mDialog;

    private Handler mRenderHandler;
    private Runnable mRenderTask;
    private Handler mSoundEffectHandler;
    private Runnable mSoundEffectTask;

    /**
     * True between onPause and the next onResume. It stops the system UI listener from treating
     * bars shown during backgrounding as a pause request.
     */
    private boolean mIsActivityPausing;

    /**
     * Gson targets for the workout JSON; only the name of each movement is read.
     */
    private static class MovementBlock {
        String name;
    }

    private static class WorkoutJsonDefinition {
        MovementBlock[] movements;
    }

    /**
     * Length in milliseconds of each progress-block slide. The incoming slide is offset by the
     * same amount so it starts when the outgoing one ends.
     */
    private static final long ANIMATION_DURATION = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the application reports it must return to the launch screen after the process was
        // recreated, this activity closes before binding any views.
        if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_hr_live_screen);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        mWorkoutType = intent.getIntExtra("workout_type", -1);
        mProgram = intent.getIntExtra("program", -1);
        mNumberOfSets = intent.getIntExtra("number_of_sets", 0);
        mNumberOfRoundsPerSet = intent.getIntExtra("number_of_rounds_per_set", 0);
        mNumberOfMovementsPerRound = intent.getIntExtra("number_of_movements_per_round", 0);
        // Only a workout that is not yet running is prepared, so reopening the activity for a
        // running workout keeps its existing state.
        if (!WorkoutManager.getInstance().isStarted()) {
            WorkoutManager.getInstance().prepareWorkout(mWorkoutType, mProgram, intent.getExtras());
        }
        // Registered on every create so the finish callback reaches the current activity instance.
        WorkoutManager.getInstance().setWorkoutFinishCallback(new WorkoutManager.FinishCallback() {
            @Override
            public void onFinish(boolean isWorkoutDetected) {
                finishWorkout(isWorkoutDetected);
            }
        });

        // A new workout is started and the foreground notification posted. Otherwise the state
        // saved by saveObjects in onPause is restored, and the next render treats the screen as
        // just resumed.
        if (!WorkoutManager.getInstance().isStarted()) {
            WorkoutManager.getInstance().start();
            enterForeground();
        } else {
            WorkoutManager.getInstance().restoreObjects(this);
            mIsJustResumeFromBackground = true;
        }

        // Names are copied in file order so render can index them by flattened position. A missing
        // file or a null movements array is reported through MrAssert and leaves mMovementNames
        // null, which makes render show an empty name.
        String jsonPath = intent.getStringExtra("json_path");
        if (jsonPath != null) {
            try (InputStream inputStream = new FileInputStream(jsonPath);
                 InputStreamReader reader = new InputStreamReader(inputStream)) {
                WorkoutJsonDefinition definition = new Gson().fromJson(reader, WorkoutJsonDefinition.class);
                if (definition.movements != null) {
                    mMovementNames = new String[definition.movements.length];
                    int i = 0;
                    for (MovementBlock block : definition.movements) {
                        mMovementNames[i++] = block.name;
                    }
                } else {
                    MrAssert.mrAssert(false, "movements array from workout json is null");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MrAssert.mrAssert(false, "json file not found");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setupUI();

        // The music player is only created when none is already set.
        setupBackgroundMusic();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The video pauses and state is saved before the loops stop, so a recreated activity can
        // restore it in onCreate.
        mVideoView.pause();

        WorkoutManager.getInstance().saveObjects(this);
        mIsActivityPausing = true;

        stopBackgroundTasks();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recreates the render and sound loops that onPause removed.
        setupHandler();

        setFullScreen();
        // If the system bars appear while the activity is in the foreground, so the fullscreen
        // flag is cleared, the workout pauses. toggleWorkoutPause restores full screen when it
        // resumes.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !mIsActivityPausing) {
                            toggleWorkoutPause(true, false);
                        }
                    }
                });
        mIsActivityPausing = false;

        // After reattaching to a running workout, one render runs at once. The restored pause
        // state is then reapplied with a forced update so the video, progress bar and overlay
        // match it.
        if (mIsJustResumeFromBackground) {
            render(WorkoutManager.getInstance(), true);
            toggleWorkoutPause(mPaused, true);
            mIsJustResumeFromBackground = false;
        }

        mVideoView.resume();
    }

    private void enterForeground() {
        // The notification reopens this activity with the same extras, and CLEAR_TOP brings back
        // an existing instance instead of stacking another.
        Intent intent = new Intent(this, HrLiveScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(getIntent());
        intent.putExtra("key_started_in_app", false);

        PendingIntent pIntent = PendingIntent.getActivity(this, PendingIntentHelper.getCode(), intent, 0);

        @SuppressWarnings("deprecation")
        Notification notification  = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notif_body)
                .setContentTitle(Localized.get(R.string.android_app_live_bodyweight_hr_notification_title))
                .setContentText(Localized.get(R.string.android_app_live_common_notification_workout_in_progress))
                .setContentIntent(pIntent).build();

        // Promotes BluetoothLeService to a foreground service with this notification so the
        // workout keeps running in the background; endForeground removes it.
        BluetoothLeService.getInstance().startForeground(100003, notification);
    }

    private void endForeground() {
        BluetoothLeService.getInstance().stopForeground(true);
    }

    /**
     * Immersive mode hides the status and navigation bars. A swipe reveals them, and the listener
     * set in onResume turns that into a pause.
     */
    private void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Called through the WorkoutManager finish callback. It tears down music, video, the loops and
     * the foreground notification, and dismisses the wait dialog shown by the end button, before
     * choosing the next screen.
     */
    public void finishWorkout(boolean isWorkoutDetected) {
        mBackgroundMusicPlayer.pause();
        mBackgroundMusicPlayer.release();
        mVideoView.stopPlayback();
        stopBackgroundTasks();
        endForeground();
        mDialog.dismiss();

        if (isWorkoutDetected) {
            // A detected workout opens the report screen for this type and program with the
            // current user and session, then closes this screen.
            Class reportClass = WorkoutInformation.reportClassForWorkout(mWorkoutType, mProgram);

            User mCurrentUser = User.getCurrentUser();
            Intent intent = new Intent(this, reportClass);
            intent.putExtra("user_id", Long.valueOf(mCurrentUser.getUserId()));
            intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
            intent.putExtra("coming_from", "workout");
            intent.putExtra("program", mProgram);
            startActivity(intent);
            finish();
        } else {
            // Without a detected workout an alert is shown with auto-dismiss off. The learn-more
            // button at index 0 opens the web page and leaves the alert up, while the other button
            // dismisses it and closes this activity.
            final MoovAlertView alertView = new MoovAlertView(this);
            alertView.setTitleDrawable(IconHelper.warningIcon());
            alertView.setTitle(Localized.get(R.string.common_no_workout_detected_title));
            alertView.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
            alertView.setButtonTexts(new CharSequence[] {
                    Localized.get(R.string.common_learn_more_all_caps), Localized.get(R.string.app_live_common_end_workout_all_caps)
            });
            alertView.setCallback(new MoovAlertView.Callback() {
                @Override
                public void buttonClicked(int buttonIndex) {
                    if (buttonIndex == 0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlManager.getLearnMoreURL())));
                    } else {
                        alertView.dismiss();
                        HrLiveScreenActivity.this.finish();
                    }
                }
            });
            alertView.setAutoDismiss(false);
            alertView.show();
        }
    }

    /**
     * Sets the icon glyphs, sizes the total progress bar from the workout shape, and builds the
     * non-cancelable wait dialog shown while finishing.
     */
    public void setupUI() {
        mMoovLogo.setText(SMLParser.parse("{{ic32:logo}}"));
        mMusicToggleButton.setText(SMLParser.parse("{{ic48:music_off}}"));
        mPauseButton.setText(SMLParser.parse("{{ic48:play}}"));
        mEndButton.setText(SMLParser.parse("{{ic48:finish_flag}}"));
        mHeartRateZoneGraph.setUseLightStyle(true);
        mTotalProgressBar.setup(
                mNumberOfSets,
                mNumberOfRoundsPerSet,
                mNumberOfMovementsPerRound
        );

        mDialog = new ProgressDialog(this);
        mDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
        mDialog.setCancelable(false);
    }

    /**
     * Does nothing while the loops exist; stopBackgroundTasks nulls the handlers so this method
     * can rebuild them.
     */
    public void setupHandler() {
        if (mRenderHandler == null) {
            mRenderHandler = new Handler();
            // Render tick every 300 ms. It skips rendering while paused, clears the just-resumed
            // flag after one render with it set, and re-posts only while mRenderHandler is
            // non-null, so stopBackgroundTasks ends the loop.
            mRenderTask = new Runnable() {
                @Override
                public void run() {
                    if (!mPaused) {
                        render(WorkoutManager.getInstance(), mIsJustResumeFromBackground);
                        if (mIsJustResumeFromBackground) {
                            mIsJustResumeFromBackground = false;
                        }
                    }

                    if (null != mRenderHandler) {
                        mRenderHandler.postDelayed(mRenderTask, 300);
                    }
                }
            };

            // First run is scheduled after 300 ms; later runs are posted by the task itself on
            // mRenderHandler.
            mHandler.postDelayed(mRenderTask, 300);

            mSoundEffectHandler = new Handler();
            // Sound tick every second. It plays only while not paused and while render has flagged
            // a countdown, and it re-posts only while its handler is non-null.
            mSoundEffectTask = new Runnable() {
                @Override
                public void run() {
                    if (!mPaused && mPlaySound) {
                        SoundEffect.getInstance().play(3);
                    }
                    if (null != mSoundEffectHandler) {
                        mSoundEffectHandler.postDelayed(mSoundEffectTask, 1000);
                    }
                }
            };
            mSoundEffectHandler.postDelayed(mSoundEffectTask, 1000);
        }
    }

    /**
     * Removes pending ticks and nulls the handlers, so a task already running sees null and does
     * not reschedule.
     */
    public void stopBackgroundTasks() {
        if (mRenderHandler != null) {
            mRenderHandler.removeCallbacks(mRenderTask);
            mRenderHandler = null;
        }
        if (mSoundEffectHandler != null) {
            mSoundEffectHandler.removeCallbacks(mSoundEffectTask);
            mSoundEffectHandler = null;
        }
    }

    public void setupBackgroundMusic() {
        if (mBackgroundMusicPlayer == null) {
            String backgroundMusicPath = getIntent().getStringExtra("background_music_path");
            mBackgroundMusicPlayer = new BackgroundMusicPlayer(backgroundMusicPath);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a live workout is running.
    }

    /**
     * Tapping the logo pauses; tapping the end overlay, which is visible only while paused,
     * resumes.
     */
    @OnClick(R.id.moov_logo)
    public void clickToPause() {
        toggleWorkoutPause(true, false);
    }

    @OnClick(R.id.end_overlay)
    public void resumeButtonClicked() {
        toggleWorkoutPause(false, false);
    }

    /**
     * Acts only when the requested state differs, unless isForceUpdate is set. onResume uses that
     * flag to apply a restored state to freshly created views.
     */
    public void toggleWorkoutPause(boolean pause, boolean isForceUpdate) {
        if (mPaused != pause || isForceUpdate) {
            mPaused = pause;
            // Pausing stops the video and progress animation, starts the progress bar flash, and
            // pauses WorkoutManager.
            if (mPaused) {
                mVideoView.pause();
                mProgressBarView.stopAnimation();
                mProgressBarView.startFlashIfNeeded();
                WorkoutManager.getInstance().pause();
            } else {
                // Resuming also re-enters full screen, since the pause may have come from the
                // system bars appearing.
                mVideoView.start();
                mProgressBarView.stopFlashIfNeeded();
                WorkoutManager.getInstance().resume();
                setFullScreen();
            }
            mEndOverlay.setVisibility(mPaused ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.end_button)
    public void endButtonClicked() {
        // The button is disabled and a blocking dialog shown so the finish request is sent once.
        // finishWorkout dismisses the dialog when WorkoutManager reports the end.
        mEndButton.setEnabled(false);
        mDialog.show();
        WorkoutManager.getInstance().finish();
    }

    @OnClick(R.id.music_toggle_button)
    public void musicToggleButtonClicked() {
        // Flips the player's pause flag. The icon then shows music_on while paused and music_off
        // while playing.
        mBackgroundMusicPlayer.setIsPaused(!mBackgroundMusicPlayer.getIsPaused());
        mMusicToggleButton.setText(mBackgroundMusicPlayer.getIsPaused() ?
            SMLParser.parse("{{ic48:music_on}}") : SMLParser.parse("{{ic48:music_off}}"));
    }

    /**
     * Called on every render with the clip path, speed and whether the blurred clip is wanted. It
     * returns at once when all three match the last call. A path or blur change reloads the video;
     * a speed change alone only re-times the current player.
     */
    public void updateMovie(String moviePath, final float speed, boolean isBlur) {
        if (mMoviePath.equals(moviePath) && mMovieSpeed == speed && mIsBlur == isBlur) {
            return;
        }

        if (!mMoviePath.equals(moviePath) || isBlur != mIsBlur) {
            mMoviePath = moviePath;

            Uri uri;
            mIsBlur = isBlur;
            // The blurred state always plays the bundled raw clip, whatever moviePath is. An empty
            // path with no blur only pauses the video and keeps the old clip loaded.
            if (mIsBlur) {
                uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.finish_line_women);
            } else if (moviePath.equals("")) {
                mVideoView.pause();
                return;
            } else {
                // Clip files are resolved under the directory passed as the video_path extra.
                File movie = new File(getIntent().getStringExtra("video_path") + "/" + moviePath);
                uri = Uri.fromFile(movie);
            }

            // Once the new clip is prepared, looping is turned on and the speed captured when this
            // listener was set is applied. Playback speed needs API 23, so older devices play at
            // normal speed.
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mMediaPlayer = mediaPlayer;
                    mediaPlayer.setLooping(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PlaybackParams params = new PlaybackParams();
                        params.setSpeed(speed);
                        mediaPlayer.setPlaybackParams(params);
                    }
                }
            });
            mVideoView.setVideoURI(uri);
            mVideoView.start();
        }

        // A speed change on the current clip is applied to the cached player.
        // IllegalStateException from a player that is not ready or already released is ignored,
        // and the new speed is still recorded.
        if (mMovieSpeed != speed && !mIsBlur) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mMediaPlayer != null) {
                try {
                    PlaybackParams params = new PlaybackParams();
                    params.setSpeed(speed);
                    mMediaPlayer.setPlaybackParams(params);
                } catch (IllegalStateException ignore) {
                }
            }
            mMovieSpeed = speed;
        }
    }

    /**
     * Draws one frame from WorkoutManager state. Each call also advances the fields kept here: the
     * last movement state, target flags, graph queues, zone times and music cue. isJustResume
     * suppresses the entry animations.
     */
    public void render(WorkoutManager workoutManager, boolean isJustResume) {
        float heartRate = workoutManager.getStateFloat("heart_rate");
        float heartRatePercentage = workoutManager.getStateFloat("heart_rate_percentage");
        float movementTargetMin = workoutManager.getStateFloat("movement_target_min");
        float currentTime = workoutManager.getStateFloat("time");
        float totalTime = workoutManager.getStateFloat("total_time");
        float movementTotalTime = workoutManager.getStateFloat("current_movement_total_time");
        float movementEndTime = workoutManager.getStateFloat("current_movement_end_time");
        // Remaining time is clamped to zero; the negated comparison also turns NaN into zero.
        float movementRemainingTime = movementEndTime - currentTime;
        if (!(movementRemainingTime > 0)) {
            movementRemainingTime = 0;
        }
        String movementState = workoutManager.getStateString("current_movement_state");
        int movementIndex = (int)workoutManager.getStateFloat("current_movement_index");
        int roundIndex = (int)workoutManager.getStateFloat("current_round_index");
        int setIndex = (int)workoutManager.getStateFloat("current_set_index");
        // Flattens the indices into a position in workout order. With 2 rounds per set and 3
        // movements per round, set 1, round 0, movement 2 gives 1*2*3 + 0*3 + 2 = 8. An index past
        // the end shows the last name.
        int movementNameIndex = setIndex * mNumberOfRoundsPerSet * mNumberOfMovementsPerRound +
                roundIndex * mNumberOfMovementsPerRound + movementIndex;
        String movementName;
        if (mMovementNames == null) {
            movementName = "";
        } else if (movementNameIndex >= mMovementNames.length) {
            movementName = mMovementNames[mMovementNames.length - 1];
        } else {
            movementName = mMovementNames[movementNameIndex];
        }
        int backgroundMusic = (int)workoutManager.getStateFloat("background_music");

        // Zone numbers are one-based, hence the minus one wherever they index the zone arrays.
        int zone = HeartRateCommon.zoneForHeartRatePercentageInt(heartRatePercentage);
        float movementStartTime = workoutManager.getStateFloat("current_movement_start_time");
        boolean isSignalLost = workoutManager.getStateBoolean("is_signal_lost");

        // The target counts as reached only when both the reading and the target minimum are
        // positive.
        boolean isAchieveTarget = heartRatePercentage > 0 && movementTargetMin > 0 && heartRatePercentage >= movementTargetMin;
        boolean movementIsJustChanged = !movementState.equals(mlastMovementState);
        boolean isCountDown = movementState.equals("countdown");
        // The countdown state counts as main, so the movement block and the full-strength
        // heart-rate block stay up through it; preview_count_down counts as preview.
        boolean movementIsMain = movementState.equals("main") || isCountDown;
        boolean movementIsInactive = !movementIsMain;
        boolean movementIsPreviewCountDown = movementState.equals("preview_count_down");
        boolean movementIsPreview = movementState.equals("preview") || movementIsPreviewCountDown;
        boolean movementIsIntro = movementState.equals("intro");
        boolean movementIsRecovery = movementState.equals("recovery");
        boolean movementIsIntroOrRecovery = movementIsIntro || movementIsRecovery;
        boolean isFirstMovement = roundIndex == 0 && movementIndex == 0;
        boolean movementIsRecoveryAndFirstMovement = movementIsRecovery && isFirstMovement;

        // Transition flags: entering main swaps in the movement block, and leaving countdown
        // brings back the total block. Entering recovery at round 0, movement 0 shows the set
        // summary.
        boolean isPreviewJustStart = movementIsPreview && !movementIsPreviewCountDown && movementIsJustChanged;
        boolean justShowTotalBlock = movementState.equals("main") && movementIsJustChanged;
        boolean justShowMovementBlock = mlastMovementState.equals("countdown") && movementIsJustChanged;
        boolean justShowRecoveryBlock = isFirstMovement && movementIsJustChanged && movementIsRecovery;

        boolean isFirstTime = mlastMovementState.equals("");
        // Target tracking restarts with each main movement. isAchieveTargetJustNow is true only on
        // the first tick the target is met within it, so the target animation plays once per
        // movement even if the rate dips and recovers.
        if (justShowTotalBlock) {
            mLastIsAchieveTarget = false;
            mHasAchievedTarget = false;
        }
        boolean isAchieveTargetJustNow = !mHasAchievedTarget && !mLastIsAchieveTarget && isAchieveTarget;
        mHasAchievedTarget = mHasAchievedTarget || isAchieveTargetJustNow;
        mLastIsAchieveTarget = isAchieveTarget;
        mlastMovementState = movementState;

        // update HR Graph
        if (mHeartRateTimes.size() > 0) {
            // Time since the previous sample is credited to the current zone in milliseconds.
            // Samples at 120.0 s and 120.3 s add 300 to that zone, and the compound assignment
            // truncates to int.
            int zoneIndex = HeartRateCommon.zoneForHeartRatePercentageInt(heartRatePercentage) - 1;
            mTrainingZoneTimesTicks[zoneIndex] += (currentTime - mHeartRateTimes.getLast()) * 1000;
        }
        mHeartRatePercentages.add(heartRatePercentage);
        mHeartRateTimes.add(currentTime);
        // Keeps a 60-second window. At time 45 the cutoff is 0 and at 130 it is 70; samples older
        // than the cutoff are dropped from the front of both queues together.
        float startTime = currentTime < 60 ? 60 : currentTime;
        startTime -= 60;
        while (mHeartRateTimes.size() > 0) {
            if (!(mHeartRateTimes.getFirst() < startTime)) {
                break;
            }
            mHeartRateTimes.pop();
            mHeartRatePercentages.pop();
        }

        // On the first render the logo fades out over 1 s after a 5 s delay; a resumed screen
        // hides it at once.
        if (isFirstTime) {
            mMoovLogo.animate().alpha(0.0f)
                    .setDuration(1000)
                    .setStartDelay(5000)
                    .start();
        }
        if (isJustResume) {
            mMoovLogo.setAlpha(0);
        }

        mHeartRateBlock.setAlpha(movementIsMain ? 1.0f : 0.2f);
        mHeartIcon.setText(SMLParser.parse("{{ic24:hrmstatus}}"));
        mHeartIcon.setTextColor(HeartRateCommon.colors[zone - 1]);
        // Shows the rounded rate, or a placeholder when there is no reading or the signal is lost.
        mHeartRateText.setText((heartRate > 0 && !isSignalLost) ? String.format(Locale.getDefault(), "%.0f", heartRate) : "- -");
        Float[] percentages = mHeartRatePercentages.toArray(new Float[mHeartRatePercentages.size()]);
        Float[] times = mHeartRateTimes.toArray(new Float[mHeartRateTimes.size()]);
        mHeartRateGraph.update(percentages, times);

        if (isJustResume) {
            mHeartRateZoneIndicator.setNoStartAnimation();
        }
        // The zone indicator is hidden during intro and recovery, and otherwise shown only in
        // preview and main states. Its target zone is revealed when a preview starts or after a
        // resume, passing false on resume.
        mHeartRateZoneIndicator.setVisibility(movementIsIntroOrRecovery ? View.GONE : View.VISIBLE);
        if (mHeartRateZoneIndicator.getVisibility() == View.VISIBLE) {
            mHeartRateZoneIndicator.showAnimationIfNeeded();
            mHeartRateZoneIndicator.setVisibility(movementIsPreview || movementIsMain ? View.VISIBLE : View.GONE);
            mHeartRateZoneIndicator.setCurrentZoneLabelColor(movementIsPreview ? R.color.MoovWhite : R.color.MoovBlack);
            mHeartRateZoneIndicator.update(movementTargetMin, heartRatePercentage);
            if (isPreviewJustStart || mIsJustResumeFromBackground) {
                mHeartRateZoneIndicator.showTargetZoneIfNeeded(!mIsJustResumeFromBackground);
            }
        }

        // The first render slides the total block in from the left, then fades in the time labels
        // over 2 s.
        if (isFirstTime) {
            mTotalProgressBlock.setVisibility(View.VISIBLE);
            mTotalProgressBlock.setTranslationX(-mTotalProgressBlock.getWidth());
            mTotalProgressBar.showAnimation();
            mTotalProgressBlock.animate().translationX(0).setDuration(400).withEndAction(new Runnable() {
                @Override
                public void run() {
                    mCurrentTimeLabel.animate().alphaBy(1.0f).setDuration(2000).start();
                    mRemainingTimeLabel.animate().alphaBy(1.0f).setDuration(2000).start();
                }
            });
        }

        // Swap animations run one after the other. The outgoing block slides right and is hidden
        // in its end callback, then the incoming block slides in from the left after the 400 ms
        // offset.
        if (justShowTotalBlock) {
            TranslateAnimation totalBlockAnimation = new TranslateAnimation(0, mTotalProgressBlock.getWidth(), 0, 0);
            totalBlockAnimation.setDuration(ANIMATION_DURATION);
            totalBlockAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTotalProgressBlock.setVisibility(View.GONE);
                    mMovementProgressBlock.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTotalProgressBlock.startAnimation(totalBlockAnimation);

            TranslateAnimation movementBlockAnimation = new TranslateAnimation(-mTotalProgressBlock.getWidth(), 0, 0, 0);
            movementBlockAnimation.setDuration(ANIMATION_DURATION);
            movementBlockAnimation.setStartOffset(ANIMATION_DURATION);
            mMovementProgressBlock.startAnimation(movementBlockAnimation);
        } else if (justShowMovementBlock) {
            TranslateAnimation movementBlockAnimation = new TranslateAnimation(0, mMovementProgressBlock.getWidth(), 0, 0);
            movementBlockAnimation.setDuration(ANIMATION_DURATION);
            movementBlockAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTotalProgressBlock.setVisibility(View.VISIBLE);
                    mMovementProgressBlock.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mMovementProgressBlock.startAnimation(movementBlockAnimation);

            TranslateAnimation totalBlockAnimation = new TranslateAnimation(-mTotalProgressBlock.getWidth(), 0, 0, 0);
            totalBlockAnimation.setDuration(ANIMATION_DURATION);
            totalBlockAnimation.setStartOffset(ANIMATION_DURATION);
            mTotalProgressBlock.startAnimation(totalBlockAnimation);
        }

        // After a resume the bar is set straight to the current set, round and movement.
        if (mIsJustResumeFromBackground) {
            mTotalProgressBar.refresh(setIndex, roundIndex, movementIndex);
        }

        // Visibility is also set directly on every tick from the state, so the result does not
        // rest on the animation callbacks alone.
        mTotalProgressBlock.setVisibility(movementIsMain ? View.GONE : View.VISIBLE);
        if (mTotalProgressBlock.getVisibility() == View.VISIBLE) {
            // Elapsed time is floored and the remaining total computed from it: at 75.6 s of 600
            // it shows 75 s elapsed and 525 s remaining.
            mCurrentTimeLabel.setText(UnitHelper.timeFromSeconds(Math.floor(currentTime)));
            mRemainingTimeLabel.setText(UnitHelper.timeFromSeconds(totalTime - Math.floor(currentTime)));
            mTotalProgressBar.update(setIndex, roundIndex, movementIndex);
        }

        mMovementProgressBlock.setVisibility(movementIsMain ? View.VISIBLE : View.GONE);
        if (movementIsMain) {
            mProgressBarView.setTotalTime(movementTotalTime);
            mProgressBarView.setColor(HeartRateCommon.secondaryColors[HeartRateCommon.zoneForHeartRatePercentageInt(heartRatePercentage) - 1]);
            // Progress within the movement: a movement that started at 100 s and lasts 40 s gives
            // 0.25 at 110 s. During countdown the bar flashes.
            mProgressBarView.setPercentage((currentTime - movementStartTime) / movementTotalTime);
            if (isAchieveTargetJustNow && !isJustResume) {
                mProgressBarView.startTargetAnimation();
            }
            // Rounded up, so 4.2 s remaining shows as 5 s.
            mMovementRemainingTimeLabel.setText(UnitHelper.timeFromSeconds(Math.ceil(movementRemainingTime)));
            mMovementNameLabel.setText(movementName);
            if (isCountDown) {
                mProgressBarView.startFlashIfNeeded();
            } else {
                mProgressBarView.stopFlashIfNeeded();
            }
        } else {
            // Outside main the bar is flagged to redraw when it next appears.
            mProgressBarView.setNeedRefresh();
        }

        // When recovery begins at the first movement, the zone times gathered since the previous
        // summary are shown with the set's average and maximum heart rate. The times are then
        // reset for the next set; a copy is passed so clearing the counters cannot alter what the
        // graph holds.
        if (justShowRecoveryBlock) {
            mHeartRateZoneGraph.setData(mTrainingZoneTimesTicks.clone());
            mRecoveryMetricMainText.setText(mHeartRateZoneGraph.getPerformanceText());
            mRecoveryMetricSubText.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_circuit_zone_summary, setIndex));
            float avgHeartRate = workoutManager.getStateFloat("set_avg_hr");
            float maxHeartRate = workoutManager.getStateFloat("set_max_hr");
            mRecoveryMetricHeartRate.setText(String.format(Locale.getDefault(), "%.0f / %.0f", avgHeartRate, maxHeartRate));
            for (int i = 0; i < mTrainingZoneTimesTicks.length; i++) {
                mTrainingZoneTimesTicks[i] = 0;
            }
        }

        // The recovery overlay announces the next set, setIndex + 1, with a rounded-up countdown,
        // or says the circuit is finished once setIndex reaches the set count.
        mRecoveryOverlay.setVisibility(movementIsRecoveryAndFirstMovement ? View.VISIBLE : View.GONE);
        if (mRecoveryOverlay.getVisibility() == View.VISIBLE) {
            if (setIndex >= mNumberOfSets) {
                mRecoveryLabel.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_circuit_is_finished, setIndex));
            } else {
                mRecoveryLabel.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_circuit_coming_up_in_seconds,
                        setIndex + 1,
                        Math.ceil(movementRemainingTime)
                ));
            }
        }

        // The dark overlay covers every inactive state except that recovery. It shows welcome or
        // recovery text, a get-ready number during the preview countdown that turns into a start
        // label in the last half second, or the next movement name during preview.
        mDarkOverlay.setVisibility(movementIsInactive && !movementIsRecoveryAndFirstMovement ? View.VISIBLE : View.GONE);
        if (mDarkOverlay.getVisibility() == View.VISIBLE) {
            if (movementIsIntroOrRecovery) {
                mTextBlock1.setVisibility(View.VISIBLE);
                mTextBlock2.setVisibility(View.GONE);
                mCenterLabel.setVisibility(View.GONE);
                mTitleLabelInBlock1.setText(movementIsIntro ? Localized.get(R.string.app_live_bodyweight_heart_rate_welcome):
                    Localized.get(R.string.app_live_bodyweight_heart_rate_recovery));
                if (movementIsIntro) {
                    mSubtitleLabelInBlock1.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_start_circuit_one));
                } else {
                    mSubtitleLabelInBlock1.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_next_coming_up_round, Math.ceil(movementRemainingTime)));
                }
            } else if (movementIsPreviewCountDown) {
                if (movementRemainingTime < 0.5f) {
                    mTextBlock1.setVisibility(View.GONE);
                    mTextBlock2.setVisibility(View.GONE);
                    mCenterLabel.setVisibility(View.VISIBLE);
                    mCenterLabel.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_start));
                } else {
                    mTextBlock1.setVisibility(View.GONE);
                    mTextBlock2.setVisibility(View.VISIBLE);
                    mCenterLabel.setVisibility(View.GONE);
                    mTitleLabelInBlock2.setText(String.format(Locale.getDefault(), "%.0f", Math.ceil(movementRemainingTime)));
                    mSubtitleLabelInBlock2.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_get_ready));
                }
            } else if (movementIsPreview) {
                mTextBlock1.setVisibility(View.VISIBLE);
                mTextBlock2.setVisibility(View.GONE);
                mCenterLabel.setVisibility(View.GONE);
                mTitleLabelInBlock1.setText(movementName);
                mSubtitleLabelInBlock1.setText(Localized.get(R.string.app_live_bodyweight_heart_rate_coming_up_time, Math.ceil(movementRemainingTime)));
            } else {
                mTextBlock1.setVisibility(View.GONE);
                mTextBlock2.setVisibility(View.GONE);
                mCenterLabel.setVisibility(View.GONE);
            }
        }

        // The video switches to the blurred clip during intro and recovery; a null path leaves it
        // unchanged.
        String movie = workoutManager.getStateString("video_path");
        float speed = workoutManager.getStateFloat("video_speed");
        if (movie != null) {
            updateMovie(movie, speed, movementIsIntroOrRecovery);
        }

        // A new positive music cue enables the player and moves to the next track, and a cue of
        // zero disables it. Repeating the same cue does nothing.
        if (backgroundMusic > 0 && mLastBackgroundMusic != backgroundMusic) {
            mBackgroundMusicPlayer.setIsEnable(true);
            mBackgroundMusicPlayer.playNext();
        } else if (backgroundMusic == 0 && mLastBackgroundMusic != 0) {
            mBackgroundMusicPlayer.setIsEnable(false);
        }
        mLastBackgroundMusic = backgroundMusic;

        // Countdown states turn on the once-per-second sound loop.
        mPlaySound = movementIsPreviewCountDown || isCountDown;
    }
}
