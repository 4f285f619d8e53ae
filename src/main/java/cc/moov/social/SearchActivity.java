/*
 * Provides a people search screen. Each edit in the toolbar search field becomes either a
 * lowercased email address or, when the text is not a valid email, an empty string, and is handed
 * to a SocialSearchModel. The model's result entity notifies a listener registered in setup, which
 * reads the result type and switches the inner adapter into a moover, invite or request state, or
 * into an empty state. That one state field decides the row count, the row kinds and the bound
 * data. Each state change also swaps between the list and a separate explanatory panel by sizing
 * one in and the other out of the layout.
 */
package cc.moov.social;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.social.helpers.SocialLeaderboardRequestHelper;
import cc.moov.social.helpers.SocialUtil;
import cc.moov.social.models.SocialEntity;
import cc.moov.social.models.SocialFriendModel;
import cc.moov.social.models.SocialFriendSourceModel;
import cc.moov.social.models.SocialRequestModel;
import cc.moov.social.models.SocialSearchModel;

public class SearchActivity extends BaseActivity implements SearchView.OnQueryTextListener, SearchView.OnCloseListener {
    @BindView(R.id.search_result_list_view) ListView mListView;
    @BindView(R.id.search_empty_entry) View mSearchEmptyEntry;

    private SearchAdapter mAdapter;
    private SocialSearchModel mSearchModel;
    /**
     * Result holder taken from mSearchModel in setup; both are released in onDestroy.
     */
    private SocialEntity<SocialSearchModel.Result> mSearchResult;
    /**
     * Handed to the adapter only when a request result arrives.
     */
    private SocialLeaderboardRequestHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_search);
        ButterKnife.bind(this);

        // When the application reports it must go back to the launch activity, the screen finishes
        // without running setup, so the model fields stay null.
        if (((MoovApplication) getApplication()).gotoLaunchActivityAfterResurrection()) {
            finish();
        } else {
            MoovActionBarUtils.SetupToolbar(this, "Search");
            setup(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks cover the early-finish path in onCreate, where setup never ran.
        if (mSearchModel != null) {
            mSearchModel.release();
        }
        if (mSearchResult != null) {
            mSearchResult.release();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        final MenuItem menuItem = menu.findItem(R.id.search);
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Keeps the query field expanded instead of collapsed to an icon; the magnifier image
            // is then squeezed to zero size so no glyph shows beside the field.
            searchView.setIconifiedByDefault(false);
            ImageView magImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);
            magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            // Requests an email-address input type, since only text that is a valid email is
            // passed on as a search.
            searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String inString) {
        // Returning true marks the submit as handled, so the SearchView does not launch its own
        // search intent; the same rebuild also runs on every keystroke below.
        buildResultsUsingSearchText(inString, SocialUtil.isEmailValid(inString));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String inString) {
        buildResultsUsingSearchText(inString, SocialUtil.isEmailValid(inString));
        return true;
    }

    @Override
    public boolean onClose() {
        // Returning true overrides the default close behaviour, so the field is neither cleared
        // nor collapsed.
        return true;
    }

    private void setup(Bundle savedInstanceState) {
        OutputGlobals.default_("start setup Search Activity");

        mAdapter = new SearchAdapter(getBaseContext(), getLayoutInflater());
        mListView.setAdapter(mAdapter);
        mSearchModel = new SocialSearchModel();
        mSearchResult = mSearchModel.getSearchResult();
        // Each update of the result entity re-reads it here; this listener is the only caller of
        // evaluateSearchResult.
        mSearchResult.addListener(new SocialEntity.Listener() {
            @Override
            public void onUpdate(int status) {
                evaluateSearchResult();
            }
        });

        mHelper = new SocialLeaderboardRequestHelper();

        final TextView titleView = (TextView) mSearchEmptyEntry.findViewById(R.id.search_title);
        titleView.setText(Localized.get(R.string.app_leaderboard_search_description_title));
        final TextView descriptionView = (TextView) mSearchEmptyEntry.findViewById(R.id.search_description);
        descriptionView.setText(Localized.get(R.string.app_leaderboard_search_page_description));

        titleView.invalidate();
        descriptionView.invalidate();
    }

    private class SearchAdapter extends BaseAdapter {
        /**
         * Row kinds; with three view types the ListView keeps a separate recycling pool per kind
         * and passes getView a convertView of the matching kind.
         */
        private static final int VIEW_TYPE_ADD_FRIEND_ENTRY = 0;
        private static final int VIEW_TYPE_INVITE_DESCRIPTION_ENTRY = 1;
        private static final int VIEW_TYPE_EMPTY = 2;
        private static final int VIEW_TYPE_COUNT = 3;

        private final LayoutInflater mInflater;
        private final Context mContext;

        // search result type: 1 = moover, 2 = invite by email, 4 = request, otherwise empty
        private int mSearchState;

        /**
         * Only the row that matches mSearchState is read; rows from earlier states stay referenced
         * but are ignored.
         */
        private SocialFriendSourceModel.MooverRow mMooverData;
        private SocialFriendSourceModel.InviteRow mInviteData;
        private SocialRequestModel.RequestRow mRequestRow;
        /**
         * Shadows the activity's helper and is set only by showRequestSearchResult.
         */
        private SocialLeaderboardRequestHelper mHelper;

        public SearchAdapter(Context inContext, LayoutInflater inInflater) {
            mContext = inContext;
            mInflater = inInflater;
        }

        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        /**
         * In invite state, position 0 is the description row and position 1 the invite row; for
         * example, state 2 at position 1 returns VIEW_TYPE_ADD_FRIEND_ENTRY.
         */
        public int getItemViewType(int inPosition) {
            switch (mSearchState) {
                case 1:
                case 4:
                    return VIEW_TYPE_ADD_FRIEND_ENTRY;
                case 2:
                    return inPosition == 0 ? VIEW_TYPE_INVITE_DESCRIPTION_ENTRY : VIEW_TYPE_ADD_FRIEND_ENTRY;
                default:
                    return VIEW_TYPE_EMPTY;
            }
        }

        /**
         * Never reports empty, because even the empty state shows one row; emptiness is shown by
         * the separate panel instead.
         */
        public boolean isEmpty() {
            return false;
        }

        /**
         * One row in every state except invite, which adds the description row for a count of 2.
         */
        public int getCount() {
            switch (mSearchState) {
                default:
                    return 1;
                case 2:
                    return 2;
            }
        }

        /**
         * Position is ignored because each state holds a single data row.
         */
        public Object getItem(int position) {
            switch (mSearchState) {
                case 1:
                    return mMooverData;
                case 2:
                    return mInviteData;
                case 4:
                    return mRequestRow;
                default:
                    return null;
            }
        }

        public long getItemId(int inPosition) {
            return 0;
        }

        public View getView(int inPosition, View inConvertView, ViewGroup inParent) {
            final int viewType = getItemViewType(inPosition);
            OutputGlobals.outputMessage(63, "position = %d, viewType = %d", inPosition, viewType);

            if (viewType == VIEW_TYPE_ADD_FRIEND_ENTRY) {
                LeaderboardAddFriendEntryView addFriendEntryView;
                // Reuses a recycled view only if it is an entry view; anything else is replaced by
                // a new one.
                if (inConvertView != null && inConvertView instanceof LeaderboardAddFriendEntryView) {
                    addFriendEntryView = (LeaderboardAddFriendEntryView) inConvertView;
                } else {
                    addFriendEntryView = new LeaderboardAddFriendEntryView(mContext);
                    inConvertView = addFriendEntryView;
                }
                switch (mSearchState) {
                    case 2: {
                        // at this stage, we know that we need an invitation
                        addFriendEntryView.setHeight((int) (64 * getResources().getDisplayMetrics().density));
                        // Reads index 0 regardless of inPosition, since the state holds one data
                        // row.
                        final SocialFriendSourceModel.InviteRow inviteRow = (SocialFriendSourceModel.InviteRow) getItem(0);
                        // Marks the row when an invite to this email is already recorded, so the
                        // entry is drawn as sent.
                        if (SocialFriendSourceModel.isAlreadyInvite(inviteRow.email)) {
                            inviteRow.already_sent_invite = true;
                        }
                        LeaderboardAddFriendEntryView.setupEntryWithInviteData(addFriendEntryView, inviteRow,
                                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
                                    public void onButtonClick(int inStatus) {
                                        // Redraws the list after a button press so the row's
                                        // changed state is picked up.
                                        SearchAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        break;
                    }
                    case 1: {
                        // at this stage, we know that we need to follow
                        addFriendEntryView.setHeight((int) (64 * getResources().getDisplayMetrics().density));
                        final SocialFriendSourceModel.MooverRow mooverRow = (SocialFriendSourceModel.MooverRow) getItem(0);
                        // Flags the row as requested when a follow request to this user is still
                        // pending.
                        if (SocialFriendSourceModel.isPending(mooverRow.user_id)) {
                            mooverRow.is_follow_request_sent = true;
                        }
                        // Once the user is in the friend list, their pending-follow cache entry is
                        // dropped.
                        if (SocialFriendModel.isUserInFriendList(mooverRow.user_id)) {
                            SocialFriendSourceModel.clearPendingCache(mooverRow.user_id);
                        }
                        LeaderboardAddFriendEntryView.setupEntryWithMooverData(addFriendEntryView, mooverRow,
                                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
                                    public void onButtonClick(int inStatus) {
                                        SearchAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        break;
                    }
                    case 4: {
                        // Request rows use 48dp, shorter than the 64dp moover and invite rows.
                        addFriendEntryView.setHeight((int) (48 * getResources().getDisplayMetrics().density));
                        final SocialRequestModel.RequestRow requestRow = (SocialRequestModel.RequestRow) getItem(0);
                        // Uses the helper stored by showRequestSearchResult.
                        LeaderboardAddFriendEntryView.setupEntryWithRequestData(addFriendEntryView, requestRow,
                                mHelper,
                                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
                                    public void onButtonClick(int inStatus) {
                                        SearchAdapter.this.notifyDataSetChanged();
                                    }
                                });
                        break;
                    }
                    default:
                        break;
                }
            } else if (viewType == VIEW_TYPE_INVITE_DESCRIPTION_ENTRY) {
                // Only description rows are recycled into this type, so any non-null convertView
                // is already the inflated description layout.
                if (inConvertView == null) {
                    inConvertView = mInflater.inflate(
                            R.layout.view_social_search_invite_description_entry, null);
                } else {
                    inConvertView.invalidate();
                }
            } else {
                EmptySearchViewHolder viewHolder;
                // Inflates a new view when none is recycled or the recycled one lacks the holder
                // tag; the tag lets later calls skip the view lookup.
                if (inConvertView == null || !(inConvertView.getTag() instanceof EmptySearchViewHolder)) {
                    inConvertView = mInflater.inflate(
                            R.layout.view_social_search_empty_entry, null);
                    viewHolder = new EmptySearchViewHolder();
                    inConvertView.setTag(viewHolder);
                    viewHolder.descriptionView = (TextView) ButterKnife.findById(inConvertView,
                            R.id.search_description);
                } else {
                    viewHolder = (EmptySearchViewHolder) inConvertView.getTag();
                }
                inConvertView.invalidate();
            }

            return inConvertView;
        }

        private class EmptySearchViewHolder {
            public TextView descriptionView;
        }

        /**
         * Each show method sets the state and its data, refreshes the adapter, toggles the empty
         * panel, then calls invalidateViews so existing row views redraw.
         */
        public void showRequestSearchResult(SocialRequestModel.RequestRow inRow, SocialLeaderboardRequestHelper helper) {
            mSearchState = 4;
            mRequestRow = inRow;
            mHelper = helper;
            SearchAdapter.this.notifyDataSetChanged();
            showHideSearchEmptyView(false);
            mListView.invalidateViews();
        }

        public void showMooverSearchResult(SocialFriendSourceModel.MooverRow inRow) {
            mSearchState = 1;
            mMooverData = inRow;
            SearchAdapter.this.notifyDataSetChanged();
            showHideSearchEmptyView(false);
            mListView.invalidateViews();
        }

        public void showInviteSearchResult(SocialFriendSourceModel.InviteRow inRow) {
            mSearchState = 2;
            mInviteData = inRow;
            SearchAdapter.this.notifyDataSetChanged();
            showHideSearchEmptyView(false);
            mListView.invalidateViews();
        }

        public void showEmptySearchResult() {
            // State 0 falls into every default branch: one empty-kind row and a null item.
            mSearchState = 0;
            SearchAdapter.this.notifyDataSetChanged();
            showHideSearchEmptyView(true);
            mListView.invalidateViews();
        }
    }

    /**
     * Hides a view by collapsing its layout params to 0x0 rather than changing visibility; showing
     * restores full width and wrap-content height.
     */
    private static void showHideView(View inView, boolean inShow) {
        inView.setLayoutParams(inShow ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, 0));
        inView.invalidate();
    }

    /**
     * The panel and the list are always set opposite each other.
     */
    private void showHideSearchEmptyView(boolean inShow) {
        showHideView(mSearchEmptyEntry, inShow);
        showHideView(mListView, !inShow);
    }

    private void buildResultsUsingSearchText(String inOriginalString, boolean inIsEmail) {
        String stringUsed = "";
        if (inIsEmail) {
            if (SocialUtil.isEmailValid(inOriginalString)) {
                stringUsed = inOriginalString.toLowerCase();
            }
        }
        OutputGlobals.outputMessage(63, "search string in java is %s, original text = %s", stringUsed, inOriginalString);
        mSearchModel.setSearchString(stringUsed);
    }

    private void evaluateSearchResult() {
        // Type codes match the adapter states: 1, 2 and 4 each pick one show method, and any other
        // value empties the screen.
        final SocialSearchModel.Result foundResult = mSearchResult.get();
        OutputGlobals.outputMessage(63, "search result is %d", foundResult.type);
        switch (foundResult.type) {
            case 2:
                mAdapter.showInviteSearchResult(foundResult.invite_data);
                break;
            case 1:
                mAdapter.showMooverSearchResult(foundResult.moover_data);
                break;
            case 4:
                mAdapter.showRequestSearchResult(foundResult.request_data, mHelper);
                break;
            default:
                mAdapter.showEmptySearchResult();
                break;
        }
    }
}
