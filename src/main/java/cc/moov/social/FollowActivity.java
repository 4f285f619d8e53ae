/*
 * Shows one sticky-header list for adding friends, made of seven sections: pending requests, a
 * summary row with SMS and email invite buttons, Facebook and contacts connect boxes, users found
 * on the service, invitable contacts, a search entry and an invite-all button. The inner adapter
 * keeps per-section row counts and running totals, refreshed by updateSection whenever a backing
 * SocialArray reports an update or a show/hide flag changes, and every position lookup reads those
 * totals. Contacts access goes through the runtime permission request, a detour to the settings
 * screen on refusal, then onContactClicked, which starts the contact scan. The invite-all row is
 * shown and removed with translation animations that disable the list until they end, and the
 * adapter's arrays are released in onDestroy.
 */
package cc.moov.social;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.graphics.DrawableHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.social.helpers.SocialContactHelper;
import cc.moov.social.helpers.SocialFacebookHelper;
import cc.moov.social.helpers.SocialLeaderboardRequestHelper;
import cc.moov.social.helpers.SocialUtil;
import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialContactModel;
import cc.moov.social.models.SocialFacebookModel;
import cc.moov.social.models.SocialFriendModel;
import cc.moov.social.models.SocialFriendSourceModel;
import cc.moov.social.models.SocialRequestModel;

import java.util.ArrayList;
import java.util.HashMap;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FollowActivity extends BaseActivity {

    /**
     * Checked again on return from the settings screen; the other permission checks name
     * READ_CONTACTS directly.
     */
    private static final String PERMISSION = Manifest.permission.READ_CONTACTS;

    /**
     * Request codes: 0 is for the runtime permission request, 1 for the app-settings screen, 2 and
     * 3 for the SMS and email choosers; onActivityResult hands any other code to the Facebook
     * callback manager.
     */
    private static final int ACTIVITY_REQUEST_PERMISSION = 0;
    private static final int REQUEST_APP_SETTINGS = 1;
    private static final int REQUSET_INVITE_BY_SMS = 2;
    private static final int REQUSET_INVITE_BY_EMAIL = 3;

    /**
     * Length in milliseconds of each translation animation of the invite-all row.
     */
    private static final int INVITE_ALL_BUTTON_DELAY_IN_MILLISECONDS = 1000;
    /**
     * Wait in milliseconds after an invite-all tap before the removal animation starts, leaving
     * the sent icon and text on screen for that long.
     */
    private static final int INVITE_ALL_BUTTON_STATUS_DELAY_IN_MILLISECONDS = 500;

    @BindView(R.id.follow_list_view)
    StickyListHeadersListView mListView;

    SocialFriendAdapter mAdapter;
    /**
     * True while the list is being dragged or flung; the invite-all row is only animated in while
     * it is false.
     */
    boolean mListIsScrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_friend);

        // Binding runs before the resurrection check so mListView is set, but the adapter is
        // created only after it; an activity that finishes early reaches onDestroy with mAdapter
        // still null.
        ButterKnife.bind(this);

        // When the application redirects to its launch activity, this screen closes at once and
        // none of the setup below runs.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.app_leaderboard_add_friend_title_all_caps));

        OutputGlobals.default_("start setup FollowActivity");

        // Users and invitable contacts come from SocialFriendSourceModel; requests and connected
        // accounts are fetched by the adapter itself.
        mAdapter = new SocialFriendAdapter(this, getLayoutInflater(),
                SocialFriendSourceModel.getFriendSourceMoov(),
                SocialFriendSourceModel.getFriendSourceInvite());

        mListView.setAdapter(mAdapter);
        // Every scroll state change updates mListIsScrolling; the list content is not watched, so
        // onScroll is left empty.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    mListIsScrolling = false;
                } else {
                    mListIsScrolling = true;
                }

                // On reaching idle, the invite-all row is animated in only if contacts were
                // scanned and at least one contact still awaits an invite.
                if (!mListIsScrolling && SocialContactModel.isContactScanned() && mAdapter.shouldShowInviteAllButton()) {
                    mAdapter.showInviteAllButtonIfNeeded(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Reconnects a Facebook account already marked as connected.
        if (SocialFacebookModel.isFacebookConnected()) {
            SocialFacebookHelper.connectFacebook(FollowActivity.this);
        }
        // A stored contacts-scanned flag is honoured only while READ_CONTACTS is still granted;
        // otherwise the flag is reset, so the contacts box shows its scan prompt again.
        if (SocialContactModel.isContactScanned()) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                // Deferred through the list's message queue; there the contacts connection starts
                // and the invite-all row is shown without animation, which goes through
                // showInviteAll when no holder exists yet.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        SocialContactHelper.connectContact(FollowActivity.this);
                        mAdapter.showInviteAllButtonIfNeeded(false);
                    }
                });
            } else {
                SocialContactModel.setContactScanned(false);
            }
        }

        // Only the first visit sets the flag; later visits find it already set.
        if (!SocialUtil.isLeaderboardPreviewShown()) {
            SocialUtil.setLeaderboardPreviewShown();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the search icon that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_follow_search_entry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The search item opens SearchActivity and consumes the event; every other item goes to the
     * base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.search_entry:
                gotoSearchPage();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    void gotoSearchPage() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    /**
     * mAdapter is null when onCreate stopped early, hence the check; release calls release on each
     * SocialArray and the request helper and drops the references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On every resume, the current user's access token is refreshed whenever FirebaseBridge
        // reports no auth.
        if(!FirebaseBridge.hasAuth()) {
            User.getCurrentUser().refreshAccessToken();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the app-settings screen: if contacts access was granted there, the scan
        // proceeds as if the box had been tapped; otherwise nothing happens.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (android.support.v4.app.ActivityCompat.checkSelfPermission((Context) this, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
                onContactClicked();
            }
        } else if (requestCode == REQUSET_INVITE_BY_EMAIL) {
            // Logs the chooser's result code; the invite itself is sent by the chosen app.
            OutputGlobals.logEvent(47, "invite_friend_by_email", "result", resultCode);
        } else if (requestCode == REQUSET_INVITE_BY_SMS) {
            OutputGlobals.logEvent(47, "invite_friend_by_sms", "result", resultCode);
        } else {
            // Any other request code is handed to the Facebook callback manager from
            // UserApiHelper.
            UserApiHelper.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Flattens the seven sections into one position space. mRowCountArray holds each section's row
     * count and mAccumulatedRowCountArray the running total up to and including that section, so
     * section s covers positions from the total of s-1 up to, but not including, the total of s. A
     * section must be recomputed through updateSection before notifyDataSetChanged, since
     * getCount, getHeaderIndex and the local index all read these arrays.
     */
    public class SocialFriendAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        /**
         * Section indices, which also set display order: requests, summary, connect boxes, users
         * found, invitable contacts, search entry, invite-all row. SOCIAL_FRIEND_SECTION_COUNT
         * sizes the count arrays and must stay one more than the highest index.
         */
        private static final int SOCIAL_FRIEND_REQUEST = 0;
        private static final int SOCIAL_FRIEND_SUMMARY_COPY = 1;
        private static final int SOCIAL_FRIEND_CONNECT_SOURCES = 2;
        private static final int SOCIAL_FRIEND_MOOVER = 3;
        private static final int SOCIAL_FRIEND_INVITE = 4;
        private static final int SOCIAL_FRIEND_SECTION_COUNT = 7;
        private static final int SOCIAL_FRIEND_SEARCH_ENTRY = 5;
        private static final int SOCIAL_FRIEND_INVITE_ALL_ENTRY = 6;

        /**
         * View kinds returned by getItemViewType for recycling; request, user and invite rows
         * share VIEW_TYPE_ADD_FRIEND_ENTRY, and VIEW_TYPE_COUNT must exceed the highest kind.
         */
        private static final int VIEW_TYPE_ADD_FRIEND_ENTRY = 0;
        private static final int VIEW_TYPE_SUMMARY_COPY = 1;
        private static final int VIEW_TYPE_CONNECT_SOURCES = 2;
        private static final int VIEW_TYPE_SEARCH_ENTRY = 3;
        private static final int VIEW_TYPE_INVITE_ALL_ENTRY = 4;
        private static final int VIEW_TYPE_COUNT = 5;

        private final Context mContext;
        private final LayoutInflater mInflater;

        private SocialLeaderboardRequestHelper mRequestHelper;
        private SocialArray<SocialRequestModel.RequestRow> mRequestList;
        private SocialArray<SocialFriendSourceModel.MooverRow> mMooverList;
        private SocialArray<SocialFriendSourceModel.InviteRow> mInviteList;
        /**
         * Facebook ids and contacts already connected; their listeners refresh the connect boxes
         * and decide whether the invite-all and search rows show.
         */
        private SocialArray<String> mFacebookScanned;
        private SocialArray<String> mContactScanned;

        //section row count
        private int[] mRowCountArray;
        /**
         * Entry i is the number of rows in sections 0 to i, so the last entry equals getCount.
         */
        private int[] mAccumulatedRowCountArray;

        /**
         * Visibility flags for the one-row search and invite-all sections; a change takes effect
         * only after updateSection recomputes that section.
         */
        private boolean mIsSearchEntryShown;
        private boolean mIsInviteAllShown;
        /**
         * Set for the length of animateAdd, so showInviteAllButtonIfNeeded cannot start the row
         * again mid-animation.
         */
        private boolean mIsAnimatingInviteAllButton;

        /**
         * Mirrors SocialContactModel.isContactScanned as of the last contacts update; false until
         * the contacts array reports a change.
         */
        private boolean mShouldShowInviteList;
        /**
         * Holder of the most recently bound invite-all row; null until getView has built that row,
         * and again after release.
         */
        private InviteAllButtonViewHolder mInviteAllButtonViewHolder;

        SocialFriendAdapter(Context context, LayoutInflater layoutInflater,
                            SocialArray<SocialFriendSourceModel.MooverRow> mooverArray,
                            SocialArray<SocialFriendSourceModel.InviteRow> inviteArray) {

            mContext = context;
            mInflater = layoutInflater;

            // The request list comes from the helper, so the helper is kept for release and for
            // the request rows' setup.
            mRequestHelper = new SocialLeaderboardRequestHelper();
            mRequestList = mRequestHelper.getRequestList();
            mMooverList = mooverArray;
            mInviteList = inviteArray;
            mFacebookScanned = SocialFacebookModel.getConnectedFacebookId();
            OutputGlobals.outputMessage(63, "finished mFacebookScanned");
            mContactScanned = SocialContactModel.getConnectedContact();
            OutputGlobals.outputMessage(63, "finished mContactScanned");

            mIsSearchEntryShown = false;
            mIsInviteAllShown = false;
            mIsAnimatingInviteAllButton = false;

            notifyDataSetChanged();

            // invalidateRowCountArray allocates both arrays and computes every section from the
            // lists just obtained.
            mRowCountArray = null;
            invalidateRowCountArray();

            // Each list listener recomputes only its own section, which also shifts the running
            // totals of all later sections, then redraws the list.
            mRequestList.addListener(new SocialArray.Listener() {
                @Override
                public void onUpdate(int start, int count, int total) {
                    updateSection(SOCIAL_FRIEND_REQUEST);
                    SocialFriendAdapter.this.notifyDataSetChanged();
                }
            });

            mMooverList.addListener(new SocialArray.Listener() {
                @Override
                public void onUpdate(int start, int count, int total) {
                    updateSection(SOCIAL_FRIEND_MOOVER);
                    SocialFriendAdapter.this.notifyDataSetChanged();
                }
            });

            // A change in invitable contacts can add or remove pending invites, so the invite-all
            // row is offered again when the list is still and contacts are on, and the search
            // row's visibility is decided again.
            mInviteList.addListener(new SocialArray.Listener() {
                @Override
                public void onUpdate(int start, int count, int total) {
                    updateSection(SOCIAL_FRIEND_INVITE);
                    if (!mListIsScrolling && mShouldShowInviteList) {
                        showInviteAllButtonIfNeeded(true);
                    }
                    showSearchEntryIfNeeded();
                    SocialFriendAdapter.this.notifyDataSetChanged();
                }
            });

            // On any contacts update the flag is refreshed from the model, and when contacts are
            // scanned the contact connection is started again before the connect boxes are
            // recomputed.
            mContactScanned.addListener(new SocialArray.Listener() {
                @Override
                public void onUpdate(int start, int count, int total) {
                    mShouldShowInviteList = SocialContactModel.isContactScanned();
                    if (mShouldShowInviteList) {
                        SocialContactHelper.connectContact(mContext);
                    }
                    updateSection(SOCIAL_FRIEND_CONNECT_SOURCES);

                    if (!mListIsScrolling && mShouldShowInviteList) {
                        showInviteAllButtonIfNeeded(true);
                    }
                    showSearchEntryIfNeeded();
                    SocialFriendAdapter.this.notifyDataSetChanged();
                }
            });

            mFacebookScanned.addListener(new SocialArray.Listener() {
                @Override
                public void onUpdate(int start, int count, int total) {
                    updateSection(SOCIAL_FRIEND_CONNECT_SOURCES);
                    SocialFriendAdapter.this.notifyDataSetChanged();
                }
            });

            // Sets the search row's initial visibility; with mShouldShowInviteList still false,
            // the row starts shown.
            showSearchEntryIfNeeded();
        }

        /**
         * Called from onDestroy. Each array and the helper are released and then nulled;
         * afterwards shouldShowInviteAllButton still answers false because it checks the invite
         * list for null.
         */
        public void release() {
            mRequestList.release();
            mMooverList.release();
            mInviteList.release();
            mRequestHelper.release();
            mFacebookScanned.release();
            mContactScanned.release();

            mRequestList = null;
            mMooverList = null;
            mInviteList = null;
            mRequestHelper = null;
            mFacebookScanned = null;
            mContactScanned = null;

            // The holder is dropped together with the lists.
            mInviteAllButtonViewHolder = null;
        }

        public SocialLeaderboardRequestHelper getRequestHelper() {
            return mRequestHelper;
        }

        /**
         * Returns true as soon as one contact has neither its row flag nor the invite cache set,
         * and false for an empty or released list. Example: rows marked sent, cached, then neither
         * stop at the third row with true.
         */
        public boolean shouldShowInviteAllButton() {
            boolean shouldShowInviteAllButton = false;
            if (mInviteList != null) {
                for (int i = 0; i < mInviteList.size(); i++) {
                    SocialFriendSourceModel.InviteRow inviteRow = mInviteList.at(i);
                    if (!inviteRow.already_sent_invite && !SocialFriendSourceModel.isAlreadyInvite(inviteRow.email)) {//make sure that there is at least one invite needed to be sent out to show the all invite button
                        shouldShowInviteAllButton = true;
                        break;
                    }
                }
            }

            return shouldShowInviteAllButton;
        }

        /**
         * Does nothing while an add animation runs, while the row is already shown, or when no
         * contact needs an invite. With a holder, it shows the row with or without animation;
         * without one the row has never been built, so the section is switched on through the
         * activity's adapter and the list redrawn.
         */
        public void showInviteAllButtonIfNeeded(boolean needAnimation) {
            if (!mIsAnimatingInviteAllButton && !mIsInviteAllShown && shouldShowInviteAllButton()) {//check if should show the invite all button
                if (mInviteAllButtonViewHolder != null) {
                    if (needAnimation) {
                        mInviteAllButtonViewHolder.showHideInviteAllButtonAnimated(true);
                    } else {
                        mInviteAllButtonViewHolder.showHideInviteAllButton(true);
                    }
                } else {
                    mAdapter.showInviteAll();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Collects every contact not yet invited, marking each in the invite cache and as sent
         * before any email goes out, then sends the whole batch in one call. An empty array is
         * passed when no row qualifies. The list is redrawn so those rows show their sent state.
         */
        public void inviteAll() {
            ArrayList<String> emailList = new ArrayList<>();
            for (int i = 0; i < mInviteList.size(); i++) {
                SocialFriendSourceModel.InviteRow inviteRow = mInviteList.at(i);
                if (!inviteRow.already_sent_invite && !SocialFriendSourceModel.isAlreadyInvite(inviteRow.email)) {
                    SocialFriendSourceModel.setAlreadyInviteCache(inviteRow.email);
                    emailList.add(inviteRow.email);
                    SocialFriendSourceModel.markAsInvitationAlreadySent(inviteRow.email);
                }
            }

            String[] emails = new String[emailList.size()];
            SocialContactModel.sendInvitationEmails(emailList.toArray(emails));
            notifyDataSetChanged();
        }

        /**
         * Both toggles recompute the invite-all section; the caller must still redraw the list.
         */
        public void hideInviteAll() {
            mIsInviteAllShown = false;
            updateSection(SOCIAL_FRIEND_INVITE_ALL_ENTRY);
        }

        public void showInviteAll() {
            mIsInviteAllShown = true;
            updateSection(SOCIAL_FRIEND_INVITE_ALL_ENTRY);
        }

        /**
         * The search row is hidden only when mShouldShowInviteList is set and neither Facebook nor
         * contacts are connected.
         */
        public void showSearchEntryIfNeeded() {
            if (!mShouldShowInviteList || shouldShowSearchEntry()) {
                showSearchEntry();
            } else {
                hideSearchEntry();
            }
        }

        public void hideSearchEntry() {
            mIsSearchEntryShown = false;
            updateSection(SOCIAL_FRIEND_SEARCH_ENTRY);
        }

        public void showSearchEntry() {
            mIsSearchEntryShown = true;
            updateSection(SOCIAL_FRIEND_SEARCH_ENTRY);
        }

        /**
         * Rebuilds both arrays from scratch, one section at a time in index order, so each
         * updateSection call finds the running total before it already correct.
         */
        private void invalidateRowCountArray() {
            mRowCountArray = new int[getSectionCount()];
            mAccumulatedRowCountArray = new int[getSectionCount()];
            for (int i = 0; i < mRowCountArray.length; i++) {
                updateSection(i);
            }
        }

        //update section for new data or section state changes
        private void updateSection(int section) {
            //update rowCount
            mRowCountArray[section] = getRowCountForSection(section);

            //update accumulatedCount
            int accumulatedCount = 0;
            // Starts from the running total just before this section, which earlier sections keep
            // valid; only this entry and later ones change. Example: counts 2,1,2,3,4,1,0 give
            // totals 2,3,5,8,12,13,13; if the invite section drops to 2 rows, the walk starts from
            // 8 and writes 10, 11, 11.
            if (section > 0) {
                accumulatedCount = mAccumulatedRowCountArray[section - 1];
            }

            for (int i = section; i < mRowCountArray.length; i++) {
                accumulatedCount += mRowCountArray[i];
                mAccumulatedRowCountArray[i] = accumulatedCount;
            }

            // Logs every section's count and total after each update.
            for (int i = 0; i < mRowCountArray.length; i++) {
                OutputGlobals.outputMessage(63, "section %d : rowCount = %d, accumulatedCount = %d", i, mRowCountArray[i], mAccumulatedRowCountArray[i]);
            }
        }

        /**
         * Subtracts the total of the sections before this one. With totals 2,3,5,8,12,13,13,
         * position 6 lies in section 3 and gives local index 6 - 5 = 1.
         */
        private int globalIndexToLocalIndex(int position) {
            int section = getHeaderIndex(position);
            int localIndex;
            if (section == 0) {
                localIndex = position;
            } else {
                localIndex = position - mAccumulatedRowCountArray[section - 1];
            }

            OutputGlobals.outputMessage(63, "section = %d, globalindex = %d, localIndex=%d", section, position, localIndex);
            return localIndex;
        }

        //helper function
        private int getSectionCount() {
            return SOCIAL_FRIEND_SECTION_COUNT;
        }

        /**
         * Summary and connect sections have fixed sizes of 1 and 2 rows, the search and invite-all
         * sections 0 or 1 by their flags, and the others follow their list sizes.
         */
        private int getRowCountForSection(int section) {
            int rowCount = 0;
            switch (section) {
                case SOCIAL_FRIEND_REQUEST:
                    rowCount = mRequestList.size();
                    break;
                case SOCIAL_FRIEND_SUMMARY_COPY:
                    rowCount = 1;
                    break;
                case SOCIAL_FRIEND_CONNECT_SOURCES:
                    rowCount = 2;
                    break;
                case SOCIAL_FRIEND_MOOVER:
                    rowCount = mMooverList.size();
                    break;
                case SOCIAL_FRIEND_INVITE:
                    rowCount = mInviteList.size();
                    break;
                case SOCIAL_FRIEND_SEARCH_ENTRY:
                    rowCount = mIsSearchEntryShown ? 1 : 0;
                    break;
                case SOCIAL_FRIEND_INVITE_ALL_ENTRY:
                    rowCount = mIsInviteAllShown ? 1 : 0;
                    break;
                default:
                    break;
            }
            return rowCount;
        }

        /**
         * True once Facebook is connected or contacts have been scanned.
         */
        private boolean shouldShowSearchEntry() {
            return (SocialFacebookModel.isFacebookConnected() || SocialContactModel.isContactScanned());
        }

        /**
         * Tests position against each section's range, from the total before it up to its own
         * total. Empty sections give an empty range and are skipped. A position past the known
         * rows falls to the last section, and that test also returns before i + 1 can run past the
         * array. Example: with totals 2,3,5,8,12,13,13, position 2 fails section 0 (0 to 2) and
         * matches section 1 (2 to 3).
         */
        private int getHeaderIndex(int position) {
            int curPrefix = 0;
            int nextPrefix = mAccumulatedRowCountArray[0];

            for (int i = 0; i < mRowCountArray.length; i++) {
                if ((position >= curPrefix && position < nextPrefix) || i == mRowCountArray.length - 1) {
                    return i;
                }
                curPrefix = mAccumulatedRowCountArray[i];
                nextPrefix = mAccumulatedRowCountArray[i + 1];
            }

            return -1;
        }

        /**
         * Ids equal positions, see getItemId, so the animations' top maps are keyed by list
         * position.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = VIEW_TYPE_ADD_FRIEND_ENTRY;

            // Request, user and invite sections share the entry view; each other section has its
            // own kind.
            int section = getHeaderIndex(position);
            switch (section) {
                case SOCIAL_FRIEND_REQUEST:
                case SOCIAL_FRIEND_MOOVER:
                case SOCIAL_FRIEND_INVITE:
                    viewType = VIEW_TYPE_ADD_FRIEND_ENTRY;
                    break;
                case SOCIAL_FRIEND_SUMMARY_COPY:
                    viewType = VIEW_TYPE_SUMMARY_COPY;
                    break;
                case SOCIAL_FRIEND_CONNECT_SOURCES:
                    viewType = VIEW_TYPE_CONNECT_SOURCES;
                    break;
                case SOCIAL_FRIEND_SEARCH_ENTRY:
                    viewType = VIEW_TYPE_SEARCH_ENTRY;
                    break;
                case SOCIAL_FRIEND_INVITE_ALL_ENTRY:
                    viewType = VIEW_TYPE_INVITE_ALL_ENTRY;
                    break;
                default:
                    viewType = -1;
                    break;
            }

            return viewType;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * The summary and connect rows are always present, and the list is never reported empty.
         */
        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int getCount() {
            // Sums the per-section counts; the log sets that sum beside the last running total,
            // which match when the arrays are current.
            int count = 0;
            for (int i = 0; i < mRowCountArray.length; i++) {
                count += mRowCountArray[i];
            }
            OutputGlobals.outputMessage(63, "FollowActivity getCount: %d - %d", mAccumulatedRowCountArray[SOCIAL_FRIEND_SECTION_COUNT - 1], count);
            return count;
        }

        /**
         * Returns the row model for request, user and invite positions, a new placeholder Object
         * for summary and connect rows, and null for the search and invite-all rows.
         */
        @Override
        public Object getItem(int position) {
            int section = getHeaderIndex(position);
            Object obj = null;

            if (section == SOCIAL_FRIEND_REQUEST) {
                obj = mRequestList.at(globalIndexToLocalIndex(position));
            } else if (section == SOCIAL_FRIEND_CONNECT_SOURCES) {
                obj = new Object();
            } else if (section == SOCIAL_FRIEND_SUMMARY_COPY) {
                obj = new Object();
            } else if (section == SOCIAL_FRIEND_MOOVER) {
                obj = mMooverList.at(globalIndexToLocalIndex(position));
            } else if (section == SOCIAL_FRIEND_INVITE) {
                obj = mInviteList.at(globalIndexToLocalIndex(position));
            }
            return obj;
        }

        /**
         * Only request, user and invite sections get a title; the rest return the empty string.
         */
        private String getFriendHeader(int position) {
            int section = getHeaderIndex(position);
            String table = "";
            switch (section) {
                case SOCIAL_FRIEND_REQUEST: {
                    table = Localized.get(R.string.app_leaderboard_notification_section_header_request);
                    break;
                }
                case SOCIAL_FRIEND_MOOVER: {
                    table = Localized.get(R.string.app_leaderboard_add_friend_section_header_follow_friends_on_moov);
                    break;
                }
                case SOCIAL_FRIEND_INVITE: {
                    table = Localized.get(R.string.app_leaderboard_find_friend_page_section_title);
                    break;
                }
                default:
                    break;
            }
            return table;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks the layout by view type and reuses convertView only when its tag, or for entry
         * rows its class, matches; otherwise a new view is inflated or built. Each kind but the
         * entry rows keeps its holder in the view's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            int viewType = getItemViewType(position);
            OutputGlobals.outputMessage(63, "position = %d, viewType = %d", position, viewType);

            if (viewType == VIEW_TYPE_SUMMARY_COPY) {
                SummaryCopyViewHolder holder;
                if (convertView != null && convertView.getTag() instanceof SummaryCopyViewHolder) {
                    holder = (SummaryCopyViewHolder) convertView.getTag();
                } else {
                    // With a null root, the layout's own root layout parameters are not applied.
                    view = mInflater.inflate(R.layout.view_social_summary_copy, null);
                    holder = new SummaryCopyViewHolder(view);
                    view.setTag(holder);
                }
            } else if (viewType == VIEW_TYPE_CONNECT_SOURCES) {
                ConnectSourcesHolder holder;
                if (convertView != null && convertView.getTag() instanceof ConnectSourcesHolder) {
                    holder = (ConnectSourcesHolder) convertView.getTag();
                } else {
                    view = mInflater.inflate(R.layout.view_social_connect_source, null);
                    holder = new ConnectSourcesHolder();
                    view.setTag(holder);
                    holder.mView = view;
                    holder.mImageView = (ImageView) ButterKnife.findById(view, R.id.connect_source_image);
                    holder.mTitleView = (TextView) ButterKnife.findById(view, R.id.connect_source_title);
                }

                // Local index 0 is the Facebook box and 1 the contacts box; the section has
                // exactly two rows, so the default branch only guards.
                switch (globalIndexToLocalIndex(position)) {
                    case 0:
                        setupFacebookScanBox(FollowActivity.this, mContext, FollowActivity.this.mAdapter, holder);
                        break;
                    case 1:
                        setupContactScanBox(mContext, FollowActivity.this.mAdapter, holder);
                        break;
                    default:
                        view = new View(mContext);
                        break;
                }//switch
            } else if (viewType == VIEW_TYPE_ADD_FRIEND_ENTRY) {
                View root = null;
                LeaderboardAddFriendEntryView leaderboardFriendEntryView;
                // Entry rows are recognised by class rather than by tag.
                if (convertView != null && convertView instanceof LeaderboardAddFriendEntryView) {
                    leaderboardFriendEntryView = (LeaderboardAddFriendEntryView) convertView;
                    root = leaderboardFriendEntryView;
                } else {
                    leaderboardFriendEntryView = new LeaderboardAddFriendEntryView(mContext);
                    root = leaderboardFriendEntryView;
                }

                OutputGlobals.outputMessage(63, "request count = %d, moover count = %d, inviter count = %d", mRequestList.size(), mMooverList.size(), mInviteList.size());
                int globalIndex = position;
                int section = getHeaderIndex(position);
                switch (section) {
                    case SOCIAL_FRIEND_REQUEST: {
                        // Row heights are set in pixels from dp: 48dp for requests, 64dp for users
                        // and invites. At density 2.0 that is 96 and 128 pixels, and the cast
                        // drops any fraction.
                        float px = 48 * getResources().getDisplayMetrics().density;//48dp
                        leaderboardFriendEntryView.setHeight((int) px);
                        // The handler only redraws the list after a row's button is tapped.
                        LeaderboardAddFriendEntryView.setupEntryWithRequestData(leaderboardFriendEntryView, ((SocialRequestModel.RequestRow) getItem(globalIndex)), mRequestHelper,
                                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
                                    @Override
                                    public void onButtonClick(int index) {
                                        SocialFriendAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        break;
                    }
                    case SOCIAL_FRIEND_MOOVER: {
                        float px = 64 * getResources().getDisplayMetrics().density;//64 dp
                        leaderboardFriendEntryView.setHeight((int) px);
                        SocialFriendSourceModel.MooverRow mooverRow = (SocialFriendSourceModel.MooverRow) getItem(globalIndex);
                        // A user still in the pending cache is shown with the follow request sent;
                        // once the user appears in the friend list, that pending entry is removed
                        // from the cache.
                        if (SocialFriendSourceModel.isPending(mooverRow.user_id)) {
                            mooverRow.is_follow_request_sent = true;
                        }

                        if (SocialFriendModel.isUserInFriendList(mooverRow.user_id)) {
                            SocialFriendSourceModel.clearPendingCache(mooverRow.user_id);
                        }

                        LeaderboardAddFriendEntryView.setupEntryWithMooverData(leaderboardFriendEntryView, mooverRow,
                                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
                                    @Override
                                    public void onButtonClick(int index) {
                                        SocialFriendAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        break;
                    }
                    case SOCIAL_FRIEND_INVITE: {
                        float px = 64 * getResources().getDisplayMetrics().density;//64 dp
                        leaderboardFriendEntryView.setHeight((int) px);
                        SocialFriendSourceModel.InviteRow inviteRow = ((SocialFriendSourceModel.InviteRow) getItem(globalIndex));
                        // A contact in the invite cache, for example after inviteAll, is marked as
                        // sent before the row is set up.
                        if (SocialFriendSourceModel.isAlreadyInvite(inviteRow.email)) {
                            inviteRow.already_sent_invite = true;
                        }
                        LeaderboardAddFriendEntryView.setupEntryWithInviteData(leaderboardFriendEntryView, inviteRow,
                                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
                                    @Override
                                    public void onButtonClick(int index) {
                                        SocialFriendAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        break;
                    }
                    default:
                        break;
                }

                view = root;
            } else if (viewType == VIEW_TYPE_INVITE_ALL_ENTRY) {
                // The bound row's holder is stored on the adapter so showInviteAllButtonIfNeeded
                // and the animations can reach it; only one invite-all row exists, so the latest
                // binding wins.
                if (convertView != null && convertView.getTag() instanceof InviteAllButtonViewHolder) {
                    mInviteAllButtonViewHolder = (InviteAllButtonViewHolder) convertView.getTag();
                } else {
                    view = mInflater.inflate(R.layout.btn_social_invite_all, null);
                    mInviteAllButtonViewHolder = new InviteAllButtonViewHolder(view);
                    view.setTag(mInviteAllButtonViewHolder);
                }
            } else if (viewType == VIEW_TYPE_SEARCH_ENTRY) {
                SearchEntryHolder holder;
                if (convertView != null && convertView.getTag() instanceof SearchEntryHolder) {
                    holder = (SearchEntryHolder) convertView.getTag();
                } else {
                    view = mInflater.inflate(R.layout.view_social_friend_search_entry, null);
                    holder = new SearchEntryHolder(view);
                    view.setTag(holder);
                }

                // Texts and icon are set on every bind, whether the view is new or recycled; the
                // icon is ic_search tinted with MoovPrimary.
                holder.setButtonText(Localized.get(R.string.app_leaderboard_add_friend_search_by_email_all_caps));
                holder.setSearchEntryTitle(Localized.get(R.string.app_leaderboard_add_friend_search_label));
                holder.setSearchEntryImage(DrawableHelper.changeColor(
                        mContext.getResources().getDrawable(R.drawable.ic_search),
                        mContext.getResources().getColor(R.color.MoovPrimary)));
            } else {
                // Unknown view types get an empty placeholder view.
                view = new View(mContext);
            }

            return view;
        }

        /**
         * Sections without a title get a bare View as header; the others inflate the section
         * header layout and put the title in its date_label text.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            View view;

            int section = getHeaderIndex(position);
            if (section == SOCIAL_FRIEND_SUMMARY_COPY || section == SOCIAL_FRIEND_CONNECT_SOURCES
                    || section == SOCIAL_FRIEND_INVITE_ALL_ENTRY || section == SOCIAL_FRIEND_SEARCH_ENTRY) {
                view = new View(mContext);
            } else {
                view = mInflater.inflate(R.layout.view_my_progress_section_header, parent, false);
                ((TextView) ButterKnife.findById(view, R.id.date_label)).setText(getFriendHeader(position));
            }

            return view;
        }

        /**
         * Header ids are section indices, so the sticky header changes only where a new section
         * starts.
         */
        @Override
        public long getHeaderId(int position) {
            return getHeaderIndex(position);
        }

        /**
         * Plain holder for the connect boxes, filled in getView with findById instead of binding.
         */
        private class ConnectSourcesHolder {
            TextView mTitleView;
            ImageView mImageView;
            View mView;
        }

        public class InviteAllButtonViewHolder {
            @BindView(R.id.social_invite_all_button_image)
            ImageView mImageView;

            @BindView(R.id.social_invite_all_button_description)
            TextView mTextView;

            View mView;
            View.OnClickListener mListener;
            boolean mIsButtonShown;//True: show the invite all button; False: hide the invite all button
            /**
             * Scratch map from item id to child top, filled before each animation and cleared
             * after it.
             */
            HashMap<Long, Integer> mItemIdTopMap = new HashMap<>();

            /**
             * Binds the views, starts in the shown state and puts the tap handler on the whole
             * row.
             */
            InviteAllButtonViewHolder(View view) {
                mView = view;

                // A tap disables the list, switches the row to its sent icon and text, sends all
                // invites, and after 500 ms starts the removal animation if the row is shown and
                // the adapter still exists; the shown flag is then flipped. The list is enabled
                // again by the removal animation's end action.
                mListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListView.setEnabled(false);
                        updateInviteAllButton(mIsButtonShown);
                        inviteAll();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsButtonShown && FollowActivity.this.mAdapter != null) {
                                    showHideInviteAllButtonAnimated(false);
                                }
                                mIsButtonShown = !mIsButtonShown;
                            }
                        }, INVITE_ALL_BUTTON_STATUS_DELAY_IN_MILLISECONDS);
                    }
                };

                ButterKnife.bind(this, view);
                mIsButtonShown = true;
                mView.setOnClickListener(mListener);
            }

            /**
             * Switches the section directly without animation; the caller redraws. Only the show
             * path sets mIsButtonShown.
             */
            public void showHideInviteAllButton(boolean Show) {
                if (Show) {
                    mIsButtonShown = true;
                    FollowActivity.this.mAdapter.showInviteAll();
                } else {
                    FollowActivity.this.mAdapter.hideInviteAll();
                }
            }

            /**
             * Animated counterpart; showing also marks the row as shown before animateAdd runs.
             */
            public void showHideInviteAllButtonAnimated(boolean Show) {
                if (Show) {
                    mIsButtonShown = true;
                    animateAdd(FollowActivity.this.mListView, mView);
                } else {
                    animateRemoval(FollowActivity.this.mListView, mView);
                }
            }

            /**
             * Measures the row's visible height, records the tops of the other visible children
             * and disables the list. On the next pre-draw every visible child animates its
             * translation down by that height over 1000 ms, then returns to where it started; the
             * first child's end action re-enables the list and, if the adapter still exists,
             * removes the invite-all section and redraws.
             */
            private void animateRemoval(final StickyListHeadersListView listView, final View viewToRemove) {
                Rect bound = new Rect();
                // getLocalVisibleRect yields only the on-screen part, so a partly hidden row moves
                // the others by less than its full height.
                viewToRemove.getLocalVisibleRect(bound);
                final int floatViewByPixels = bound.height();

                mItemIdTopMap.clear();
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getListChildCount(); ++i) {
                    View child = listView.getListChildAt(i);
                    // Item ids are positions, so the first visible position plus the child index
                    // gives each child's id.
                    long itemId = FollowActivity.this.mAdapter.getItemId(firstVisiblePosition + i);
                    int top = child.getTop();
                    if (child != viewToRemove) {
                        OutputGlobals.outputMessage(63, "animateRemoval, before animation: view id = %d, top = %d", itemId, top);
                        mItemIdTopMap.put(itemId, top);
                    } else {
                        OutputGlobals.outputMessage(63, "animateRemoval, before animation: [INVITE ALL BUTTON] view id = %d, top = %d", itemId, top);
                    }
                }

                // The list stays disabled until the first child's end action runs.
                FollowActivity.this.mListView.setEnabled(false);
                final ViewTreeObserver observer = listView.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself first, so the animation starts only once.
                        observer.removeOnPreDrawListener(this);
                        boolean firstAnimation = true;
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        for (int i = 0; i < listView.getListChildCount(); ++i) {
                            final View child = listView.getListChildAt(i);
                            long itemId = FollowActivity.this.mAdapter.getItemId(firstVisiblePosition + i);
                            Integer startTop = mItemIdTopMap.get(itemId);
                            int top = child.getTop();
                            OutputGlobals.outputMessage(63, "animateRemoval, during animation: view id = %d, top = %d, startTop = %d", itemId, top, startTop);
                            if (child == viewToRemove) {
                                OutputGlobals.outputMessage(63, "animateRemoval, during animation: [INVITEALLBUTTON]view id = %d, top = %d, startTop = %d", itemId, top, startTop);
                            }
                            //shift view tranlationY by floatViewByPixels amount
                            final float originalTranslationY = child.getTranslationY();
                            float ts = originalTranslationY + floatViewByPixels;
                            child.animate().setDuration(INVITE_ALL_BUTTON_DELAY_IN_MILLISECONDS).translationY(ts);

                            // Only the first child's end action does the clean-up, so it runs once
                            // per animation rather than once per child.
                            if (firstAnimation) {
                                child.animate().withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        FollowActivity.this.mListView.setEnabled(true);
                                        if (FollowActivity.this.mAdapter != null) {
                                            FollowActivity.this.mAdapter.hideInviteAll();
                                            SocialFriendAdapter.this.notifyDataSetChanged();
                                        }
                                        // Restoring the translation after the section is gone
                                        // leaves the rows at their laid-out place.
                                        child.setTranslationY(originalTranslationY);
                                    }
                                });
                                firstAnimation = false;
                            } else {//the other children only restore their translation
                                child.animate().withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        child.setTranslationY(originalTranslationY);
                                    }
                                });
                            }

                        }
                        mItemIdTopMap.clear();
                        return true;
                    }
                });
            }

            /**
             * Marks an add in progress, switches the section on and redraws, then records child
             * tops and disables the list. On the next pre-draw each visible child animates upward
             * by the row's height over 1000 ms and then returns to its starting translation; the
             * first child's end action re-enables the list and clears the animating flag.
             */
            private void animateAdd(final StickyListHeadersListView listView, final View viewToAdd) {
                SocialFriendAdapter.this.mIsAnimatingInviteAllButton = true;
                // Taken before the relayout and negated, so children move up. Example: a 120-pixel
                // row gives -120, and a child at translation 0 animates to -120 and returns to 0;
                // a row not yet laid out has height 0 and nothing moves.
                final int floatViewByPixels = viewToAdd.getHeight() * (-1);

                // The section is switched on first, so the layout before the pre-draw listener
                // fires already holds the new row.
                FollowActivity.this.mAdapter.showInviteAll();
                SocialFriendAdapter.this.notifyDataSetChanged();

                int firstVisiblePosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getListChildCount(); ++i) {
                    View child = listView.getListChildAt(i);
                    long itemId = FollowActivity.this.mAdapter.getItemId(firstVisiblePosition + i);
                    int top = child.getTop();
                    if (child != viewToAdd) {
                        OutputGlobals.outputMessage(63, "animateAdd, before animation: view id = %d, top = %d", itemId, top);
                        mItemIdTopMap.put(itemId, top);
                    } else {
                        OutputGlobals.outputMessage(63, "animateAdd, before animation: [INVITE ALL BUTTON] view id = %d, top = %d", itemId, top);
                    }
                }

                FollowActivity.this.mListView.setEnabled(false);
                final ViewTreeObserver observer = listView.getViewTreeObserver();
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        observer.removeOnPreDrawListener(this);
                        boolean firstAnimation = true;
                        int firstVisiblePosition = listView.getFirstVisiblePosition();
                        for (int i = 0; i < listView.getListChildCount(); ++i) {
                            final View child = listView.getListChildAt(i);
                            long itemId = FollowActivity.this.mAdapter.getItemId(firstVisiblePosition + i);
                            Integer startTop = mItemIdTopMap.get(itemId);
                            int top = child.getTop();
                            OutputGlobals.outputMessage(63, "animateAdd, during animation: view id = %d, top = %d, startTop = %d", itemId, top, startTop);
                            if (child == viewToAdd) {
                                OutputGlobals.outputMessage(63, "animateAdd, during animation: [INVITEALLBUTTON]view id = %d, top = %d, startTop = %d", itemId, top, startTop);
                            }

                            //shift view tranlationY by floatViewByPixels amount
                            final float originalTranslationY = child.getTranslationY();
                            float ts = originalTranslationY + floatViewByPixels;
                            child.animate().setDuration(INVITE_ALL_BUTTON_DELAY_IN_MILLISECONDS).translationY(ts);

                            if (firstAnimation) {
                                child.animate().withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        child.setTranslationY(originalTranslationY);
                                        FollowActivity.this.mListView.setEnabled(true);
                                        SocialFriendAdapter.this.mIsAnimatingInviteAllButton = false;
                                    }
                                });
                                firstAnimation = false;
                            } else {//the other children only restore their translation
                                child.animate().withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        child.setTranslationY(originalTranslationY);
                                    }
                                });
                            }
                        }
                        mItemIdTopMap.clear();
                        return true;
                    }
                });
            }

            /**
             * isSending selects between the invited icon with the sent text and the gift icon with
             * the invite-all text. The text's start margin is eight dp_1 units when sending and
             * zero otherwise, cut to whole pixels; for example a dp_1 of 2.5 pixels gives 20.
             */
            public void updateInviteAllButton(boolean isSending) {
                mImageView.setImageDrawable(isSending ? FollowActivity.this.getApplicationContext().getResources().getDrawable(R.drawable.ic_invited) : getApplicationContext().getResources().getDrawable(R.drawable.ic_gift));
                mTextView.setText(isSending ? Localized.get(R.string.app_leaderboard_add_friend_invites_sent_all_caps) : Localized.get(R.string.app_leaderboard_add_friend_invite_all_all_caps));

                //set the margin of the text view in runtime..
                LinearLayout.LayoutParams myTextViewParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
                myTextViewParams.setMarginStart(isSending ? (int) (8 * SocialFriendAdapter.this.mContext.getResources().getDimension(R.dimen.dp_1)) : 0);
                mTextView.setLayoutParams(myTextViewParams);
            }
        }

        public class SummaryCopyViewHolder {
            @BindView(R.id.invite_body)
            TextView inviteBody;

            @BindView(R.id.sms_button)
            Button smsButton;

            @BindView(R.id.email_button)
            ImageButton emailButton;

            SummaryCopyViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            @OnClick(R.id.sms_button)
            public void OnSmsClicked(View view) {
                // Shares the SMS template as plain text and starts the chooser for result, so
                // onActivityResult can log the outcome.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, Localized.get(R.string.app_leaderboard_add_friend_invite_sms_template));

                // getDefaultSmsPackage can return null when no default is set; the intent is then
                // left open to any app that accepts plain text.
                String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(view.getContext());

                if (defaultSmsPackageName != null)
                    intent.setPackage(defaultSmsPackageName);

                // resolveActivity checks that some app can take the intent before the chooser is
                // shown; otherwise only an error is logged.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(Intent.createChooser(intent, "Invite"), REQUSET_INVITE_BY_SMS);
                } else {
                    OutputGlobals.default_e("intent.resolveActivity(getPackageManager()) returns null");
                }
            }

            @OnClick(R.id.email_button)
            public void OnEmailClicked() {
                // SENDTO with a bare mailto: URI limits handlers to email apps; subject and body
                // come from the localized templates, and an unhandled intent is only logged.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, Localized.get(R.string.app_leaderboard_add_friend_invite_email_subject_template));
                intent.putExtra(Intent.EXTRA_TEXT, Localized.get(R.string.app_leaderboard_add_friend_invite_email_content_template));

                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(Intent.createChooser(intent, "Invite"), REQUSET_INVITE_BY_EMAIL);
                } else {
                    OutputGlobals.default_e("intent.resolveActivity(getPackageManager()) returns null");
                }
            }
        }

        public class SearchEntryHolder {
            @BindView(R.id.social_friend_search_entry_button_text)
            TextView mSearchEntryButtonTextView;

            @BindView(R.id.social_friend_search_entry_title)
            TextView mSearchEntryTitleTextView;

            @BindView(R.id.social_friend_search_entry_image)
            ImageView mSearchEntryImageView;

            @BindView(R.id.social_friend_search_entry_button)
            View mSearchEntryButton;

            View mView;

            public SearchEntryHolder(View view) {
                ButterKnife.bind(this, view);
                mView = view;
            }

            public void setButtonText(String text) {
                this.mSearchEntryButtonTextView.setText(text);
            }

            public void setSearchEntryTitle(String title) {
                this.mSearchEntryTitleTextView.setText(title);
            }

            public void setSearchEntryImage(Drawable drawable) {
                this.mSearchEntryImageView.setImageDrawable(drawable);
            }

            /**
             * Same action as the toolbar search item.
             */
            @OnClick(R.id.social_friend_search_entry_button)
            void friendSearchEntryButtonTapped() {
                FollowActivity.this.gotoSearchPage();
            }
        }
    }

    /**
     * Styles the Facebook box: grey icon and connected text once linked, primary-coloured connect
     * prompt otherwise. A tap connects only when not yet linked, then redraws so the box picks up
     * the new state.
     */
    private static void setupFacebookScanBox(Activity activity, final Context context, final FollowActivity.SocialFriendAdapter followFriendAdapter, FollowActivity.SocialFriendAdapter.ConnectSourcesHolder holder) {
        int color;

        if (SocialFacebookModel.isFacebookConnected()) {
            color = context.getResources().getColor(R.color.MoovBlack_400);
        }
        else {
            color = context.getResources().getColor(R.color.MoovPrimary);
        }

        Drawable drawable = DrawableHelper.changeColor(context.getResources().getDrawable(R.drawable.ic_facebook), color);
        holder.mImageView.setImageDrawable(drawable);
        holder.mTitleView.setText(SocialFacebookModel.isFacebookConnected() ? Localized.get(R.string.app_leaderboard_add_friend_connected_all_caps) : Localized.get(R.string.app_leaderboard_add_friend_connect_facebook_all_caps));
        holder.mTitleView.setTextColor(color);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SocialFacebookModel.isFacebookConnected()) {
                    SocialFacebookHelper.connectFacebook(activity);
                }
                followFriendAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same pattern for contacts. A tap without READ_CONTACTS asks for it, with the answer arriving
     * in onRequestPermissionsResult; with it, the scan starts through onContactClicked. The casts
     * need context to be this FollowActivity, which holds for the adapter created in onCreate.
     */
    private static void setupContactScanBox(final Context context, final FollowActivity.SocialFriendAdapter adapter, FollowActivity.SocialFriendAdapter.ConnectSourcesHolder holder) {
        int color;

        if (SocialContactModel.isContactScanned()) {
            color = context.getResources().getColor(R.color.MoovBlack_400);
        } else {
            color = context.getResources().getColor(R.color.MoovPrimary);
        }

        Drawable drawable = DrawableHelper.changeColor(context.getResources().getDrawable(R.drawable.ic_contacts), color);
        holder.mImageView.setImageDrawable(drawable);
        holder.mTitleView.setText(SocialContactModel.isContactScanned() ? Localized.get(R.string.app_leaderboard_add_friend_contacts_scanned_all_caps) : Localized.get(R.string.app_leaderboard_add_friend_scan_contacts_all_caps));
        holder.mTitleView.setTextColor(color);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions((FollowActivity) context,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            ACTIVITY_REQUEST_PERMISSION);
                } else {
                    ((FollowActivity) context).onContactClicked();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the contacts request is handled. A grant starts the scan; a refusal, or an empty
        // result array, shows a dialog whose OK opens this app's settings page, and
        // onActivityResult retries when the user comes back.
        if (requestCode == ACTIVITY_REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onContactClicked();
            } else {
                BasicDialog dialog = new BasicDialog(FollowActivity.this);
                dialog.setTitle(Localized.get(R.string.android_app_system_permission_common_title));
                dialog.setMessage(Localized.get(R.string.android_app_system_permission_read_contacts_message));
                dialog.setOKButtonText(Localized.get(R.string.android_app_system_permission_common_go_to_settings));
                dialog.setCancelButtonText(Localized.get(R.string.common_cancel));
                dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
                    @Override
                    public void onOK(BasicDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // package: plus the package name selects this app's details screen.
                        intent.setData(Uri.parse("package:" + FollowActivity.this.getPackageName()));
                        startActivityForResult(intent, REQUEST_APP_SETTINGS);
                    }

                    @Override
                    public void onCancel(BasicDialog dialog) {
                    }

                    @Override
                    public void onDismiss(BasicDialog dialog) {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Turns the scan flag on and connects contacts only the first time; every call redraws the
     * list so the contacts box shows its scanned state. It reads mAdapter, so it relies on
     * onCreate having completed.
     */
    protected void onContactClicked() {
        if (!SocialContactModel.isContactScanned()) {
            SocialContactModel.setContactScanned(true);
            SocialContactHelper.connectContact(FollowActivity.this);
        }
        mAdapter.notifyDataSetChanged();
    }
}
