/*
 * Shows the leaderboard in one fragment. onCreate sets the layout and toolbar title, reads an
 * optional TIME_IN_THE_WEEK intent extra, and hosts a new LeaderboardPageFragment in the
 * leaderboard_page_fragment container.
 */
package cc.moov.social;

import android.content.Intent;
import android.os.Bundle;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

public class LeaderboardActivity extends BaseActivity {
    ////////////////////////////////////////////////////
    // Activity override methods
    ////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        MoovActionBarUtils.SetupToolbar(LeaderboardActivity.this, Localized.get(R.string.app_leaderboard_main_last_week_title));

        Intent intent = getIntent();
        // A missing extra reads as 0.
        int timeInTheWeek = intent.getIntExtra("TIME_IN_THE_WEEK", 0);

        LeaderboardPageFragment leaderboardPageFragment = new LeaderboardPageFragment();

        // Only positive values are passed on; for 0 or a negative value setTimeInTheWeek is not
        // called.
        if(timeInTheWeek > 0) {
            leaderboardPageFragment.setTimeInTheWeek(timeInTheWeek);
        }

        // replace puts in a new fragment each time onCreate runs, including when the activity is
        // recreated.
        getFragmentManager().beginTransaction()
                .replace(R.id.leaderboard_page_fragment, leaderboardPageFragment)
                .commit();
    }
}
