/*
 * Shows one boxing practice round with a 3D view, an optional looping background video and a
 * pause/recap overlay, and keeps the round going across activity recreation. Per-round objects
 * (State, BackgroundMusicState, SoundEffectState) are stored with BoxingWorkoutManager under their
 * class names and fetched again, so a recreated instance reattaches to the same ones; the saved
 * RoundStarted flag decides whether onCreate begins a new round. Coach tick events update State's
 * tick counts and push them to the attached activity through syncState, while BackgroundMusicState
 * uses the same ticks to pull the round timeline toward the music position. Overlay actions abort
 * an unfinished round before moving to another screen.
 */
package cc.moov.boxing;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.events.BoxingCoachPlayTick;
import cc.moov.boxing.program.BackgroundMusicManager;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.boxing.ui.livescreen.Boxing3DView;
import cc.moov.boxing.ui.livescreen.FootworkView;
import cc.moov.boxing.ui.livescreen.MotionTrail;
import cc.moov.boxing.ui.livescreen.PauseOverlayView;
import cc.moov.boxing.ui.livescreen.TopBar;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.media.MusicPlayer;
import cc.moov.sharedlib.onboarding.User;

import java.io.File;
import java.io.IOException;

/**
 * Acts as the pause overlay's delegate, so the overlay's buttons restart, resume, advance, leave
 * or end the workout through the methods below.
 */
public class Practice3DActivity extends BaseActivity
    implements PauseOverlayView.Delegate {
  /**
   * Music positions at or above this value are no longer used to correct the round tick in
   * musicSyncCheck; only the early part of the track adjusts the timeline.
   */
  private static final int AUDIO_PLAYER_MAX_SYNC_TIME = 20000;
  private static final String ROUND_STARTED_KEY = "RoundStarted";

  @BindView(R.id.boxing_3d_view) Boxing3DView mBoxing3DView;
  @BindView(R.id.topbar) TopBar mTopBar;
  @BindView(R.id.footwork_icon) FootworkView mFootworkView;
  @BindView(R.id.pause_overlay_container) View mPauseOverlayContainer;
  @BindView(R.id.pause_overlay) PauseOverlayView mPauseOverlay;
  @BindView(R.id.left_motion_trail) MotionTrail mLeftMotionTrail;
  @BindView(R.id.right_motion_trail) MotionTrail mRightMotionTrail;
  @BindView(R.id.video_surface_view) SurfaceView mVideoSurfaceView;

  /**
   * Round state shared with any later instance of this activity; onCreate fetches it from the
   * manager or creates and stores it.
   */
  private State mState;
  /**
   * True once this instance, or one restored from the saved bundle, has begun the round, so
   * recreation does not start the round again.
   */
  private boolean mRoundStarted = false;

  private BoxingWorkoutSession.Stage mCurrentStage;
  private boolean mHasIncrementedBackgroundMusicCounter = false;
  private boolean mIsStartedInNormal;

  private MediaPlayer mVideoPlayer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the application reports it must go back to the launch screen after being revived, the
    // activity closes before any layout is set.
    if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
      finish();
      return;
    }

    mIsStartedInNormal = getIntent().getBooleanExtra("key_started_in_app", true);

    if (savedInstanceState != null) {
      mRoundStarted = savedInstanceState.getBoolean(ROUND_STARTED_KEY, false);
    }

    // With no workout running there is no round to show, so the user is sent straight to
    // difficulty selection.
    if (!(BoxingWorkoutManager.getInstance().isWorkoutStarted())) {
      backToDifficulty();
      return;
    }

    // On a fresh start, objects preserved from an earlier round are dropped so the lookups below
    // create new ones.
    if (!mRoundStarted) {
      BoxingWorkoutManager.getInstance().clearAllPreservedObject();
    }

    setContentView(R.layout.activity_boxing_practice_3d);
    ButterKnife.bind(this);

    // Lays the content out full screen behind hidden navigation; sticky immersive mode lets a
    // swipe show the bars briefly without leaving that mode.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    // The status bar color can only be set from API 21; older versions keep the default.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.ClearColor));
    } else if (Build.VERSION.SDK_INT >= 19) {
      // could not setting the statusBar color if the sdk is below 21
    }
    mTopBar.init();

    mPauseOverlay.setDelegate(this);

    // Keeps the display awake for the length of the round.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    mCurrentStage = BoxingWorkoutSession.getInstance().currentStage();

    // Only the first creation for a round begins it and creates the music and sound objects; the
    // null checks keep a second instance from making duplicates that would register a second tick
    // handler.
    if (!mRoundStarted) {
      BoxingWorkoutSession.getInstance().prepareForNewRound();
      BoxingWorkoutSession.getInstance().beginRound();

      if (BoxingWorkoutManager.getInstance().getPreservedObject(BackgroundMusicState.class.getName()) == null) {
        BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(BackgroundMusicState.class.getName(), new BackgroundMusicState(mCurrentStage));
      }
      if (BoxingWorkoutManager.getInstance().getPreservedObject(SoundEffectState.class.getName()) == null) {
        BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(SoundEffectState.class.getName(), new SoundEffectState());
      }

      // The video callback is only registered here, so a recreated instance, which finds
      // mRoundStarted true, does not call this.
      setupBackgroundVideo();

      mRoundStarted = true;
    }

    mState = (State) BoxingWorkoutManager.getInstance().getPreservedObject(State.class.getName());
    if (mState == null) {
      mState = new State();
      BoxingWorkoutManager.getInstance().preserveObjectInRoundLifetime(State.class.getName(), mState);
    }
    // Refreshes the finished flag, because the round may have ended while no instance of this
    // activity was attached.
    mState.mFinished = BoxingWorkoutSession.getInstance().isRoundFinished();
    mTopBar.setRoundTitle(mCurrentStage.stage_name);
    mBoxing3DView.reset();
    mFootworkView.reset();

    mLeftMotionTrail.setOutletIndex(0);
    mRightMotionTrail.setOutletIndex(1);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saving the flag lets a recreated instance skip beginning a new round.
    outState.putBoolean(ROUND_STARTED_KEY, mRoundStarted);
  }

  @Override
  protected void onPause() {
    super.onPause();

    // Detaching the activity stops tick events from updating the paused screen and drops State's
    // reference to it.
    mState.setActivity(null);
    mPauseOverlay.setDelegate(null);
    mPauseOverlay.stopTimer();

    // Balances the increment made in syncState; the flag makes each increment get exactly one
    // decrement.
    if (mHasIncrementedBackgroundMusicCounter) {
      mHasIncrementedBackgroundMusicCounter = false;
      BackgroundMusicManager.getInstance().decrementShouldStartBackgroundMusicCounter();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Reattaches and syncs at once, so ticks received while paused are reflected before the next
    // event.
    mState.setActivity(this);
    mPauseOverlay.setDelegate(this);
    syncState();

    // Reopens the recap if it was showing when the activity was last left.
    if (mState.mIsInPauseScreen) {
      showRecap(mState.mFinished);
    }
  }

  /**
   * While running, shows the seconds left: total 180000 and current 45000 gives (180000 - 45000) /
   * 1000 = 135. Once finished, it raises the background-music counter once per attach and shows
   * the finished recap.
   */
  private void syncState() {
    if (!mState.mFinished) {
      mPauseOverlay.setCurrentPlayingTime((mState.mTotalRoundTick - mState.mCurrentRoundTick) / 1000);
    } else {
      if (!mHasIncrementedBackgroundMusicCounter) {
        mHasIncrementedBackgroundMusicCounter = true;
        BackgroundMusicManager.getInstance().incrementShouldStartBackgroundMusicCounter();
      }
      showRecap(true);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Releases the video player if the surface callback has not already done so.
    if (mVideoPlayer != null)
    {
      mVideoPlayer.stop();
      mVideoPlayer.release();
      mVideoPlayer = null;
    }
  }

  private void setupBackgroundVideo()
  {
    String background_video_file_path = mCurrentStage.background_video_file_path;
    // A null or empty path hides the surface. Otherwise playback is set up only when the surface
    // exists, because setDisplay needs a live holder.
    if ((background_video_file_path != null) && (background_video_file_path.length() > 0)) {
      mVideoSurfaceView.setVisibility(View.VISIBLE);

      mVideoSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          try {
            mVideoPlayer = new MediaPlayer();
            mVideoPlayer.setDataSource(mCurrentStage.background_video_file_path);
            mVideoPlayer.setDisplay(holder);
            mVideoPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

            // prepare is synchronous, so start can follow right away.
            mVideoPlayer.prepare();
            mVideoPlayer.start();
          } catch (IOException e) {
            e.printStackTrace();
            mVideoPlayer.release();
            mVideoPlayer = null;
          }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
          // Stops and releases the player when the surface goes away; the callback stays
          // registered, so a new surface builds a fresh player in surfaceCreated.
          if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            mVideoPlayer.release();
            mVideoPlayer = null;
          }
        }
      });
    } else {
      mVideoSurfaceView.setVisibility(View.GONE);
    }
  }

  /**
   * Reads the stats from the session each time, starts the countdown only for a finished round,
   * and records in State that the recap is up so onResume can show it again.
   */
  private void showRecap(boolean is_finished) {
    mPauseOverlayContainer.setVisibility(View.VISIBLE);
    BoxingWorkoutSession.RealtimeStats stats = BoxingWorkoutSession.getInstance().getRoundRealtimeStats();
    mPauseOverlay.fillData(is_finished, stats.score, stats.effective_hit, stats.average_speed, stats.average_power, stats.average_reflex);
    if (is_finished) {
      mPauseOverlay.startCountdown();
    }
    mState.mIsInPauseScreen = true;
  }

  private void hideRecap() {
    mPauseOverlayContainer.setVisibility(View.GONE);
    mState.mIsInPauseScreen = false;
  }

  /**
   * The end button pauses into the recap with the round not finished.
   */
  @OnClick(R.id.end_button)
  void onEndButtonClicked() {
    showRecap(false);
  }

  // PauseOverlayView.Delegate
  @Override
  public void restartRound() {
    // Aborts an unfinished round and relaunches this activity. The new instance gets no saved
    // bundle, so mRoundStarted is false and it begins a new round.
    if (!(BoxingWorkoutSession.getInstance().isRoundFinished())) {
      BoxingWorkoutSession.getInstance().abortRound();
    }
    Intent intent = new Intent(this, this.getClass());
    startActivity(intent);
    finish();
  }

  @Override
  public void resumeRound() {
    // A finished round keeps the overlay up, since there is nothing to resume.
    if (!(BoxingWorkoutSession.getInstance().isRoundFinished())) {
      hideRecap();
    }
  }

  @Override
  public void startNextRound() {
    if (!(BoxingWorkoutSession.getInstance().isRoundFinished())) {
      BoxingWorkoutSession.getInstance().abortRound();
    }
    // The upcoming stage is chosen before the relaunch, which then begins a new round in onCreate.
    BoxingWorkoutSession.getInstance().setUpcomingStageToUseNextSuggestedStage();

    Intent intent = new Intent(this, this.getClass());
    startActivity(intent);
    finish();
  }

  @Override
  public void backToDifficulty() {
    if (!(BoxingWorkoutSession.getInstance().isRoundFinished())) {
      BoxingWorkoutSession.getInstance().abortRound();
    }
    Intent intent = new Intent(this, SelectDifficultyActivity.class);
    intent.putExtra("IS_FROM_LIVESCREEN_KEY", true);
    startActivity(intent);
    finish();
  }

  @Override
  public void endWorkout() {
    // Does nothing when the manager has no result, leaving the overlay on screen.
    if (BoxingWorkoutManager.getInstance().hasResult()) {
      if (!(BoxingWorkoutSession.getInstance().isRoundFinished())) {
        BoxingWorkoutSession.getInstance().abortRound();
      }
      BoxingWorkoutManager.getInstance().endWorkoutAndSave();
      gotoReport();
    }
  }

  private void gotoReport() {
    User user = User.getCurrentUser();

    Intent intent = new Intent(this, ReportActivity.class);
    intent.putExtra("user_id", Long.valueOf(user.getUserId()));
    intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
    intent.putExtra("coming_from", "workout");
    startActivity(intent);
    this.finish();
  }

  @Override
  public void onBackPressed() {
    // Back never leaves the activity directly. With the overlay up it hides the overlay, but only
    // during a running round; otherwise it opens the recap with the round's finished state.
    if (mPauseOverlayContainer.getVisibility() == View.VISIBLE) {
      if (!(BoxingWorkoutSession.getInstance().isRoundFinished())) {
        hideRecap();
      }
    } else {
      boolean is_finished = BoxingWorkoutSession.getInstance().isRoundFinished();

      if (is_finished) {
        showRecap(true);
      } else {
        showRecap(false);
      }
    }
  }

  /**
   * Outlives activity instances through the manager and holds the tick counts and pause flag.
   * mActivity is set only between onResume and onPause, so updates reach the UI only then.
   */
  private static class State implements BoxingWorkoutManager.OnRoundFinishCallback  {
    private Practice3DActivity mActivity;

    private boolean mFinished = false;
    /**
     * Starting at total 1 and current 0 makes syncState show (1 - 0) / 1000 = 0 seconds before the
     * first tick arrives.
     */
    private int mTotalRoundTick = 1;
    private int mCurrentRoundTick = 0;
    private boolean mIsInPauseScreen = false;

    /**
     * On each coach tick, copies the session's total and current tick and pushes them to the
     * attached activity, if any.
     */
    private BoxingCoachPlayTick.Handler mHandler = new BoxingCoachPlayTick.Handler() {
      @Override
      public void onEvent(BoxingCoachPlayTick.Parameter p) {
        mTotalRoundTick = BoxingWorkoutSession.getInstance().getTotalRoundTick();
        mCurrentRoundTick = BoxingWorkoutSession.getInstance().getCurrentRoundTick();
        if (mActivity != null) {
          mActivity.syncState();
        }
      }
    };

    /**
     * Registers for ticks as soon as it is created, so counts update even while no activity is
     * attached.
     */
    State() {
      BoxingCoachPlayTick.registerHandler(mHandler);
      mFinished = BoxingWorkoutSession.getInstance().isRoundFinished();
    }

    void setActivity(Practice3DActivity activity) {
      mActivity = activity;
    }

    /**
     * Finalization also runs onFinishRound, so the tick handler is unregistered when the object is
     * collected.
     */
    @Override
    protected void finalize() throws Throwable {
      super.finalize();

      onFinishRound();
    }

    // OnRoundFinishCallback
    public void onFinishRound() {
      // Marks the round finished and stops tick updates; the attached activity then shows the
      // finished recap through syncState.
      mFinished = true;
      BoxingCoachPlayTick.unregisterHandler(mHandler);
      if (mActivity != null) {
        mActivity.syncState();
      }
    }
  }

  /**
   * Owns the looping background music for one round and, on each tick, compares the music position
   * with the round tick.
   */
  private static class BackgroundMusicState implements BoxingWorkoutManager.OnRoundFinishCallback {
    private BoxingWorkoutSession.Stage mCurrentStage;
    private MusicPlayer mMusicPlayer;
    private int mAudioLastPosition;
    private int mDiscrepencyTolerance;
    private int mLastMusicTime = 0;
    private BoxingCoachPlayTick.Handler mBoxingTickHandler;

    BackgroundMusicState(BoxingWorkoutSession.Stage stage) {
      mCurrentStage = stage;
      // The first correction needs a gap above 1, and the tolerance doubles after each correction.
      mDiscrepencyTolerance = 1;
      mBoxingTickHandler = new BoxingCoachPlayTick.Handler() {
        @Override
        public void onEvent(BoxingCoachPlayTick.Parameter p) {
          musicSyncCheck();
        }
      };

      // start music controller
      BoxingCoachPlayTick.registerHandler(mBoxingTickHandler);

      // init music
      mMusicPlayer = new MusicPlayer();
      {
        OutputGlobals.outputMessage(25, "Android background music path = %s", mCurrentStage.music_file_path);
        String musicFilePath = mCurrentStage.music_file_path;
        File f = new File(musicFilePath);
        assert f.exists();
        Uri musicFileUri = Uri.parse(musicFilePath);
        if (musicFileUri != null) {
          mMusicPlayer.setSourceUriFromFile(musicFileUri, false);
          mMusicPlayer.setLoop(true);
          // Scales the stage volume up by half, so 0.6 becomes 0.9.
          mMusicPlayer.setVolume(mCurrentStage.music_volume * 1.5f);
          mMusicPlayer.prepare(true);
        } else {
          OutputGlobals.outputMessage(25, "background music not found! path = %s", mCurrentStage.music_file_path);
          mMusicPlayer = null;
        }
      }
    }

    @Override
    protected void finalize() throws Throwable {
      super.finalize();
      onFinishRound();
    }

    // OnRoundFinishCallback
    public void onFinishRound() {
      BoxingCoachPlayTick.unregisterHandler(mBoxingTickHandler);

      if (mMusicPlayer != null) {
        mMusicPlayer.release();
        mMusicPlayer = null;
      }
    }

    /**
     * Logs the music-minus-tick gap once the music has advanced more than 5000 past the last log.
     * A correction is made only when the position has advanced and is below 20000. For example,
     * music at 3000 with the tick at 2990 gives a diff of 10, which is above 1, so the tolerance
     * becomes 2 and currentRoundWaitTick(-10) runs. After that, gaps must exceed 2, 4, 8 and so
     * on, so corrections grow rarer.
     */
    protected void musicSyncCheck() {
      if ((mMusicPlayer != null) && mMusicPlayer.isPlaying()) {
        int time = mMusicPlayer.getCurrentPosition();

        if (time - mLastMusicTime > 5000) {
          OutputGlobals.temp("music sync diff %d", time - BoxingWorkoutSession.getInstance().getCurrentRoundTick());
          mLastMusicTime = time;
        }

        // A position at or below the last one seen is ignored, and the last position is kept
        // unchanged.
        if (time > mAudioLastPosition) {
          if (time < AUDIO_PLAYER_MAX_SYNC_TIME) {
            int diff;
            diff = time - BoxingWorkoutSession.getInstance().getCurrentRoundTick();
            if (Math.abs(diff) > mDiscrepencyTolerance) {
              mDiscrepencyTolerance *= 2;
              OutputGlobals.default_("music / track sync discrepency: %d %d %d", time, diff, mDiscrepencyTolerance);
              BoxingWorkoutSession.getInstance().currentRoundWaitTick(-diff);
            }
          }

          mAudioLastPosition = time;
        }
      }
    }
  }

  /**
   * Turns sound effects on for the lifetime of the round; mTurnedOn makes the turn-off happen once
   * even if both the callback and finalize run.
   */
  private static class SoundEffectState implements BoxingWorkoutManager.OnRoundFinishCallback {
    boolean mTurnedOn;

    SoundEffectState() {
      BoxingSoundEffectManager.getInstance().turnOn(true);
      mTurnedOn = true;
    }

    @Override
    protected void finalize() throws Throwable {
      super.finalize();
      onFinishRound();
    }

    // OnRoundFinishCallback
    public void onFinishRound() {
      if (mTurnedOn) {
        BoxingSoundEffectManager.getInstance().turnOn(false);
        mTurnedOn = false;
      }
    }
  }

}
