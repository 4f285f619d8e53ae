/*
 * Title-less dialog with three panels: a first panel with love-it and feedback buttons, a rating
 * panel and a feedback form. Either button fades the first panel out over 500 ms, then hides it
 * and shows the chosen panel. Rating opens one of two review URLs in non-CN builds, picked at
 * random by a configured percentage. Send submits non-empty text, with the session id if one was
 * set, and shows a thank-you dialog.
 */
package cc.moov.sharedlib.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.cloud.UserFeedback;
import cc.moov.sharedlib.config.AppConfigure;
import cc.moov.sharedlib.onboarding.User;

import java.util.Random;

public class FeedbackDialog extends Dialog {

	public FeedbackDialog(Activity activity) {
		super(activity);
		init();
	}
	
	public FeedbackDialog(Activity activity, int theme) {
		super(activity, theme);
		init();
	}
	
	public FeedbackDialog(Activity activity, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(activity, cancelable, cancelListener);
		init();
	}
	
	public void init() {
		// Window features must be requested before setContentView, so this runs in every
		// constructor, ahead of onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.view_feedback);
		
		mFeedbackLayout = (LinearLayout) findViewById(R.id.feedback_layout);
		mRatingLayout = (LinearLayout) findViewById(R.id.rating_layout);
		mTalkToUsLayout = (LinearLayout) findViewById(R.id.talk_to_us_layout);
		mFeedbackButton = (Button) findViewById(R.id.feedback_button);
		mLoveItButton = (Button) findViewById(R.id.love_it_button);
		mRatingButton = (Button) findViewById(R.id.rating_button);
		mNotNowButton = (Button) findViewById(R.id.not_now_button);
		mSendButton = (Button)findViewById(R.id.submit_button);
		
		mLoveItButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fade the first panel out; the swap to the rating panel happens only when the
				// animation ends.
				mTalkToUsLayout.animate().setDuration(500).alpha(0).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						mTalkToUsLayout.setVisibility(View.GONE);
						mRatingLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		mFeedbackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTalkToUsLayout.animate().setDuration(500).alpha(0).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						mTalkToUsLayout.setVisibility(View.GONE);
						mFeedbackLayout.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		mRatingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CN builds skip the review link and only dismiss.
				if(!BuildConfiguration.VERSION_CN) {
					int percent = AppConfigure.getAppConfigure().getAndroidAppConfiguration().getAppReviewControl().getAppStorePercentage();
					OutputGlobals.temp("AppReviewControl: " +  percent);
					Random random = new Random();
					// rand is uniform over 0..99, and rand < percent picks STORE_URL. With percent
					// 70 about 70% of users get STORE_URL; 0 always gives AMAZON_URL and 100
					// always gives STORE_URL.
					int rand = random.nextInt(100);
					
					Uri uri = null;
					if (rand < percent) {
						uri = Uri.parse(STORE_URL);
					} else {
						uri = Uri.parse(AMAZON_URL);
					}
					
					Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(myIntent);
				}
				
				dismiss();
			}
		});
		
		mNotNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		final EditText editText = (EditText) findViewById(R.id.edit_content);
		
		// Prefilled feedback template for CN builds
		User user = User.getCurrentUser();
		// The prefilled template applies only to CN builds whose current user's email ends with
		// the given domain; the hint is cleared alongside it.
		if(user != null && BuildConfiguration.VERSION_CN && user.getEmail().endsWith("@vendor.example")) {
			editText.setText("您的邮箱(必填):\n我们怎么称呼您(选填):\n反馈信息:");
			editText.setHint("");
		}
		
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes first; empty text submits nothing and shows no thank-you
				// dialog.
				dismiss();
				String feedback = editText.getText().toString();
				if(feedback.length() > 0){
					// Without a session id the single-argument submit is used.
					if(mSessionId == null){
						UserFeedback.submit(feedback);
					}else{
						UserFeedback.submit(mSessionId, feedback);
					}
					BasicDialog dialog = new BasicDialog(BasicDialog.getActivityContextFromDialog(FeedbackDialog.this));
					dialog.setTitle(Localized.get(R.string.android_app_feedback_thank_title));
					dialog.setMessage(Localized.get(R.string.app_feedback_thank_message));
					dialog.setOKButtonText(Localized.get(R.string.common_ok));
					dialog.show();
					
				}
			}
		});
		
	}
	
	/**
	 * The id is read when Send is tapped, so it must be set before then to go with the feedback.
	 */
	public void setSessionId(String sessionId){
		mSessionId = sessionId;
	}

	private String mSessionId;
	private Button mSendButton;
	private Button mLoveItButton;
	private Button mRatingButton;
	private Button mNotNowButton;
	
	private LinearLayout mFeedbackLayout;
	private LinearLayout mRatingLayout;
	private LinearLayout mTalkToUsLayout;
	private Button mFeedbackButton;
	
	private static final String STORE_URL = "https://play.google.com/store/apps/details?id=cc.moov.one&reviewId=0";
	private static final String AMAZON_URL = "https://www.amazon.com/review/create-review?ie=UTF8&asin=B01CX26IP8&ref_=moov_app&#";
	
	
}
