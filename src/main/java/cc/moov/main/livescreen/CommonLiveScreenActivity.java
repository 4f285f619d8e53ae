/*
 * Runs the live workout screen: it reads the workout type, program, map flag and device ids from
 * the launching intent, prepares and starts the shared WorkoutManager, then hands it a
 * LiveScreenDriver.Interface through which the manager adds pager pages, rows and blocks and
 * updates labels, the main metric fragment and the progress bar. The top section pages between a
 * metric fragment and, when requested, a map wrapped around a MapRender whose lifecycle calls are
 * forwarded from this activity. Pause/play, lock/unlock and the volume overlay swap views with
 * toggleShowHide fades, and mIsAnimating makes taps wait for a fade to end. When the manager
 * reports that the workout finished, onFinish drops the foreground notification and either opens
 * the report screen or shows a no-workout alert.
 */
package cc.moov.main.livescreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.androidbridge.AndroidBridge;
import cc.moov.ble.BluetoothLeService;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.main.programoverview.AngledTriangleView;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.PendingIntentHelper;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.common.WorkoutInformation;
import cc.moov.sharedlib.common.WorkoutManager;
import cc.moov.sharedlib.map.MapRender;
import cc.moov.sharedlib.map.MapService;
import cc.moov.sharedlib.map.MapWrapperFragment;
import cc.moov.sharedlib.media.VolumeObserver;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.sound.SoundEffect;
import cc.moov.sharedlib.ui.AspectRatioFrameLayout;
import cc.moov.sharedlib.ui.IconHelper;
import cc.moov.sharedlib.ui.MoovAlertView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

/**
 * Common layout for workout live screen.
 */
public class CommonLiveScreenActivity extends BaseActivity {
	/**
	 * Filled by ButterKnife.bind in onCreate, so these views are null before that call and nothing
	 * earlier in onCreate may touch them.
	 */
	@BindView(R.id.top_section_container) AspectRatioFrameLayout mTopSectionContainer;
	@BindView(R.id.angled_triangle_container) AspectRatioFrameLayout mAngledTriangleContainer;
    @BindView(R.id.top_section_pager) ViewPager mTopSectionPager;
	@BindView(R.id.top_page_indicator) PageIndicator mTopPageIndicator;
    @BindView(R.id.top_left_label) TextView mTopLeftLabel;
    @BindView(R.id.top_right_label) TextView mTopRightLabel;
	@BindView(R.id.bottom_page_indicator) PageIndicator mBottomPageIndicator;
	@BindView(R.id.progress_bar) LiveScreenProgressBar mProgressBar;
    @BindView(R.id.pager) ViewPager mViewPager;
    @BindView(R.id.bottom_left_label) TextView mBottomLeftLabel;
    @BindView(R.id.bottom_center_label) TextView mBottomCenterLabel;
    @BindView(R.id.bottom_right_label) TextView mBottomRightLabel;
	@BindView(R.id.angled_triangle) AngledTriangleView mAngledTriangleView;
	@BindView(R.id.pause_button) TextView mPauseButton;
	@BindView(R.id.pause_button_container) View mPauseButtonContainer;
    @BindView(R.id.play_button) TextView mPlayButton;
	@BindView(R.id.play_button_container) View mPlayButtonContainer;
	@BindView(R.id.finish_button) TextView mFinishButton;
	@BindView(R.id.lock_button) TextView mLockButton;
	@BindView(R.id.swipe_to_unlock) SwipeToUnlockView mSwipeToUnlock;
    @BindView(R.id.touch_event_blocker) View mTouchEventBlocker;
	@BindView(R.id.volume_overlay) View mVolumeOverlay;
	@BindView(R.id.volume_icon_label) TextView mVolumeIconLabel;
	@BindView(R.id.volume_slider) SeekBar mVolumeSlider;

	/**
	 * Both are -1 when the extras are absent; they are passed to prepareWorkout and later pick the
	 * report activity in onFinish.
	 */
	private int mWorkoutType;
	private int mProgram;
	/**
	 * False only when the activity is relaunched from the notification intent built in
	 * enterForeground, which overrides this extra; otherwise it defaults to true.
	 */
	private boolean mIsStartedInNormal;
	/**
	 * Decides whether the top pager gets a map page and its indicator, and whether lifecycle calls
	 * reach mMapRender.
	 */
	private boolean mShouldShowMap;

	private LiveScreenPagerAdapter mPagerAdapter;
	ConnectionStatusHelper mConnectionStatusHelper;
	private VolumeLabelManager mVolumeLabelManager;
	private VolumeLabelManager mVolumeLabelManagerInOverlay;
	private VolumeObserver mSliderVolumeObserver;
	/**
	 * Time of the last volume sound effect, used by playSoundEffect to allow at most one sound per
	 * 500 ms.
	 */
	private long mLastPlayTime;
	private AudioManager mAudioManager;
	/**
	 * True while the user drags the slider, so volume changes during the drag stay silent and a
	 * single sound plays on release.
	 */
	private boolean mTouchingVolumeSlider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the restart check so the flag is set even when the activity finishes
		// straight away.
		mIsStartedInNormal = getIntent().getBooleanExtra("key_started_in_app", true);

        // When the application must return to the launch activity, setup is skipped entirely and
        // the managers stay null, which is why onDestroy null-checks them.
        boolean requiresRestart = ((MoovApplication)getApplication()).gotoLaunchActivityAfterResurrection();
        if (requiresRestart) {
            finish();
            return;
        }

        Intent intent = getIntent();
        mWorkoutType = intent.getIntExtra("workout_type", -1);
		mProgram = intent.getIntExtra("program", -1);
		mShouldShowMap = intent.getBooleanExtra("show_map", false);

		// Preparing only when no workout is running means a recreated activity, for example one
		// reopened from the notification, attaches to the current session instead of resetting it.
		if (!WorkoutManager.getInstance().isStarted()) {
			// Prepare WorkoutManager.
			WorkoutManager.getInstance().prepareWorkout(mWorkoutType, mProgram, intent.getExtras());
		}

		// Start layout.
        setContentView(R.layout.activity_common_live_screen);
		// Must come after setContentView, because binding looks the views up in the inflated
		// layout.
		ButterKnife.bind(this);

		mPauseButton.setText(SMLParser.parse("{{ic24:pause}}"));
        mPlayButton.setText(SMLParser.parse("{{ic24:play}}"));
		mLockButton.setText(SMLParser.parse("{{ic28:padlock_unlocked}}"));
		mFinishButton.setText(SMLParser.parse("{{ic24:finish_flag}}"));

		mSwipeToUnlock.setOnUnlockHandler(new SwipeToUnlockView.OnUnlockHandler() {
			@Override
			public void onUnlock() {
				// Show pause/play & lock button again.
				unlockScreen();
			}
		});

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Two managers show the same volume, one in the top-right label and one inside the volume
		// overlay; both are unregistered in onDestroy.
		mVolumeLabelManager = new VolumeLabelManager(mTopRightLabel, 32);
		mVolumeLabelManagerInOverlay = new VolumeLabelManager(mVolumeIconLabel, 60);
		mSliderVolumeObserver = new VolumeObserver();
		// When the volume changes elsewhere, the slider follows it; a sound plays only when the
		// change did not come from dragging the slider.
		mSliderVolumeObserver.setOnChangeCallback(new VolumeObserver.OnChangeCallback() {
			@Override
			public void onChange(float volume) {
				mVolumeSlider.setProgress(mSliderVolumeObserver.getIntVolume());

				if (!mTouchingVolumeSlider) {
					playSoundEffect();
				}
			}
		});
		// The slider range uses the observer's integer scale, and onProgressChanged writes
		// progress directly as the music stream index, so both use the same scale.
		mVolumeSlider.setMax(mSliderVolumeObserver.getMaxIntVolume());
		mVolumeSlider.setProgress(mSliderVolumeObserver.getIntVolume());
		mVolumeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for user drags and for setProgress calls from the observer alike; flag 0
				// shows no system volume panel.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mTouchingVolumeSlider = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mTouchingVolumeSlider = false;
				// One sound on release lets the user hear the level they settled on.
				playSoundEffect();
			}
		});

		// A chosen heart-rate monitor is appended to the device list, e.g. devices {3, 7} with hrm
		// 12 become {3, 7, 12}; with no monitor (-1) the list is used as given.
		int[] deviceIds = intent.getIntArrayExtra("selectedDevices");
		int hrmId = intent.getIntExtra("selectedHrm", -1);
		if (hrmId != -1) {
			int[] newDeviceList = new int[deviceIds.length+1];
			for (int i = 0; i < deviceIds.length; ++i) {
				newDeviceList[i] = deviceIds[i];
			}
			newDeviceList[deviceIds.length] = hrmId;
			deviceIds = newDeviceList;
		}
		// The callback writes the helper's current status into the top-left label, which onResume
		// also refreshes.
		mConnectionStatusHelper = new ConnectionStatusHelper(mShouldShowMap, deviceIds);
		mConnectionStatusHelper.setCallback(new ConnectionStatusHelper.Callback() {
			@Override
			public void onCallback(ConnectionStatusHelper helper) {
				mTopLeftLabel.setText(helper.get());
			}
		});

		// With no map there is only one top page, so the indicator is hidden rather than showing
		// two dots.
		if (!mShouldShowMap) {
			mTopPageIndicator.setVisibility(View.GONE);
		}

		// The top section keeps a 10:7 width-to-height ratio.
		mTopSectionContainer.setAspectRatio(10.0f / 7.0f);
		mAngledTriangleContainer.setAspectRatio(20.0f);
		mAngledTriangleView.setColor(getResources().getColor(R.color.MoovBlack));
		// Two pages are always declared; in the one-page case the indicator is hidden.
		mTopPageIndicator.setTotalPage(2);
		mTopPageIndicator.setColor(getResources().getColor(R.color.MoovBlack));
		TopSectionPagerAdapter topSectionPagerAdapter = new TopSectionPagerAdapter(getFragmentManager());
		if (mFirstPageFragment == null) {
			mFirstPageFragment = new CommonLiveScreenTopSectionFragment();
		}
		// The map page wraps mMapRender, which setupMap creates only once.
		if (mShouldShowMap) {
			if (mMapRender == null) {
				setupMap();
			}

			MapWrapperFragment mapWrapperFragment = MapWrapperFragment.newInstance();
			mapWrapperFragment.setMapContainer(mMapRender);
			mapWrapperFragment.setPermissionIconVisible(false);

			topSectionPagerAdapter.setPages(new Fragment[] {mFirstPageFragment, mapWrapperFragment});
		} else {
			topSectionPagerAdapter.setPages(new Fragment[] {mFirstPageFragment});
		}
		mTopSectionPager.setAdapter(topSectionPagerAdapter);
		mTopSectionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The fractional position drives the indicator and triangle, e.g. halfway from
				// page 0 to the map gives 0.5.
				setTopSectionCurrentPage(position + positionOffset);
			}

			@Override
			public void onPageSelected(int position) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		mPagerAdapter = new LiveScreenPagerAdapter(this);
		mViewPager.setId(R.id.pager);
		mViewPager.setAdapter(mPagerAdapter);
		// The bottom indicator tracks the same fractional position as the pager scrolls.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mBottomPageIndicator.setCurrentPage(position + positionOffset);
			}

			@Override
			public void onPageSelected(int position) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});

		// Driver is implemented by WorkoutManager.
		mInterface = new LiveScreenDriver.Interface() {
			// The indicator's page total is reset after every added page, so it grows with the
			// pager.
			@Override
			public void addPage() {
				// Add a new page set with single row
				mPagerAdapter.addPage();
				mBottomPageIndicator.setTotalPage(mPagerAdapter.getCount());
			}

			@Override
			public void addRow() {
				// Add a new row to the last page set
				mPagerAdapter.addRow();
			}

			// The driver's class picks which block view is built; a driver of any other type is
			// ignored and adds nothing.
			@Override
			public void addBlock(LiveScreenDriver.BlockDriver blockDriver) {
				// Create corresponding block from the driver.
				if (blockDriver instanceof NumberAndUnitBlock.Driver) {
					NumberAndUnitBlock block = new NumberAndUnitBlock(CommonLiveScreenActivity.this, (NumberAndUnitBlock.Driver) blockDriver);
					mPagerAdapter.addBlock(block);
				} else if (blockDriver instanceof StaticTextBlock.Driver) {
					StaticTextBlock block = new StaticTextBlock(CommonLiveScreenActivity.this, (StaticTextBlock.Driver) blockDriver);
					mPagerAdapter.addBlock(block);
				} else if (blockDriver instanceof HeartRateGraphBlock.Driver) {
					HeartRateGraphBlock block = new HeartRateGraphBlock(CommonLiveScreenActivity.this, (HeartRateGraphBlock.Driver) blockDriver);
					mPagerAdapter.addBlock(block);
				} else if (blockDriver instanceof HeartRateZoneIndicatorBlock.Driver) {
					HeartRateZoneIndicatorBlock block = new HeartRateZoneIndicatorBlock(CommonLiveScreenActivity.this, (HeartRateZoneIndicatorBlock.Driver) blockDriver);
					mPagerAdapter.addBlock(block);
				} else if (blockDriver instanceof TableBlock.Driver) {
					TableBlock block = new TableBlock(CommonLiveScreenActivity.this, (TableBlock.Driver) blockDriver);
					mPagerAdapter.addBlock(block);
				} else if (blockDriver instanceof WebViewBlock.Driver) {
					WebViewBlock block = new WebViewBlock(CommonLiveScreenActivity.this, (WebViewBlock.Driver) blockDriver);
					mPagerAdapter.addBlock(block);
				}
			}

			// Shares the top-left label with ConnectionStatusHelper; whichever writes last wins,
			// and onResume puts the connection status back.
			@Override
			public void setLeftLabel(String label, boolean sml) {
				mTopLeftLabel.setText(sml ? SMLParser.parse(label) : label);
			}

			// Each main-metric setter does nothing while the fragment has no main metric block, so
			// updates sent before then are dropped.
			@Override
			public void setMainMetric(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getMainMetricBlock() == null) return;
				mFirstPageFragment.getMainMetricBlock().setMainText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setMainMetricUnit(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getMainMetricBlock() == null) return;
				mFirstPageFragment.getMainMetricBlock().setUnitText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setMainMetricIcon(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getMainMetricBlock() == null) return;
				mFirstPageFragment.getMainMetricBlock().setIconText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setMainMetricSecondaryText(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getMainMetricBlock() == null) return;
				mFirstPageFragment.getMainMetricBlock().setSecondaryText(sml ? SMLParser.parse(text) : text);
			}

			// Same guard as the main metric setters, but for the alternative block, which may be
			// absent.
			@Override
			public void setAlternativeMainMetric(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getAlternativeMainMetricBlock() == null) return;
				mFirstPageFragment.getAlternativeMainMetricBlock().setMainText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setAlternativeMainMetricUnit(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getAlternativeMainMetricBlock() == null) return;
				mFirstPageFragment.getAlternativeMainMetricBlock().setUnitText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setAlternativeMainMetricIcon(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getAlternativeMainMetricBlock() == null) return;
				mFirstPageFragment.getAlternativeMainMetricBlock().setIconText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setAlternativeMainMetricSecondaryText(String text, boolean sml) {
				if (mFirstPageFragment == null || mFirstPageFragment.getAlternativeMainMetricBlock() == null) return;
				mFirstPageFragment.getAlternativeMainMetricBlock().setSecondaryText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setBottomLeft(String text, boolean sml) {
				mBottomLeftLabel.setText(sml ? SMLParser.parse(text) : text);
			}

			@Override
			public void setBottomRight(String text, boolean sml) {
				mBottomRightLabel.setText(sml ? SMLParser.parse(text) : text);
			}

			// An empty text hides the label completely (GONE) instead of leaving a blank space.
			@Override
			public void setBottomCenter(String text, boolean sml) {
				if (text.isEmpty()) {
					mBottomCenterLabel.setVisibility(View.GONE);
				} else {
					mBottomCenterLabel.setVisibility(View.VISIBLE);
					mBottomCenterLabel.setText(sml ? SMLParser.parse(text) : text);
				}
			}

			@Override
			public void setProgress(float percentage) {
				mProgressBar.setProgress(percentage);
			}

			// Intentionally empty; finishing is handled through the finish callback below.
			@Override
			public void end() {
			}
		};

		// Registered before start() so the manager can build the screen through this interface
		// from the first update.
		WorkoutManager.getInstance().setInterface(mInterface);
		WorkoutManager.getInstance().setWorkoutFinishCallback(new WorkoutManager.FinishCallback() {
			@Override
			public void onFinish(boolean validWorkout) {
				CommonLiveScreenActivity.this.onFinish(validWorkout);
			}
		});

		// Start workout.
		if(!WorkoutManager.getInstance().isStarted()) {
			// Start and the foreground notification happen only for a new workout; a recreated
			// activity joins the running one.
			WorkoutManager.getInstance().start();
			enterForeground();
		}
	}

	/**
	 * Releases the volume observers; each may be null when onCreate returned early.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolumeLabelManager != null) {
			mVolumeLabelManager.unregister();
		}
		if (mVolumeLabelManagerInOverlay != null) {
			mVolumeLabelManagerInOverlay.unregister();
		}
		if (mSliderVolumeObserver != null) {
			mSliderVolumeObserver.unregister();
		}
	}

	/**
	 * The map needs its lifecycle forwarded; user location is re-enabled on each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mShouldShowMap && mMapRender != null) {
			mMapRender.onResume();
			mMapRender.showUserLocation(true);
			mMapRender.setUserLocationEnabled(true);
		}
		// Refreshes the status that may have changed while the screen was hidden.
		mTopLeftLabel.setText(mConnectionStatusHelper.get());
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mShouldShowMap && mMapRender != null) {
			mMapRender.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mShouldShowMap && mMapRender != null) {
			mMapRender.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mShouldShowMap && mMapRender != null) {
			mMapRender.onLowMemory();
		}
	}

	//
	// Conclude an workout
	//
	private void onFinish(boolean isValidWorkout) {
        // The notification is removed in both outcomes, valid or not.
        endForeground();
        if (isValidWorkout) {
            // The report screen depends on workout type and program and receives the user id,
            // current session id and the origin "workout".
            Class reportClass = WorkoutInformation.reportClassForWorkout(mWorkoutType, mProgram);
            User user = User.getCurrentUser();
            Intent intent = new Intent(this, reportClass);
            intent.putExtra("user_id", Long.valueOf(user.getUserId()));
            intent.putExtra("session_id", AndroidBridge.getCurrentSessionId());
            intent.putExtra("coming_from", "workout");
            this.startActivity(intent);
            this.finish();
        } else {
            // Auto-dismiss is off, so "Learn more" opens the URL and leaves the alert up; the
            // other button dismisses it and closes the screen without a report.
            final MoovAlertView alertView = new MoovAlertView(this);
            alertView.setTitleDrawable(IconHelper.warningIcon());
            alertView.setTitle(Localized.get(R.string.common_no_workout_detected_title));
            alertView.setMessage(Localized.get(R.string.app_live_common_no_workout_detected_message));
            alertView.setButtonTexts(new CharSequence[]{
					Localized.get(R.string.common_learn_more_all_caps),
                    Localized.get(R.string.app_live_common_end_workout_all_caps),
            });
            alertView.setCallback(new MoovAlertView.Callback() {
                @Override
                public void buttonClicked(int buttonIndex) {
                    if (buttonIndex == 0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlManager.getLearnMoreURL())));
                    } else {
                        alertView.dismiss();

                        // Cancel the workout
                        CommonLiveScreenActivity.this.finish();
                    }
                }
            });
            alertView.setAutoDismiss(false);
            alertView.show();
        }
	}

	/**
	 * The notification reopens this activity with the original extras; CLEAR_TOP brings an
	 * existing instance forward instead of stacking a new one.
	 */
	private void enterForeground() {
		Intent notificationIntent = new Intent(this, CommonLiveScreenActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtras(getIntent());
		// When brought back to the foreground from the notification, mark it as not started
		// in app.
        notificationIntent.putExtra("key_started_in_app", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, PendingIntentHelper.getCode(), notificationIntent, 0);

		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_notif_run)
				.setContentTitle(Localized.get(R.string.android_app_live_general_notification_title))
				.setContentText(Localized.get(R.string.android_app_live_common_notification_workout_in_progress))
				.setContentIntent(pendingIntent)
				.build();

        // Ties the notification to BluetoothLeService, putting that service in the foreground for
        // the duration of the workout.
        BluetoothLeService.getInstance().startForeground(100001, notification);
	}

	private void endForeground() {
        // Passing true also removes the notification.
        BluetoothLeService.getInstance().stopForeground(true);
	}

	/**
	 * Page 0 gives the triangle full right height (1.0) and the map page gives 0, with values in
	 * between during a swipe.
	 */
	public void setTopSectionCurrentPage(float page) {
		mTopPageIndicator.setCurrentPage(page);
		mAngledTriangleView.setRightHeightPercentage(1.0f - page);
	}

	/**
	 * Fades viewToHide out over 280 ms and viewToShow in over 250 ms, both disabled meanwhile; the
	 * longer hide fade clears mIsAnimating, so the flag holds until both finish; with only a view
	 * to show, its own end clears it.
	 */
	void toggleShowHide(final View viewToHide, final View viewToShow) {
		mIsAnimating = true;
		if (viewToHide != null) {
			viewToHide.setEnabled(false);
			ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(viewToHide, "alpha", 1f, 0f);
			hideAnimator.setDuration(280).start();
			hideAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Alpha and enabled state are reset so the view appears fully opaque and
					// tappable the next time it is shown.
					viewToHide.setVisibility(View.GONE);
					viewToHide.setAlpha(1f);
					viewToHide.setEnabled(true);
					mIsAnimating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					viewToHide.setVisibility(View.GONE);
					viewToHide.setAlpha(1f);
					viewToHide.setEnabled(true);
					mIsAnimating = false;
				}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
		}

		if (viewToShow != null) {
			viewToShow.setEnabled(false);
			viewToShow.setVisibility(View.VISIBLE);
			// Made visible at alpha 0 before the fade starts, so it does not flash at full
			// opacity.
			viewToShow.setAlpha(0f);
			ObjectAnimator showAnimator = ObjectAnimator.ofFloat(viewToShow, "alpha", 0f, 1f);
			showAnimator.setDuration(250).start();
			showAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {}

				@Override
				public void onAnimationEnd(Animator animation) {
					viewToShow.setEnabled(true);
					// When a hide animation runs, that one clears the flag instead.
					if (viewToHide == null) {
						mIsAnimating = false;
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					viewToShow.setEnabled(true);
					if (viewToHide == null) {
						mIsAnimating = false;
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {}
			});
		}
	}

    @OnClick(R.id.pause_button)
	void pauseButtonTapped() {
		// Taps during a fade are ignored, so the pause and play containers can never both be
		// visible or both be hidden.
		if (mIsAnimating) return;
		toggleShowHide(mPauseButtonContainer, mPlayButtonContainer);
		WorkoutManager.getInstance().pause();
	}

	@OnClick(R.id.play_button)
	void playButtonTapped() {
		if (mIsAnimating) return;
		toggleShowHide(mPlayButtonContainer, mPauseButtonContainer);
		WorkoutManager.getInstance().resume();
	}

	/**
	 * Never reset, so only the first tap calls WorkoutManager.finish.
	 */
	private boolean mIsFinishing = false;
	@OnClick(R.id.finish_button)
	void finishButtonTapped() {
		if (mIsFinishing) return;
		mIsFinishing = true;
		WorkoutManager.getInstance().finish();
	}

	@OnClick(R.id.lock_button)
	void lockButtonTapped() {
		if (mIsAnimating) return;
		// The swipe control is reset before showing it; the blocker view then stops touches on the
		// rest of the screen until the swipe completes.
		mSwipeToUnlock.restore();
		toggleShowHide(mPauseButtonContainer, mSwipeToUnlock);
		mTouchEventBlocker.setVisibility(View.VISIBLE);
	}

	private void unlockScreen() {
		// Not guarded by mIsAnimating; it reverses the lock by swapping the swipe control back for
		// the pause container and removing the blocker.
		toggleShowHide(mSwipeToUnlock, mPauseButtonContainer);
		mTouchEventBlocker.setVisibility(View.GONE);
	}

	@OnClick(R.id.top_right_label)
	void topRightLabelTapped() {
		// Only fades the overlay in; its continue button fades it out.
		toggleShowHide(null, mVolumeOverlay);
	}

	@OnClick(R.id.volume_continue_button)
	void volumeContinueButtonTapped() {
		toggleShowHide(mVolumeOverlay, null);
	}

	/**
	 * Zoom used both by updateLocation and by the map's location callback.
	 */
	private final float mZoomLevel = 17f;
	private LiveScreenDriver.Interface mInterface;
	private CommonLiveScreenTopSectionFragment mFirstPageFragment = null;
	private MapRender mMapRender;
	Bundle mMapSavedState = new Bundle();
	private boolean mIsAnimating = false;


	/**
	 * With mLastPlayTime starting at 0 the first change always plays; changes at 0, 300 and 600 ms
	 * play at 0 and 600 only.
	 */
	private void playSoundEffect() {
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - mLastPlayTime;
		if (interval > 500) {
			SoundEffect.getInstance().play(2);
			mLastPlayTime = currentTime;
		}
	}

	/**
	 * Left empty so Back does nothing; the workout ends only through the finish button or the
	 * alert.
	 */
	@Override
	public void onBackPressed() {
		// Disable pressing back button during workout.
	}

	private void updateLocation(GoogleMap googleMap, Location location) {
		// Does nothing without both a map and a location; otherwise it animates the camera to the
		// location at mZoomLevel.
		if (googleMap == null || location == null) {
			return;
		}

		final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
		googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, mZoomLevel));
	}

	/**
	 * Creates the MapRender once, shows the user's position and recenters the map on each reported
	 * location at mZoomLevel.
	 */
	private void setupMap() {
		if (mMapRender == null) {
			mMapRender = MapRender.newInstance(MapService.getInstance().getService());
		}

		mMapRender.showUserLocation(true);
		mMapRender.setUserLocationEnabled(true);
		mMapRender.setUserLocationChangedCallback(new MapRender.OnUserLocationChangedCallback() {
			@Override
			public void onUserLocationChanged(MapRender.Point point) {
				if (mMapRender != null) {
					mMapRender.centerAndZoom(point, mZoomLevel, true);
				}
			}
		});
	}

	/**
	 * Serves a fixed fragment array; positions past its end give a null fragment.
	 */
	private class TopSectionPagerAdapter extends FragmentPagerAdapter {
		Fragment[] mPages = null;

		public TopSectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public void setPages(Fragment[] pages) {
			mPages = pages;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;
			if (mPages != null && i < mPages.length) {
				fragment = mPages[i];
			}

			return fragment;
		}

		@Override
		public int getCount() {
			// Zero pages until setPages is called.
			return (mPages != null) ? mPages.length : 0;
		}

		@Override
		public long getItemId(int position) {
			// Ids come from each fragment's hash code, so FragmentPagerAdapter can tell pages
			// apart; a missing or null page gets id 0.
			long id = 0;
			if (mPages != null && position < mPages.length) {
				if (mPages[position] != null) {
					id = mPages[position].hashCode();
				}
			}

			return id;
		}
	}
}
