/*
 * Builds a horizontal red strip with a phone icon on the left, a fixed 114dp gap, then a container
 * of stacked device icons on the right. setDevices fills that container with one icon per device
 * id, picking the heart-rate or other device drawable from the device the Bluetooth service
 * returns for that id. When there is more than one icon, setDevices starts a timed cross-fade that
 * cycles through them. setDevices and the fade chain share mRightImageViews and mCurrentIndex, and
 * replacing the array ends any older chain.
 */
package cc.moov.swimming.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import cc.moov.ble.BleDevice;
import cc.moov.ble.BluetoothLeServiceCore;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class PhoneAndMoovIndicator extends LinearLayout {
    ImageView mLeftImageView;
    FrameLayout mRightContainer;
    /**
     * Icons stacked in mRightContainer; only the one at mCurrentIndex is kept opaque, the others
     * sit at alpha 0.
     */
    ImageView[] mRightImageViews;
    int mCurrentIndex = 0;

    public PhoneAndMoovIndicator(Context context) {
        super(context);
        setup();
    }

    public PhoneAndMoovIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public PhoneAndMoovIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    private void setup(){
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.MoovFusionRed));
        int paddingPx = ApplicationContextReference.getPixelsOfDp(10);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        mLeftImageView = new ImageView(getContext());
        mLeftImageView.setImageDrawable(getResources().getDrawable(R.drawable.img_hr_recording_phone_line));
        addView(mLeftImageView);

        Space space = new Space(getContext());
        addView(space);
        // addView on a LinearLayout gives the Space LinearLayout params, so this cast holds; the
        // width is set on those params after the view is added.
        LayoutParams spaceLayoutParams = (LayoutParams)space.getLayoutParams();
        spaceLayoutParams.width = ApplicationContextReference.getPixelsOfDp(114);

        mRightContainer = new FrameLayout(getContext());
        addView(mRightContainer);
    }

    public void setDevices(int[] deviceIds){
        // Drops the icons from any earlier call; an empty array leaves the right side blank and
        // schedules nothing.
        mRightContainer.removeAllViews();
        mRightImageViews = new ImageView[deviceIds.length];

        if (deviceIds.length>0){
            BluetoothLeServiceCore bleService = BluetoothLeServiceCore.getInstance();
            for (int ii = 0; ii<deviceIds.length; ++ii){
                mRightImageViews[ii] = new ImageView(getContext());
                // Each id must resolve to a device here, because its info is read straight away.
                BleDevice bleDevice = bleService.findBleDevice(deviceIds[ii]);
                mRightImageViews[ii].setImageDrawable(
                        getResources().getDrawable(bleDevice.getMoreInfo().isHrm() ?
                                R.drawable.img_hr_recording_moovhr_line :
                                R.drawable.img_hr_recording_moovnow_line
                        )
                );
                mRightContainer.addView(mRightImageViews[ii]);
                // The icons overlap in the FrameLayout, so only the first starts visible.
                mRightImageViews[ii].setAlpha(ii==0 ? 1f : 0f);
            }
            mCurrentIndex = 0;
            // A single device gets no cycling.
            if (deviceIds.length>1) switchImages();
        }
    }

    /**
     * Handle multiple images by switching between them at regular interval (only if shown)
     */
    private void switchImages(){
        // Every 8000 ms, fades the current icon out and the next in over 200 ms, wrapping with
        // modulo, e.g. 3 icons go 0,1,2,0. The chain stops the first time the view is not shown,
        // or once setDevices has replaced its icons, and is not restarted here.
        final ImageView[] imageViews = mRightImageViews;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShown() && imageViews == mRightImageViews){
                    mRightImageViews[mCurrentIndex].animate().alpha(0).setDuration(200).start();
                    mCurrentIndex = (mCurrentIndex+1) % (mRightImageViews.length);
                    mRightImageViews[mCurrentIndex].animate().alpha(1).setDuration(200).start();
                    switchImages();
                }
            }
        },8000);
    }
}
