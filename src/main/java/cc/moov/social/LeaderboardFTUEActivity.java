/*
 * Runs a four-page overlay walkthrough of the leaderboard. Each tap on the overlay hides the
 * current page and shows the next one, and the fourth tap closes the activity. onCreate fills the
 * pages with fixed sample content and localized text. It also registers a layout listener so that
 * adjustLayout can move the page 1 entry and the page 3 and page 4 tab bars to window offsets
 * passed in the launching intent. mStep is the only state that onClick keeps between taps, and
 * back presses are swallowed.
 */
package cc.moov.social;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.social.models.LeaderboardModel;

public class LeaderboardFTUEActivity extends BaseActivity {

    /**
     * Intent extra keys holding window-relative top offsets in pixels; adjustLayout aligns the
     * page 1 entry to PAGE1_ENTRY_TOP and both tab bars to TAB_BAR_TOP, and a missing extra counts
     * as 0.
     */
    public final static String PAGE1_ENTRY_TOP = "PAGE1_ENTRY_TOP";
    public final static String TAB_BAR_TOP = "TAB_BAR_TOP";
    @BindView(R.id.page1) View mPage1;
    @BindView(R.id.page1_container) LinearLayout mPage1Container;
    @BindView(R.id.page1_text) TextView mPage1Text;
    @BindView(R.id.page1_entry) LeaderboardEntryView mPage1Entry;
    @BindView(R.id.page2) View mPage2;
    @BindView(R.id.page2_text) TextView mPage2Text;
    @BindView(R.id.page3) View mPage3;
    @BindView(R.id.page3_container) LinearLayout mPage3Container;
    @BindView(R.id.page3_text) TextView mPage3Text;
    @BindView(R.id.page3_tab_layout) TabLayout mPage3TabLayout;
    @BindView(R.id.page4) View mPage4;
    @BindView(R.id.page4_container) LinearLayout mPage4Container;
    @BindView(R.id.page4_text) TextView mPage4Text;
    @BindView(R.id.page4_tab_layout) TabLayout mPage4TabLayout;
    /**
     * Count of overlay taps handled so far: values 0 to 3 pick the transition for the next tap,
     * and it keeps counting past 3.
     */
    private int mStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_ftue);
        ButterKnife.bind(this);

        // Setup static page 1 content
        LeaderboardModel.Row row = new LeaderboardModel.Row();
        User currentUser = User.getCurrentUser();
        // Throws NumberFormatException if the current user's id string is not a plain number.
        row.user_id = Long.parseLong(currentUser.getUserId());
        // Fixed sample score shown on the page 1 entry, not taken from the user's data.
        row.score = 7200;
        row.gender = currentUser.getUserProfile().getGender();
        row.name = currentUser.getUserProfile().getName();
        row.latest_workout = null;
        mPage1Entry.setData(0, row);

        // Setup static page 3 content
        setupTabLayout(mPage3TabLayout);
        // Selecting tab 1 happens after setupTabLayout painted the custom views, so repaintTabs
        // must follow to move the highlight onto tab 1.
        mPage3TabLayout.getTabAt(1).select();
        repaintTabs(mPage3TabLayout);

        setupTabLayout(mPage4TabLayout);
        // No repaint follows because tab 0 was already the selected tab when setupTabLayout
        // painted: TabLayout selects the first tab added to an empty layout.
        mPage4TabLayout.getTabAt(0).select();

        // Setup dynamic texts
        mPage1Text.setText(SMLParser.parse(Localized.get(R.string.app_leaderboard_ftue_step_1)));
        mPage2Text.setText(SMLParser.parse(Localized.get(R.string.app_leaderboard_ftue_step_2)));
        mPage3Text.setText(SMLParser.parse(Localized.get(R.string.app_leaderboard_ftue_step_3)));
        mPage4Text.setText(SMLParser.parse(Localized.get(R.string.app_leaderboard_ftue_step_4)));

        // Listen to layout changes to align the page elements with the positions passed in the intent
        View contentView = findViewById(android.R.id.content);
        // Fires on every layout pass; once adjustLayout has moved the views onto their targets,
        // the next pass finds them in place and changes nothing.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustLayout();
            }
        });

        // Setup 1st page
        mPage1.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the two tabs and gives each a centered, styled TextView as its custom view. The
     * selected tab is painted white on the rounded primary background, and the others are black
     * with no background. The indicator colour is clear, so only that background marks the
     * selection.
     */
    private void setupTabLayout(TabLayout tabLayout) {
        tabLayout.addTab(tabLayout.newTab().setText(Localized.get(R.string.app_leaderboard_main_tab_active_min_all_caps)));
        tabLayout.addTab(tabLayout.newTab().setText(Localized.get(R.string.app_leaderboard_main_tab_workout_min_all_caps)));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.ClearColor));

        int selectedTextColor = getResources().getColor(R.color.MoovWhite);
        int unselectedTextColor = getResources().getColor(R.color.MoovBlack);
        Drawable selectedTabBackground = getResources().getDrawable(R.drawable.rounded_corners_rectangle_primary_color);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAtIndex = tabLayout.getTabAt(i);
            TextView tabTextView = new TextView(this);
            tabTextView.setText(i == 0
                    ? Localized.get(R.string.app_leaderboard_main_tab_active_min_all_caps)
                    : Localized.get(R.string.app_leaderboard_main_tab_workout_min_all_caps));
            ApplicationContextReference.applyMoovStyle(tabTextView, R.style.Text_Body_EM);
            tabTextView.setGravity(Gravity.CENTER);
            // Reads the selection at setup time, which is the first tab, so any later change of
            // selection needs repaintTabs.
            boolean isSelected = i == tabLayout.getSelectedTabPosition();
            tabTextView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
            tabTextView.setBackground(isSelected ? selectedTabBackground : null);
            tabAtIndex.setCustomView(tabTextView);
            // Layout params exist only once setCustomView has attached the text view to the tab,
            // so these two lines must stay after it.
            tabTextView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            tabTextView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Sets colors and background of each custom tab view from the currently selected position.
     */
    private void repaintTabs(TabLayout tabLayout) {
        int selectedTextColor = getResources().getColor(R.color.MoovWhite);
        int unselectedTextColor = getResources().getColor(R.color.MoovBlack);
        Drawable selectedTabBackground = getResources().getDrawable(R.drawable.rounded_corners_rectangle_primary_color);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The cast relies on setupTabLayout having already given every tab a TextView custom
            // view.
            TextView tabTextView = (TextView) tabLayout.getTabAt(i).getCustomView();
            boolean isSelected = i == tabLayout.getSelectedTabPosition();
            tabTextView.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
            tabTextView.setBackground(isSelected ? selectedTabBackground : null);
        }
    }

    /**
     * For each of the three target views, reads its current top in the window. If that differs
     * from the intent's target, the container's top margin moves by the difference. Example:
     * target 300, current top 250 and old margin 40 give 300 + (40 - 250) = 90, so the view moves
     * 50 pixels lower.
     */
    private void adjustLayout() {
        // Adjust page 1 position
        Intent intent = getIntent();
        int[] location = new int[2];
        int targetTop = intent.getIntExtra(PAGE1_ENTRY_TOP, 0);
        mPage1Entry.getLocationInWindow(location);
        if (location[1] != targetTop) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPage1Container.getLayoutParams();
            int oldTopMargin = layoutParams.topMargin;
            // Left, right and bottom margins become 0, and the cast above requires each container
            // to sit in a RelativeLayout.
            layoutParams.setMargins(0, targetTop + (oldTopMargin - location[1]), 0, 0);
            mPage1Container.setLayoutParams(layoutParams);
        }
        // Adjust page 3 position
        targetTop = intent.getIntExtra(TAB_BAR_TOP, 0);
        mPage3TabLayout.getLocationInWindow(location);
        if (location[1] != targetTop) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPage3Container.getLayoutParams();
            int oldTopMargin = layoutParams.topMargin;
            layoutParams.setMargins(0, targetTop + (oldTopMargin - location[1]), 0, 0);
            mPage3Container.setLayoutParams(layoutParams);
        }
        // Adjust page 4 position
        targetTop = intent.getIntExtra(TAB_BAR_TOP, 0);
        mPage4TabLayout.getLocationInWindow(location);
        if (location[1] != targetTop) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mPage4Container.getLayoutParams();
            int oldTopMargin = layoutParams.topMargin;
            layoutParams.setMargins(0, targetTop + (oldTopMargin - location[1]), 0, 0);
            mPage4Container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Left empty so the back key cannot leave the walkthrough; only the fourth overlay tap calls
     * finish.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }



    // Actions

    @OnClick(R.id.overlay)
    void onClick() {
        // Steps 0 to 2 swap one page for the next and step 3 closes the activity; any tap after
        // that falls to default and only raises the counter.
        switch (mStep) {
            case 0: {
                mPage1.setVisibility(View.GONE);
                mPage2.setVisibility(View.VISIBLE);
            } break;
            case 1: {
                mPage2.setVisibility(View.GONE);
                mPage3.setVisibility(View.VISIBLE);
            } break;
            case 2: {
                mPage3.setVisibility(View.GONE);
                mPage4.setVisibility(View.VISIBLE);
            } break;
            case 3: {
                finish();
            } break;
            default: break;
        }
        mStep++;
    }
}
