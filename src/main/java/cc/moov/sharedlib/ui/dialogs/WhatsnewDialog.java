/*
 * Shows a bottom-anchored announcement dialog with a title, message, image and up to two buttons,
 * and records for each user that it has been seen. Each setter stores its value in a field and
 * also updates the bound view if one exists, so setters work before or after onCreate, which
 * copies the stored values into the views after binding. Either button marks the announcement seen
 * through the static setKey(boolean) before dismissing. The okay button may first launch a screen
 * chosen by the action string. fromConfig builds a configured, non-skippable instance from
 * resources.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.common.Localized;
import cc.moov.main.programoverview.ProgramOverviewActivity;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.config.AppConfig;
import cc.moov.sharedlib.firmware.FirmwareIntroActivity;
import cc.moov.sharedlib.onboarding.User;

public class WhatsnewDialog extends Dialog {


	// Prefix for the per-user config key that marks the dialog as seen
	private static final String KEY_PREFIX = "WhatsnewDialog_";

	@BindView(R.id.title) TextView mTitle;
	@BindView(R.id.content) TextView mContentView;
	@BindView(R.id.image) ImageView mImageView;
	@BindView(R.id.btn_skip) Button mBtnSkip;
	@BindView(R.id.btn_okay) Button mBtnOkay;
	@BindView(R.id.dialog) ViewGroup mDialog;

	private CharSequence mTitleText;
	private CharSequence mContent;
	private CharSequence mSkipButtonText = Localized.get(R.string.app_settings_update_later_button_all_caps);
	private CharSequence mOkButtonText = Localized.get(R.string.common_learn_more_all_caps);
	private Drawable mImage;
	/**
	 * Colon-separated command read by onOkClick, such as "workout:3:12" or "firmware_update"; null
	 * means the okay button only dismisses.
	 */
	private String mAction;
	private String mKey;
	private boolean mCanSkip = true;
	private Activity mActivity;

	public WhatsnewDialog(Activity activity) {
		super(activity);
		init(activity);
	}

	public WhatsnewDialog(Activity activity, int themeResId) {
		super(activity, themeResId);
		init(activity);
	}

	public WhatsnewDialog(Activity activity, boolean cancelable, OnCancelListener cancelListener) {
		super(activity, cancelable, cancelListener);
		init(activity);
	}

	/**
	 * Android requires window features to be requested before content is set, so this runs from
	 * every constructor rather than from onCreate.
	 */
	public void init(Activity activity){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = activity;    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_whatsnew_dialog);
		// Binding must follow setContentView because the lookups search the window's decor view.
		// The views are then filled from the values the setters stored.
		ButterKnife.bind(this);

		mTitle.setText(mTitleText);
		mContentView.setText(mContent);
		mBtnOkay.setText(mOkButtonText);
		mContentView.setText(mContent);
		mImageView.setImageDrawable(mImage);

		if (mCanSkip) {
			mBtnSkip.setText(mSkipButtonText);
		}
		mBtnSkip.setVisibility(mCanSkip ? View.VISIBLE: View.GONE);
		setCancelable(mCanSkip);

		Window window = getWindow();
		WindowManager.LayoutParams attributeParams = window.getAttributes();
		attributeParams.gravity = Gravity.BOTTOM;
		// The window takes the width declared on the layout's dialog container, so the layout file
		// decides how wide the bottom-anchored window is.
		attributeParams.width = mDialog.getLayoutParams().width;
		window.setAttributes(attributeParams);
		window.setBackgroundDrawable(ApplicationContextReference.getDrawable(R.color.MoovBlack_500));
	}

	@Override
	public void setTitle(CharSequence text) {
		// The view is null until onCreate binds it; the field assignment below keeps the text for
		// onCreate to apply.
		if (mTitle != null) {
			mTitle.setText(text);
		}
		mTitleText = text;
	}

	public void setContent(CharSequence content) {
		if (mContentView != null) {
			mContentView.setText(content);
		}
		mContent = content;
	}

	public void setSkipButtonText(CharSequence buttonText) {
		if (mBtnSkip != null) {
			mBtnSkip.setText(buttonText);
		}
		mSkipButtonText = buttonText;
	}

	public void setOkButtonText(CharSequence buttonText) {
		if (mBtnOkay != null) {
			mBtnOkay.setText(buttonText);
		}
		mOkButtonText = buttonText;
	}


	public void setAction(String action) {
		mAction = action;
	}

	public void setCanSkip(boolean canSkip) {
		mCanSkip = canSkip;
		// Cancelable takes effect at once, but button visibility can only change once the view
		// exists; onCreate reapplies both.
		setCancelable(mCanSkip);
		if (mBtnSkip != null) {
			mBtnSkip.setVisibility(mCanSkip ? View.VISIBLE: View.GONE);
		}
	}

	public void setKey(String key) {
		mKey = key;
	}

	public void setImage(Drawable image) {
		if (mImageView != null) {
			mImageView.setImageDrawable(image);
		}
		mImage = image;
	}

    @OnClick(R.id.btn_skip)
	void onSkipClick() {
		setKey(true);
		dismiss();
	}

	@OnClick(R.id.btn_okay)
	void onOkClick() {
		setKey(true);
		if (mAction != null) {
			// Example: "workout:3:12" splits into three parts, so the program overview opens with
			// workout_type 3 and program 12; a non-numeric part makes Integer.valueOf throw.
			// "firmware_update" opens the firmware intro, and any other value just dismisses.
			String[] split = mAction.split(":");
			if (split.length > 2 && split[0].equals("workout")) {

				Intent intent = new Intent(getContext(), ProgramOverviewActivity.class);
				intent.putExtra("workout_type", Integer.valueOf(split[1]));
				intent.putExtra("program", Integer.valueOf(split[2]));

				getContext().startActivity(intent);
			} else if (split[0].equals("firmware_update")) {
				Intent intent = new Intent(getContext(), FirmwareIntroActivity.class);
				getContext().startActivity(intent);
			}
		}
		dismiss();
	}

	/**
	 * Returns false unconditionally, without consulting the per-user seen flag.
	 */
	public static boolean needToShow() {
		return false;
	}

	public static WhatsnewDialog fromConfig(Activity activity) {
		// Built non-cancelable, and setCanSkip(false) also hides the skip button, so inside the
		// dialog only the okay button closes it.
		WhatsnewDialog whatsnewDialog = new WhatsnewDialog(activity, false, null);
		whatsnewDialog.setTitle(Localized.get(R.string.app_home_screen_whats_new_title));
		whatsnewDialog.setContent(Localized.get(R.string.app_home_screen_whats_new_message));
		whatsnewDialog.setOkButtonText(Localized.get(R.string.app_home_screen_whats_new_check_for_update_all_caps));
		whatsnewDialog.setImage(ApplicationContextReference.getDrawable(R.drawable.whats_new_image));
		whatsnewDialog.setKey(activity.getResources().getString(R.string.whats_new_key));
		whatsnewDialog.setAction(activity.getResources().getString(R.string.whats_new_action));
		whatsnewDialog.setCanSkip(false);
		return whatsnewDialog;
	}

	public static void setKey(boolean value) {
		// The stored key joins the prefix with the whats_new_key string resource, not the value
		// passed to setKey(String). With no current user nothing is recorded.
		String fullKey = KEY_PREFIX + ApplicationContextReference.getContext().getString(R.string.whats_new_key);
		if (User.getCurrentUser() != null) {
			if (value) {
				AppConfig.setKeyForUser(fullKey, User.getCurrentUser().getUserId());
			} else {
				AppConfig.resetKeyForUser(fullKey, User.getCurrentUser().getUserId());
			}
		}
	}

	@Override
	public void onBackPressed() {
		mActivity.onBackPressed();
	}
}
