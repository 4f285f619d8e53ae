/*
 * Shows the pre-workout screen. On start it opens LiveScreenActivity with the program id from this
 * activity's intent, then finishes. When the VERSION_CN build flag is set and text-to-speech is
 * not ready, a TTS engine selection screen opens first, and the start resumes only if it returns
 * RESULT_OK. It also listens on the default event bus and finishes when a workout-started event
 * arrives.
 */
package cc.moov.cycling;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.annotation.SuppressDATSync;
import cc.moov.common.EventBusFactory;
import cc.moov.common.Localized;
import cc.moov.cycling.program.CyclingWorkout;
import cc.moov.main.MoovApplication;
import cc.moov.main.TTSSelectionActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.speech.TextToSpeechWrapper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class PreWorkoutActivity extends BaseActivity {
  private static final int ACTIVITY_SELECT_TTS_ENGINE = 1;
  private Intent mIntent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // the app was brought back by the system; let it route through the launch activity instead
    if (((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection()) {
      finish();
      return;
    }

    setContentView(R.layout.activity_cycling_pre_workout);
    setupActionbar();
    ButterKnife.bind(this);
    // Registered so onEvent can receive WorkoutStartedEvent; unregistered in onDestroy.
    EventBusFactory.getDefaultBus().register(this);
    mIntent = getIntent();
  }


/**
 * Sets up the ActionBar
 */
private void setupActionbar() {
  MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.android_app_live_common_pre_workout_title));
}

  @OnClick(R.id.start_button)
  public void startClicked() {

    if (BuildConfiguration.VERSION_CN) {
      if (TextToSpeechWrapper.getSingleton().isTTSReady()) {
        doStartClicked();
      } else {
        Intent intent = new Intent(PreWorkoutActivity.this, TTSSelectionActivity.class);
        // Tells the selection screen which activity asked, as the class string.
        intent.putExtra("ttsEngineSelectRequester", PreWorkoutActivity.class.toString());
        startActivityForResult(intent, ACTIVITY_SELECT_TTS_ENGINE);
      }
    } else {
      doStartClicked();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A chosen engine continues the start; a cancelled selection stays here.
    if (requestCode == ACTIVITY_SELECT_TTS_ENGINE && resultCode == RESULT_OK) {
      doStartClicked();
    }
  }

  private void doStartClicked(){
    // Reads -1 when the extra is absent and forwards it unchanged; LiveScreenActivity rejects it
    // when it has to start a new workout.
    int program = getIntent().getIntExtra("program", -1);
    Intent intent = new Intent(this, LiveScreenActivity.class);
    intent.putExtra("program", program);
    startActivity(intent);
    // Finishing removes this screen, so going back from the live screen does not return here.
    finish();
  }

  //Wait for workoutStartedEvent event to finished the activity.
  public void onEvent(CyclingWorkout.WorkoutStartedEvent event){
    finish();
  }

  @Override
  protected void onDestroy() {
    EventBusFactory.getDefaultBus().unregister(this);
    super.onDestroy();
  }

}
