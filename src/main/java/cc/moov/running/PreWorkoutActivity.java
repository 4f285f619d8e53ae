/*
 * Screen shown before a run starts: the user sets the music-stream volume with a slider, and start
 * launches the live workout screen. onCreate binds views, registers with the default event bus and
 * creates a VolumeObserver that watches system settings; onDestroy removes both. Dragging the
 * slider writes the stream volume directly, and volume changes made elsewhere move the slider. A
 * short sound effect plays after a drag ends or after an outside volume change, at most once per
 * 500 ms. A WorkoutStartedEvent from the bus closes the screen.
 */
package cc.moov.running;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.ble.ConnectionManager;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.main.TTSSelectionActivity;
import cc.moov.one.R;
import cc.moov.running.program.RunningWorkout;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class PreWorkoutActivity extends BaseActivity {

  private AudioManager mAudioManager;
  private VolumeObserver mVolumeObserver;

  @BindView(R.id.slider)
  SeekBar mSlider;

  private boolean mTouchingVolumeSlider;
  private long mLastPlayTime;

  private Intent mIntent;

  private static final int ACTIVITY_SELECT_TTS_ENGINE = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // When the application asks to return to its launch screen, this activity closes before any
    // view, bus registration or observer is set up; the null check on mVolumeObserver in onDestroy
    // covers this early exit.
    if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
      finish();
      return;
    }

    setContentView(R.layout.activity_pre_workout);
    MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.android_app_live_common_pre_workout_title));
    ButterKnife.bind(this);

    EventBusFactory.getDefaultBus().register(this);

    mIntent = getIntent();

    // Hardware volume keys then adjust the same music stream that the slider controls.
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    mVolumeObserver = new VolumeObserver(this);

    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

    // Slider positions map one-to-one onto stream volume steps; for example, a maximum of 15 gives
    // positions 0 to 15.
    mSlider.setMax(maxVolume);
    mSlider.setProgress(volume);
    mSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar arg0) {
        mTouchingVolumeSlider = false;
        playSoundEffect();
      }

      @Override
      public void onStartTrackingTouch(SeekBar arg0) {
        mTouchingVolumeSlider = true;
      }

      @Override
      public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        // Runs both for user drags and for the setProgress calls from volumeChanged; flags 0 means
        // no system volume panel or sound is shown.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, arg1, 0);
      }
    });

    mLastPlayTime = 0;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // The start flow resumes only when the engine picker returns RESULT_OK for this request; a
    // cancel leaves the user on this screen.
    if (requestCode == ACTIVITY_SELECT_TTS_ENGINE && resultCode == RESULT_OK) {
      doStartClicked();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (mVolumeObserver != null) {
      mVolumeObserver.deregister(this);
      EventBusFactory.getDefaultBus().unregister(this);
    }
  }

  private void volumeChanged(int volume) {
    mSlider.setProgress(volume);
    // During a drag the observer still reports each volume step, so the sound is held back here
    // and played from onStopTrackingTouch instead.
    if (!mTouchingVolumeSlider) {
      playSoundEffect();
    }
  }

  private void playSoundEffect() {
    long currentTime = System.currentTimeMillis();
    // Calls that come less than 500 ms after the last played sound are dropped; for example, calls
    // at 1000, 1300 and 1700 ms play at 1000 and 1700 only.
    if ((currentTime - mLastPlayTime) > 500) {
      SoundEffect.getInstance().play(2);
      mLastPlayTime = currentTime;
    }
  }

  @OnClick(R.id.start_button)
  public void startClicked() {
    // Only the VERSION_CN build requires a ready text-to-speech engine before starting; other
    // builds go straight to doStartClicked.
    if (BuildConfiguration.VERSION_CN) {
      if (TextToSpeechWrapper.getSingleton().isTTSReady()) {
        doStartClicked();
      } else {
        //go to tts selection screen if not ready
        Intent selectEngineIntent = new Intent(this, TTSSelectionActivity.class);
        //give it a way to resolve the callback and continue the workout
        selectEngineIntent.putExtra("ttsEngineSelectRequester", PreWorkoutActivity.class.toString());
        // The result comes back through onActivityResult with ACTIVITY_SELECT_TTS_ENGINE as the
        // request code.
        startActivityForResult(selectEngineIntent, ACTIVITY_SELECT_TTS_ENGINE);
      }
    } else {
      doStartClicked();
    }
  }

  void doStartClicked() {
    // If ConnectionManager does not report every device as connected, the screen closes and a
    // toast is shown instead of starting the workout.
    if (!ConnectionManager.getInstance().allConnected()) {
      finish();
      Toast.makeText(this, Localized.get(R.string.common_moov_disconnected), Toast.LENGTH_SHORT).show();
    } else {
      // Program 4 is a free run
      if (getIntent().getIntExtra("program", -1) == 4) {
        Intent intent = new Intent(this, FreeRunLiveScreenActivity.class);
        // Every extra from the intent that started this screen is copied, so the live screen
        // receives the same workout parameters.
        intent.putExtras(mIntent.getExtras());
        startActivity(intent);
      } else {
        Intent intent = new Intent(this, LiveScreenActivity.class);
        intent.putExtras(mIntent.getExtras());
        startActivity(intent);
      }
    }
  }

  /**
   * Delivered through the default event bus registration made in onCreate.
   */
  public void onEvent(RunningWorkout.WorkoutStartedEvent event) {
    // Close this activity.
    finish();
  }

  /**
   * Registered on Settings.System with descendants, so it is notified of system setting changes in
   * general; onChange narrows these down to real changes in music volume.
   */
  private class VolumeObserver extends ContentObserver {

    Context context;
    int previousVolume;

    public VolumeObserver(Context c) {
      // The Handler is created on the thread that runs onCreate, so onChange is delivered there
      // and can update mSlider.
      super(new Handler());
      this.context = c;

      AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
      this.previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      c.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public void deregister(Context context) {
      context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);

      AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
      int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      // previousVolume changes only when the value really differs, so unrelated settings changes
      // leave it and the slider untouched; for example, previous 7 and current 5 give delta 2,
      // store 5 and call volumeChanged(5).
      int delta = previousVolume - currentVolume;

      if (delta > 0) {
        // Decreased volume
        previousVolume = currentVolume;
      } else if (delta < 0) {
        // Increased volume
        previousVolume = currentVolume;
      }

      if (delta != 0) {
        volumeChanged(currentVolume);
      }
    }
  }
}
