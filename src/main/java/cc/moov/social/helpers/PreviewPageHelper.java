/*
 * Drives a preview page that sits over the leaderboard and binds its buttons and description with
 * ButterKnife. It watches the incoming friend request list so the notification button shows the
 * pending count and hides when the count is zero. Both buttons call the one ButtonClickListener,
 * and the page root consumes taps so they do not reach views underneath. release releases the
 * request list obtained in the constructor.
 */
package cc.moov.social.helpers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialRequestModel;

public class PreviewPageHelper {

	@BindView(R.id.social_preview_notification) Button mNotificationButton;
	@BindView(R.id.social_preview_button) Button mPreviewButton;
	@BindView(R.id.social_preview_description) TextView mDescriptionView;

	View mPreviewView;

	public PreviewPageHelper(View previewView) {
		mPreviewView = previewView;
		ButterKnife.bind(this, mPreviewView);

		// Subscribed before the first update, so the count shown follows every later change to
		// incoming requests.
		mRequestList = SocialRequestModel.getIncomingFriendRequests();
		mRequestList.addListener((arg0, arg1, arg2) -> {
			updatePreviewManager();
		});

		updatePreviewCouponCode();
		updatePreviewManager();

		// block gesture for mPreviewView
		mPreviewView.setOnClickListener(v -> {
			// avoid clicking through of leaderboard below preview page
			// do nothing
		});
	}

	public interface ButtonClickListener {
		void onClick();
	}

	@OnClick({R.id.social_preview_notification, R.id.social_preview_button})
	void buttonClicked() {
		// With no listener set, clicks are ignored.
		if (mListener != null) {
			mListener.onClick();
		}
	}

	public void release() {
		mRequestList.release();
	}

	public void showHidePreviewPage(boolean show) {
		mPreviewView.setVisibility(show ? View.VISIBLE : View.GONE);
	}


	public void setDescription(String text) {
		mDescriptionView.setText(text);
	}

	public void setButtonListener(ButtonClickListener listener) {
		mListener = listener;
	}

	private ButtonClickListener mListener;
	private SocialArray<SocialRequestModel.RequestRow> mRequestList;

	/**
	 * Also resets the description, so any text given to setDescription is replaced by the fixed
	 * localized text whenever the request count updates.
	 */
	private void updatePreviewManager() {
		setRequestCount(mRequestList.size());
		updatePreviewCouponCode();
	}

	private void updatePreviewCouponCode() {
		String str = Localized.get(R.string.app_leaderboard_preview_page_description);
		setDescription(str);
	}

	private void setRequestCount(int count) {
		// The count is formatted into the localized label; for example, 3 shows the button with
		// that count, and 0 hides it.
		String strNFriendsWaiting = Localized.get(R.string.app_leaderboard_ftue_friends_waiting_all_caps, count);
		mNotificationButton.setText(strNFriendsWaiting);

		showHideNotification(count > 0);
	}

	private void showHideNotification(boolean show) {
		mNotificationButton.setVisibility(show ? View.VISIBLE : View.GONE);
		mNotificationButton.invalidate();
	}
}
