/*
 * Lists every stage the boxing session knows about and starts the one the user taps; the
 * difficulty screen offers this picker only when the build is not a public release. Opening it
 * starts the workout if needed. A tap sets session mode 0, makes that stage the upcoming one and
 * hands off to PreWorkoutActivity. Typing a manifest location and pressing reload asks the session
 * to reload stages from it and refreshes the list.
 */
package cc.moov.boxing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.annotation.SuppressDATSync;
import cc.moov.boxing.program.BackgroundMusicManager;
import cc.moov.boxing.program.BoxingWorkoutManager;
import cc.moov.boxing.program.BoxingWorkoutSession;
import cc.moov.boxing.ui.selection.DifficultyOption;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

@SuppressDATSync
public class SelectProgramActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.list_view) ListView mListView;
    @BindView(R.id.custom_manifest_location) EditText mCustomManifestLocation;

    private ActionBar mActionBar;
    private Adapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovApplication application = (MoovApplication) getApplication();
        if (application.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        BoxingWorkoutManager manager = BoxingWorkoutManager.getInstance();

        // Start the workout unless it is already running.
        if(!manager.isWorkoutStarted()) {
            manager.startWorkout();
        }

        setContentView(R.layout.activity_boxing_select_program);
        ButterKnife.bind(this);

        mActionBar = MoovActionBarUtils.SetupToolbar(this, "Select Program");

        mAdapter = new Adapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mStages directly, which the enclosing class may read even though it
        // is private; it matches the tapped row because getView drew from the same array.
        BoxingWorkoutSession.Stage stage = mAdapter.mStages[position];
        BoxingWorkoutSession.getInstance().setMode(0);
        // The upcoming stage is set by id from the tapped row, not from the next suggested stage
        // as on the difficulty screen.
        BoxingWorkoutSession.getInstance().setUpcomingStage(stage.stage_id);
        startActivity(new Intent(this, PreWorkoutActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        finishIfNotInWorkout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                finishIfNotInWorkout();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Ends the workout without saving and closes only if no round has a result yet; otherwise back
     * and up do nothing.
     */
    private void finishIfNotInWorkout() {
        if(!BoxingWorkoutManager.getInstance().hasResult()) {
            BoxingWorkoutManager.getInstance().endWorkout();
            finish();
        }
    }

    /**
     * Paired with onResume so that the shared background-music counter drops by exactly what this
     * screen added.
     */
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

    @OnClick(R.id.reload_button)
    void reload() {
        // The path is passed exactly as typed, with no trimming or checks.
        String path = mCustomManifestLocation.getText().toString();
        BoxingWorkoutSession.getInstance().reloadStages(path);
        // The adapter must fetch the new array from the session before notifying, or the list
        // would redraw the old stages.
        mAdapter.reload();
        // Let the list view pick up the reloaded stages.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Backs the list with the array from getAllStages, fetched once at construction and again on
     * each reload; between reloads the list does not change.
     */
    private static class Adapter extends BaseAdapter {
        private final Context mContext;

        private BoxingWorkoutSession.Stage[] mStages;

        Adapter(Context context) {
            mContext = context;
            reload();
        }

        void reload() {
            BoxingWorkoutSession workoutSession = BoxingWorkoutSession.getInstance();
            mStages = workoutSession.getAllStages();
        }

        @Override
        public int getCount() {
            return mStages.length;
        }

        @Override
        public BoxingWorkoutSession.Stage getItem(int position) {
            return mStages[position];
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they stay stable only until the next reload.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is created as a DifficultyOption, so a recycled convertView can be cast; a
            // null one means a new row must be built.
            DifficultyOption view = (DifficultyOption) convertView;
            if (view == null) {
                view = new DifficultyOption(mContext);
            }

            BoxingWorkoutSession.Stage stage = mStages[position];
            view.setTitle(stage.stage_name);
            view.setDescription(stageToString(stage));
            view.setButtonText(Localized.get(R.string.android_app_live_boxing_select_difficulty_play_all_caps));
            return view;
        }

        /**
         * Builds the row description as one name=value line per stage field, with string fields in
         * single quotes and nothing localized.
         */
        public String stageToString(BoxingWorkoutSession.Stage stage) {
            return "index=" + stage.index +
                "\nstage_id='" + stage.stage_id + '\'' +
                "\nstage_name='" + stage.stage_name + '\'' +
                "\nstage_desc='" + stage.stage_desc + '\'' +
                "\naction_script_path='" + stage.action_script_path + '\'' +
                "\nmusic_file_path='" + stage.music_file_path + '\'' +
                "\nmusic_volume=" + stage.music_volume +
                "\ndifficulty=" + stage.difficulty +
                "\nduration=" + stage.duration +
                "\nlane_pace=" + stage.lane_pace +
                "\nspeed_multiplier=" + stage.speed_multiplier;
        }
    }
}
