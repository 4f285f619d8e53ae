/*
 * Builds a list screen from bundled JSON. onCreate reads the group id extra, and findGroup parses
 * the whole raw resource with Gson on each call and returns the matching group map. Each workout
 * entry that passes isShown becomes a HomeScreenProgramRow made by createRow. The workout type and
 * program read from an entry are captured in that row's click listener and sent on as extras, so
 * the next screen gets the same pair that chose the row's title, tagline and banner. An unknown
 * group is logged and the screen closes before any toolbar or row is set up.
 */
package cc.moov.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * The workouts of one home-screen group. The extra WORKOUT_GROUP_ID names a group of the raw
 * home_screen_workouts resource, the one HomeScreenFragment lists its groups from; the group's
 * "workouts" entries carry a "workout" type and a "program", as the home_config cells do. Each
 * row opens ProgramOverviewActivity for its workout.
 */
public class SelectWorkoutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_workout);

        String groupId = getIntent().getStringExtra("WORKOUT_GROUP_ID");
        Map<String, Object> group = findGroup(groupId);
        // A null or unknown id gives null here, since findGroup only matches a group whose id is
        // present and equal, so the screen finishes instead of showing an empty list.
        if (group == null) {
            OutputGlobals.default_e("no workout group %s", groupId);
            finish();
            return;
        }

        // title_key holds a string resource name, looked up by name through Localized rather than
        // by an R id, so the JSON can name any localized title.
        MoovActionBarUtils.SetupToolbar(this, Localized.getStringResourceByName((String) group.get("title_key")));

        LinearLayout list = (LinearLayout) findViewById(R.id.workout_list);
        // Read as Map<String, Object>, Gson turns JSON arrays into lists and objects into maps, so
        // each workout arrives as a map. A group without a workouts array shows an empty list.
        List<Map<String, Object>> workouts = (List<Map<String, Object>>) group.get("workouts");
        if (workouts != null) {
            for (Map<String, Object> workout : workouts) {
                if (isShown(workout)) {
                    list.addView(createRow(workout));
                }
            }
        }
    }

    /**
     * Gson reads JSON numbers as Double; a missing number counts as 0.
     */
    private View createRow(Map<String, Object> workout) {
        // Gson parses "workout": 3 as 3.0, which intValue turns into 3; a fractional value would
        // be truncated the same way.
        final int workoutType = workout.get("workout") != null ? ((Double) workout.get("workout")).intValue() : 0;
        final int program = workout.get("program") != null ? ((Double) workout.get("program")).intValue() : 0;

        HomeScreenProgramRow row = new HomeScreenProgramRow(this);
        row.cellTitleText.setText(WorkoutInformation.titleForWorkoutType(workoutType, program));
        row.cellLeftText.setText(WorkoutInformation.taglineForWorkoutType(workoutType, program));
        row.cellRightText.setText((String) workout.get("rightText"));
        row.cellImage.setImageDrawable(WorkoutInformation.bannerImageForWorkoutType(workoutType, program));
        // The two final ints are captured when the row is built, so a tap sends exactly the values
        // that chose this row's texts and image.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectWorkoutActivity.this, ProgramOverviewActivity.class);
                intent.putExtra("workout_type", workoutType);
                intent.putExtra("program", program);
                startActivity(intent);
            }
        });
        return row;
    }

    private Map<String, Object> findGroup(String groupId) {
        InputStreamReader reader = new InputStreamReader(getResources().openRawResource(R.raw.home_screen_workouts));
        Map<String, Object> homeScreenWorkouts;
        try {
            // The finally closes the reader whether parsing succeeds or throws. A failure to close
            // is only logged, so it never replaces the parse result or a parse exception.
            homeScreenWorkouts = new Gson().fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                OutputGlobals.default_e("closing home_screen_workouts failed: %s", e.getMessage());
            }
        }
        // A resource without a groups array, or a group list with no matching id, falls through to
        // null.
        List<Map<String, Object>> groups = (List<Map<String, Object>>) homeScreenWorkouts.get("groups");
        if (groups != null) {
            for (Map<String, Object> group : groups) {
                if (group.get("id") != null && group.get("id").equals(groupId)) {
                    return group;
                }
            }
        }
        return null;
    }

    /**
     * The build-flag filters HomeScreenFragment applies to groups, applied to one workout.
     */
    private static boolean isShown(Map<String, Object> item) {
        // Each flag is tested with Boolean.TRUE.equals, so a missing or non-boolean value leaves
        // the workout shown and only a literal true hides it. For example, a workout with
        // disable_if_PUBLIC_RELEASE true is hidden in public release builds and shown in the
        // others.
        if (Boolean.TRUE.equals(item.get("disabled_android"))) return false;
        if (!BuildConfiguration.HR_WORKOUT_ENABLED && Boolean.TRUE.equals(item.get("enable_if_HR_WORKOUT_ENABLED"))) return false;
        if (BuildConfiguration.PUBLIC_RELEASE && Boolean.TRUE.equals(item.get("disable_if_PUBLIC_RELEASE"))) return false;
        // Beta-only workouts, under either flag name, are hidden only in a public release without
        // beta enabled; other builds show them.
        if (BuildConfiguration.PUBLIC_RELEASE && !BuildConfiguration.BETA_ENABLED &&
                (Boolean.TRUE.equals(item.get("only_enable_in_BETA_BUILD")) || Boolean.TRUE.equals(item.get("only_enable_in_android_BETA_BUILD")))) return false;
        return true;
    }
}
