/*
 * Shows up to two pending social requests from SocialLeaderboardRequestHelper as entry rows, plus
 * a "see more" row that counts the rest. The view hides itself when there are no requests.
 * setupNotification creates the helper, subscribes to its request list and calls update. update
 * runs again on every list change and after any entry's button tap. The close button keeps the
 * view hidden until the helper reports more original requests than at the previous check. release
 * drops the list and the helper.
 */
package cc.moov.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.social.helpers.SocialLeaderboardRequestHelper;
import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialRequestModel;

public class LeaderboardNotificationView extends LinearLayout {

    @BindView(R.id.entry1) LeaderboardAddFriendEntryView mEntry1;
    @BindView(R.id.entry2) LeaderboardAddFriendEntryView mEntry2;
    @BindView(R.id.show_more_entry) View mShowMoreEntry;
    @BindView(R.id.show_more_label) TextView mShowMoreLabel;
    private SocialLeaderboardRequestHelper mRequestHelper;
    private SocialArray<SocialRequestModel.RequestRow> mRequestList;
    private View.OnClickListener mShowMoreClicked;
    /**
     * Original request count seen by the previous update, used to detect newly arrived requests.
     */
    private int mLastCheckOriginalRequestCount = 0;
    /**
     * Set by the close button; while it is true, update returns before changing any row or
     * visibility.
     */
    private boolean mDismissedByUser = false;

    public LeaderboardNotificationView(Context context) {
        super(context);
        init();
    }

    public LeaderboardNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeaderboardNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the layout into this view itself, so the bound ids are found among its own
        // children.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_leaderboard_notification, this));
    }

    /**
     * Must run before any list update or entry tap can reach update, since update reads both the
     * helper and the list.
     */
    public void setupNotification() {
        // Prepare request helper
        mRequestHelper = new SocialLeaderboardRequestHelper();
        // Prepare list data
        mRequestList = mRequestHelper.getRequestList();
        mRequestList.addListener(new SocialArray.Listener() {
            @Override
            public void onUpdate(int position, int type, int length) {
                update();
            }
        });
        update();
    }

    public void release() {
        // The list and the helper are set and cleared together, so one null check covers both and
        // a repeated release does nothing.
        if (mRequestList != null) {
            mRequestList.release();
            mRequestHelper.release();
            mRequestList = null;
            mRequestHelper = null;
        }
    }

    public void onPagePaused() {
        if (mRequestHelper != null) {
            mRequestHelper.reset();
        }
    }

    /**
     * The view is hidden here directly, because update leaves visibility untouched while the
     * dismiss flag is set.
     */
    @OnClick(R.id.close_button) void closeButtonTapped() {
        if (mRequestHelper != null) {
            mRequestHelper.reset();
        }
        setVisibility(View.GONE);
        mDismissedByUser = true;
    }

    @OnClick(R.id.show_more_entry) void showMoreTapped() {
        if (mShowMoreClicked != null) {
            mShowMoreClicked.onClick(this);
        }
    }

    public void setShowMoreClicked(OnClickListener showMoreClicked) {
        mShowMoreClicked = showMoreClicked;
    }



    // Updates

    private void update() {
        // Example: dismissed at 3 original requests, a later count of 4 clears the flag and shows
        // the view again, while 3 or fewer keeps it hidden. A drop to 2 followed by 3 also counts
        // as new, since the last count is stored on every call.
        int originalRequestCount = mRequestHelper.originalRequestListCount();
        if (mLastCheckOriginalRequestCount < originalRequestCount) {
            // New requests have arrived, so reset the dismiss flag to show them
            mDismissedByUser = false;
        }
        mLastCheckOriginalRequestCount = originalRequestCount;
        if (mDismissedByUser) return;
        int listCount = mRequestList.size();
        boolean shouldShow = listCount > 0;
        boolean showEntry1 = listCount >= 1;
        boolean showEntry2 = listCount >= 2;
        // With 5 requests both entries show and the label reports 3 more; with 0 the whole view is
        // gone.
        boolean showMore = listCount > 2;
        // Update row content
        if (showEntry1) setupEntry(mEntry1, 0);
        if (showEntry2) setupEntry(mEntry2, 1);
        if (showMore) {
            mShowMoreLabel.setText(Localized.get(R.string.app_leaderboard_notification_see_more, listCount - 2));
        }
        // Update visibility
        mEntry1.setVisibility(showEntry1 ? View.VISIBLE : View.GONE);
        mEntry2.setVisibility(showEntry2 ? View.VISIBLE : View.GONE);
        mShowMoreEntry.setVisibility(showMore ? View.VISIBLE : View.GONE);
        setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    private void setupEntry(LeaderboardAddFriendEntryView entry, int index) {
        LeaderboardAddFriendEntryView.setupEntryWithRequestData(
                entry,
                mRequestList.at(index),
                mRequestHelper,
                new LeaderboardAddFriendEntryView.LeaderboardAddFriendEntryHandler() {
            // Any entry button tap runs update again whatever its index, refreshing rows, counts
            // and visibility.
            @Override
            public void onButtonClick(int index) {
                update();
            }
        });
    }
}
