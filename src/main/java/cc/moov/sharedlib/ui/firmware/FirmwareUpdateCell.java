/*
 * Renders one device row of a firmware update list and animates a sliding marker across it. update
 * maps the update's status code and tap count to a description, colors, progress bar and tap
 * prompt, then fills in the device name and color icon. startSliding and stopSliding create and
 * discard the marker animation. Attaching to and detaching from the window resume or cancel an
 * existing animation.
 */
package cc.moov.sharedlib.ui.firmware;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.moov.ble.BleDevice;
import cc.moov.ble.DeviceColor;
import cc.moov.common.hardware.FirmwareUpdate;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.DeviceIconView;

public class FirmwareUpdateCell extends RelativeLayout {

	public FirmwareUpdateCell(Context context) {
		super(context);
		init(null, 0);
	}

	private View mSlider;
	/**
	 * Created lazily by startSliding; null means no sliding is in progress.
	 */
	ObjectAnimator mSlidingAnimator;

	public FirmwareUpdateCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public FirmwareUpdateCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}


	private TextView mNameTv, mDescriptionTv;
	private DeviceIconView mColorIcon;
	private ProgressBar mProgressbar;
	private View mClickMoovBlock;
	private TextView mTxtTaps;

	private void init(AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflating with this view as the parent adds the layout's views as its children, so the
		// lookups below search this cell's own content.
		View view = inflater.inflate(R.layout.view_firmware_update_item, this);
		mNameTv = (TextView) view.findViewById(R.id.device_name);
		mDescriptionTv = (TextView) view.findViewById(R.id.device_description);
		mColorIcon = (DeviceIconView) view.findViewById(R.id.device_color_icon);
		mProgressbar = (ProgressBar) view.findViewById(R.id.progress_bar);
		mClickMoovBlock = (View) view.findViewById(R.id.click_moov_block);
		mTxtTaps = (TextView) view.findViewById(R.id.txt_taps);
		mSlider = (View) view.findViewById(R.id.slider);

	}

	public void update(FirmwareUpdate update, BleDevice device) {

		// Status 1 and 2, and status 3 once two taps are counted, get progress styling. Status 3
		// with fewer taps shares the tap-prompt branch with status 4. Other status values leave
		// colors and text as they were and only refresh the name and icon below.
		if (update.status == 1 || update.status == 2 || (update.status == 3 && update.taps >= 2)) {
			if (update.status == 2) {
				mDescriptionTv.setText("Downloading...");
				mProgressbar.setVisibility(View.INVISIBLE);
			} else if (update.status == 3) {
				// Progress is a fraction: 0.456 reads "Updating - 45.6% complete" and sets the bar
				// to 45, because the cast truncates.
				mDescriptionTv.setText(String.format("Updating - %.1f%% complete", (update.getProgress() * 100.0f)));
				mProgressbar.setProgress((int) (update.getProgress() * 100.0f));
				mProgressbar.setVisibility(View.VISIBLE);
			} else if (update.status == 1) {
				mDescriptionTv.setText("Updating...");
				mProgressbar.setVisibility(View.INVISIBLE);
			}
			setBackgroundColor(getResources().getColor(R.color.MoovWhite_600));
			mNameTv.setTextColor(getResources().getColor(R.color.MoovBlack));
			mDescriptionTv.setTextColor(getResources().getColor(R.color.MoovBlack_400));
			mClickMoovBlock.setVisibility(View.GONE);

		} else if ((update.status == 3 && update.taps < 2)
				|| update.status == 4) {
			setBackgroundColor(getResources().getColor(R.color.MoovWhite_600));
			mNameTv.setTextColor(getResources().getColor(R.color.MoovBlack));
			mDescriptionTv.setTextColor(getResources().getColor(R.color.MoovBlack_400));
			mDescriptionTv.setText("Click this Moov twice to begin the update.");
			mClickMoovBlock.setVisibility(View.VISIBLE);
			// Shows the taps still needed; with one tap counted the prompt reads 1.
			mTxtTaps.setText(String.format("%d", 2 - update.taps));
			mProgressbar.setVisibility(View.GONE);
			mClickMoovBlock.setVisibility(View.VISIBLE);
		} else if (update.status == 5) {
			setBackgroundColor(getResources().getColor(R.color.MoovGreenState));
			mNameTv.setTextColor(getResources().getColor(R.color.MoovWhite));
			mDescriptionTv.setTextColor(getResources().getColor(R.color.MoovWhite_500));
			mDescriptionTv.setText("Update complete!");
			mClickMoovBlock.setVisibility(View.GONE);
			mProgressbar.setVisibility(View.INVISIBLE);
		} else if (update.status == 6) {
			setBackgroundColor(getResources().getColor(R.color.MoovRedState));
			mNameTv.setTextColor(getResources().getColor(R.color.MoovWhite));
			mDescriptionTv.setTextColor(getResources().getColor(R.color.MoovWhite_500));
			mDescriptionTv.setText("Update error!");
			mProgressbar.setVisibility(View.INVISIBLE);
			mClickMoovBlock.setVisibility(View.GONE);
		}

		mNameTv.setText(device.getLocalName());
		BleDevice.MoreInfo moreInfo = device.getMoreInfo();
		// Color and hardware version are taken from the device only once it reports as
		// initialized. Otherwise the icon is only marked disconnected and keeps its previous
		// color.
		if (moreInfo.device_initialized) {
			mColorIcon.setColor(DeviceColor.fromInt(moreInfo.led_user_color));
			mColorIcon.setConnected(true);
			mColorIcon.setHardwareVersion(moreInfo.hardware_version);
			mColorIcon.invalidate();
		} else {
			mColorIcon.setConnected(false);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts an animation that detaching cancelled, since cancel keeps the animator object.
		if (mSlidingAnimator != null && !mSlidingAnimator.isStarted()) {
			mSlidingAnimator.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mSlidingAnimator != null) {
			mSlidingAnimator.cancel();
		}
	}

	public void startSliding() {
		if (mSlidingAnimator == null) {
			// The travel distance is the free space beside the slider. It is zero before layout
			// has given both views their widths; in that case nothing is created and a later call
			// can retry.
			int width = getWidth() - mSlider.getWidth();
			if (width == 0) {
				return;
			}
			mSlidingAnimator = ObjectAnimator.ofFloat(mSlider, "translationX", 0, width);
			// REVERSE with INFINITE repeats sweeps the slider back and forth, one pass every 1500
			// ms at constant speed.
			mSlidingAnimator.setRepeatMode(ValueAnimator.REVERSE);
			mSlidingAnimator.setRepeatCount(ValueAnimator.INFINITE);
			mSlidingAnimator.setInterpolator(new LinearInterpolator());
			mSlidingAnimator.setDuration(1500);
			mSlidingAnimator.start();
			mSlider.setVisibility(View.VISIBLE);
		}
	}

	public void stopSliding() {
		mSlider.setVisibility(View.INVISIBLE);
		if (mSlidingAnimator != null) {
			// Ending and dropping the animator lets the next startSliding rebuild it against the
			// current widths.
			mSlidingAnimator.end();
			mSlidingAnimator = null;
		}
	}



}
