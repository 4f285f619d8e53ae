/*
 * Shows a full-screen prompt before a boxing round and moves on to Practice3DActivity when the
 * user taps anywhere on the content view, finishing itself so it does not stay on the back stack.
 * It ignores the back button and keeps the shared background-music counter raised only while it is
 * resumed.
 */
package cc.moov.boxing;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.annotation.SuppressDATSync;
import cc.moov.boxing.program.BackgroundMusicManager;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;

@SuppressDATSync
public class PreWorkoutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovApplication application = (MoovApplication) getApplication();
        // When the process is being restored, the application sends the user back to its launch
        // screen, so this screen finishes before setting up its layout or bindings.
        if (application.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_boxing_pre_workout);
        ButterKnife.bind(this);
    }

    @OnClick(android.R.id.content)
    public void onClick() {
        startActivity(new Intent(this, Practice3DActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        BackgroundMusicManager.getInstance().decrementShouldStartBackgroundMusicCounter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BackgroundMusicManager.getInstance().incrementShouldStartBackgroundMusicCounter();
    }
}
