/*
 * Main tabbed screen: a ViewPager of ScreenPage fragments (three, or four when social is enabled)
 * linked to an icon-only TabLayout, with icon colors reflecting the selection. onCreate finishes
 * early if the app was resurrected or there is no current user. Otherwise it binds views, sets up
 * the toolbar and pages, and creates the sync and popup helpers. onResume may divert to workout
 * recovery, attaches those helpers after layout, and shows at most one of the medical alert, the
 * what's-new dialog or the update prompt. onPause detaches the helpers. mActivePage decides menu
 * visibility.
 */
package cc.moov.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.DatDeviceManagerBridge;
import cc.moov.androidbridge.OnDemandDownloadBridge;
import cc.moov.common.Localized;
import cc.moov.main.onboarding.ThirdPartyBindEmailActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.AppUpdateCheckerBridge;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.activities.MedicalAlertActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.Truss;
import cc.moov.sharedlib.models.WorkoutRecovery;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.ActivitySyncPausePopup;
import cc.moov.sharedlib.ui.ActivitySyncProgress;
import cc.moov.sharedlib.ui.IconHelper;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovAlertView;
import cc.moov.sharedlib.ui.PopupLogicHelper;
import cc.moov.sharedlib.ui.dialogs.WhatsnewDialog;
import cc.moov.sharedlib.ui.report.ScreenPage;
import cc.moov.sharedlib.ui.report.ScreenPagerAdaptor;
import cc.moov.social.LeaderboardPageFragment;

public class MainTabbedActivity extends BaseActivity implements ScreenPage.Owner {

    @BindView(R.id.tab_layout) TabLayout mTabLayout;
    @BindView(R.id.pager) ViewPager mPager;
    /**
     * Request code used to recognise the bind-email result in onActivityResult.
     */
    private final int ACTIVITY_REQUEST_THIRD_PARTY_BIND_EMAIL = 100;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUnbinder is set only when onCreate reached the binding branch. The early-finish
        // branches leave it null, so unbinding is skipped for them.
        if (mUnbinder != null) {
            OutputGlobals.default_e("There might have been a crash.");
            mUnbinder.unbind();
        }
    }

    private android.support.v7.app.ActionBar mActionBar;

    private ScreenPage mActivePage;

    /**
     * Both colors are resolved once, at construction, through a static helper rather than this
     * activity.
     */
    private final int ACTIVE_TAB_COLOR = ApplicationContextReference.getColor(R.color.MoovPrimary);
    private final int INACTIVE_TAB_COLOR = ApplicationContextReference.getColor(R.color.MoovBlack_500);

    private Unbinder mUnbinder;

    /**
     * True between onResume and onPause. The runnable posted in onResume checks it, so helpers are
     * not attached if a pause happens before the runnable runs.
     */
    private boolean mActivityRunning;
    private ActivitySyncProgress mActivitySyncProgress;
    private ActivitySyncPausePopup mActivitySyncPausePopup;
    private PopupLogicHelper mPopupLogicHelper;
    // flag to indicate whether we've shown the medical alert in current run
    private boolean mHasShownMedicalAlert;

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before detaching, so a still-pending posted runnable skips its attach calls.
        mActivityRunning = false;
        mActivitySyncProgress.detach();
        mActivitySyncPausePopup.detach();
        mPopupLogicHelper.detach();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A resurrected process is sent back through the launch flow, so this instance finishes
        // without inflating or binding anything.
        if( ((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection() ) {
            finish();
        } else if (User.getCurrentUser() == null) {
            OutputGlobals.temp_w("IA-6267 getCurrentUser should not be null here");
            ((MoovApplication)getApplication()).gotoTheFirstPlace();
            // With no current user, the app goes to its first screen and this activity closes.
            finish();
        }else {
            setContentView(R.layout.activity_main_tabbed);
            // Must follow setContentView: the binding looks up tab_layout and pager in the
            // inflated layout and throws if either is missing.
            mUnbinder = ButterKnife.bind(this);


            mActionBar = MoovActionBarUtils.SetupToolbar(this);

            // No up arrow, since this is a top-level screen.
            mActionBar.setDisplayHomeAsUpEnabled(false);
            setupPages();
            setSyncEvent();
            // Created last. onResume attaches this helper and onPause detaches it.
            mPopupLogicHelper = new PopupLogicHelper();

        }
    }

    /**
     * Pages are built and given to the adapter, and tabs are generated from that same adapter. So
     * tab i corresponds to pages[i], which is what the loop and listeners rely on when they index
     * pages by tab position.
     */
    private void setupPages() {
        ScreenPagerAdaptor adaptor = new ScreenPagerAdaptor(getFragmentManager());

        final ScreenPage[] pages;

        if (BuildConfiguration.SOCIAL_ENABLED){
            pages = new ScreenPage[] {
                    new HomeScreenFragment(),
                    new HistoryPageFragment(),
                    new MyProgressFragment(),
                    new LeaderboardPageFragment(),
            };
        } else{
            pages = new ScreenPage[] {
                    new HomeScreenFragment(),
                    new HistoryPageFragment(),
                    new MyProgressFragment(),
            };
        }

        adaptor.setPages(pages);
        mPager.setAdapter(adaptor);
        // With the limit equal to the page count (for example 4), every page stays instantiated
        // and none is torn down when switching tabs.
        mPager.setOffscreenPageLimit(pages.length);

        mTabLayout.setTabsFromPagerAdapter(adaptor);

        final int tabCount = mTabLayout.getTabCount();
        final int currentTab = mPager.getCurrentItem();

        for(int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            ScreenPage page = pages[i];

            if( tab != null ) {
                // Text is cleared so tabs show icons only. The page title appears in the action
                // bar instead.
                tab.setText((CharSequence)null);

                if (tab.getPosition() == currentTab) {
                    tab.setIcon(page.getIconDrawable(ACTIVE_TAB_COLOR));
                } else {
                    tab.setIcon(page.getIconDrawable(INACTIVE_TAB_COLOR));
                }
            }

            // Owner and position let a page later call invalidateTabIcon, which finds its tab by
            // this index.
            page.setOwner(this);
            page.setPosition(i);
        }

        // Pager swipes update the selected tab. The listener below moves the pager when a tab is
        // tapped, keeping both in sync.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // super moves the pager to the selected tab's page.
                super.onTabSelected(tab);
                int pos = tab.getPosition();
                final ScreenPage page = pages[pos];

                mActionBar.setTitle(Truss.moovStyleText(mPager.getAdapter().getPageTitle(tab.getPosition()), R.style.Text_Title));
                mActivePage = page;
                page.willSwitchToPage();
                tab.setIcon(page.getIconDrawable(ACTIVE_TAB_COLOR));
                // Triggers onPrepareOptionsMenu, which re-reads menu visibility from the new
                // mActivePage.
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                ScreenPage page = pages[pos];
                page.willSwitchAwayFromPage();
                // The page leaving the screen gets its hook called and its icon recolored
                // inactive.
                tab.setIcon(page.getIconDrawable(INACTIVE_TAB_COLOR));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }
        });

        // mActivePage is also assigned directly on the next line. Selecting a tab that is already
        // selected reports a reselection, so onTabSelected may not run for it.
        mTabLayout.getTabAt(0).select();
        mActivePage = pages[0];
    }

    private void setSyncEvent() {
        // Initialize sync controllers
        mActivitySyncProgress = new ActivitySyncProgress(this);
        mActivitySyncPausePopup = new ActivitySyncPausePopup(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_tabbed, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The setup item is shown only when the native selected-device query returns -1.
        menu.findItem(R.id.action_setup_dat_moov).setVisible(DatDeviceManagerBridge.nativeCurrentSelectedDevice() == -1);
        // The friends item's visibility is left to the currently active page.
        menu.findItem(R.id.action_friends).setVisible(mActivePage.shouldShowMenuItem(R.id.action_friends));
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recovery takes precedence. This returns before marking the activity running, so no
        // helpers attach and no alerts or dialogs are shown on this resume.
        if( WorkoutRecovery.recoverIfNeeded() ) {
            Intent intent = new Intent(this, WorkoutRecoveryActivity.class);
            intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
            startActivity(intent);
            return;
        }

        mActivityRunning = true;
        // Delay attaching the sync views until the tab layout has been laid out
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if(mActivityRunning) {
                    mActivitySyncProgress.attach();
                    mActivitySyncPausePopup.attach();
                    mPopupLogicHelper.attach(MainTabbedActivity.this);
                }
                // This check sits outside the running guard, so it runs even if the activity was
                // paused before the post executed. The result arrives in onActivityResult under
                // request code 100.
                if (ThirdPartyBindEmailActivity.shouldShow(User.getCurrentUser())) {
                    Intent intent = new Intent(MainTabbedActivity.this, ThirdPartyBindEmailActivity.class);
                    // Long.parseLong turns the string user id into a numeric extra.
                    intent.putExtra("param_user_id", Long.parseLong(User.getCurrentUser().getUserId()));
                    startActivityForResult(intent, ACTIVITY_REQUEST_THIRD_PARTY_BIND_EMAIL);
                }
            }
        });

        // if we need to show a medical alert
        if(MedicalAlertActivity.shouldShow()){
            // The flag lives on this instance, so the alert opens at most once per instance. A
            // repeated true from shouldShow is only logged.
            if (mHasShownMedicalAlert) {
                // we have shown the alert but shouldShow() returns true again
                OutputGlobals.default_w("IA-6195 try to show medical alert again");
            }else{
                Intent intent = new Intent(this, MedicalAlertActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);    // show the activity
                mHasShownMedicalAlert = true;   // set the flag to true
            }
        } else if (WhatsnewDialog.needToShow()) {
            // fromConfig may return null, in which case nothing is shown.
            WhatsnewDialog dialog = WhatsnewDialog.fromConfig(this);

            if( dialog != null ) {
                dialog.show();
            }
        } else if (BuildConfiguration.VERSION_CN) {
            boolean userNotified = AppUpdateCheckerBridge.nativeIsUserNotified();
            boolean shouldUpdate  = AppUpdateCheckerBridge.nativeShouldUpdate();
            // The prompt appears only when an update is available and the user has not yet been
            // notified.
            if(!userNotified && shouldUpdate){
                final MoovAlertView alertView = new MoovAlertView(this);
                alertView.setTitleDrawable(IconHelper.warningIcon());
                alertView.setTitle(Localized.get(R.string.app_home_screen_check_app_update_title));
                alertView.setMessage(Localized.get(R.string.app_home_screen_check_app_update_description));
                alertView.setButtonTexts(new CharSequence[]{
                        Localized.get(R.string.app_home_screen_check_app_update_checkout_store),
                        Localized.get(R.string.app_home_screen_check_app_update_next_time)});
                alertView.setCallback(new MoovAlertView.Callback() {

                    @Override
                    public void buttonClicked(int index) {
                        // Either button marks the user notified, so the prompt does not return.
                        // Index 0 additionally opens the store URL in a browser or store app,
                        // while index 1 only dismisses.
                        AppUpdateCheckerBridge.nativeSetUserNotified();
                        if (index == 0) {
                            AppUpdateCheckerBridge.nativeSetUserNotified();
                            Uri uri = Uri.parse(AppUpdateCheckerBridge.nativeRemoteAppUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                        alertView.dismiss();
                    }
                });
                // Auto-dismiss is off, so the callback above closes the alert itself after
                // handling the button.
                alertView.setAutoDismiss(false);
                alertView.show();
            }
        }

        // Only non-public builds check this. The toast appears when the native call reports that
        // it cleared downloaded content.
        if( !BuildConfiguration.PUBLIC_RELEASE && OnDemandDownloadBridge.removeAllContentsIfNeeded() ) {
            Toast.makeText(this, "Downloaded content cleared, you will need to re-download them before workout.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pages call this to refresh their tab icon. The index is the one assigned in setupPages, and
     * the color follows the page's own isActive. The null check skips the update when views are
     * not bound.
     */
    public void invalidateTabIcon(ScreenPage page) {
        int index = page.getPosition();

        if (mTabLayout != null) {
            mTabLayout.getTabAt(index).setIcon(page.getIconDrawable(page.isActive() ? ACTIVE_TAB_COLOR : INACTIVE_TAB_COLOR));
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case ACTIVITY_REQUEST_THIRD_PARTY_BIND_EMAIL:
            {
                // A null result intent, for example when the screen was closed without returning
                // data, is ignored.
                if (data == null)
                    break;

                boolean success = data.getBooleanExtra("activity_success", false);
                String bindEmail = data.getStringExtra("activity_bind_email");

                // On success the new email is stored on the current user, and setCurrentUser is
                // called with the updated object.
                if (success) {
                    User currentUser = User.getCurrentUser();
                    if (currentUser != null){
                        OutputGlobals.outputMessage(61, "Bind email %s to user_id %s", bindEmail, User.getCurrentUser().getUserId());
                        currentUser.setEmail(bindEmail);
                        User.setCurrentUser(currentUser);
                    }else{
                        OutputGlobals.outputMessage(61, "Bind email failed because current user is null");
                    }
                } else {
                    if (User.getCurrentUser() != null){
                        OutputGlobals.outputMessage(61, "Failed to bind email %s to user_id %s, will logout current user", bindEmail, User.getCurrentUser().getUserId());
                        // On failure the user is logged out. Navigation to the first screen
                        // happens only once logout reports it has finished.
                        User.logout(new User.AccountListener() {
                            @Override
                            public void onFinishLogout() {
                                ((MoovApplication)getApplication()).gotoTheFirstPlace();
                            }
                        });
                    }else{
                        OutputGlobals.outputMessage(61, "Bind email failed because current user is null");
                    }


                }
            }
        }
    }
}
