/*
 * Shows the connection status of a motion-tag device with an icon and a text line, plus a heart
 * icon when a ready HRM is connected. Between onResume and onPause the fragment is registered on
 * the default event bus and for raw device data. Connection, update, initialization and battery
 * events all rebuild the display through refreshDeviceStatus, and strong gyro readings pulse the
 * icon. onResume also installs a root click listener that forwards to the host's OnClickListener.
 */
package cc.moov.sharedlib.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.moov.androidbridge.events.DeviceRawDataEvent;
import cc.moov.ble.BleDevice;
import cc.moov.ble.ConnectionManager;
import cc.moov.ble.DeviceColor;
import cc.moov.ble.event.BleConnectionChangeEvent;
import cc.moov.ble.event.DeviceBatteryUpdateEvent;
import cc.moov.ble.event.DeviceInitializedEvent;
import cc.moov.ble.event.DeviceUpdateEvent;
import cc.moov.common.EventBusFactory;
import cc.moov.one.R;

public class DeviceStatusFragment extends Fragment {
	private OnClickListener mOnClickListener;
	private TextView mTapMoovTextView;
	private DeviceIconView mMoovIconView;
	
	public interface OnClickListener {
		public void onClick();
	}
	
	public void setOnClickListener(OnClickListener listener) {
		mOnClickListener = listener;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_status, container, false);
		mTapMoovTextView = (TextView)view.findViewById(R.id.text_tap_moov);
		
		mMoovIconView = (DeviceIconView)view.findViewById(R.id.device_color_icon);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		EventBusFactory.getDefaultBus().register(this);
		
		// Set in onResume because getView is only available after onCreateView. mOnClickListener
		// is read on each click, so the host may set it at any time.
		getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnClickListener != null) {
					mOnClickListener.onClick();
				}
			}
		});
		
		DeviceRawDataEvent.registerHandler(mHandler);
		
		refreshDeviceStatus();
	}
	
	/**
	 * Pulses the icon when any quantized gyro axis exceeds 1000 in magnitude.
	 */
	private DeviceRawDataEvent.Handler mHandler = new DeviceRawDataEvent.Handler() {
		@Override
		public void onEvent(DeviceRawDataEvent.Parameter p) {
			if (Math.abs(p.quantized_gyro_x) > 1000 || Math.abs(p.quantized_gyro_y) > 1000 || Math.abs(p.quantized_gyro_z) > 1000) {
				mMoovIconView.pulse();
			}
		}
	};
	
	@Override
	public void onPause() {
		super.onPause();
		
		DeviceRawDataEvent.unregisterHandler(mHandler);
		
		EventBusFactory.getDefaultBus().unregister(this);
	}
	
	private void refreshDeviceStatus() {
		BleDevice connectedDevice = null;
		boolean showHeart = false;
		
		// Only connected and ready devices count. If several motion tags qualify, the last one in
		// the list is shown, and any qualifying HRM turns on the heart.
		for(BleDevice d : ConnectionManager.getInstance().getConnectedDevices()) {
			if(d.isConnected() && d.getMoreInfo().ready) {
				if (d.getMoreInfo().isMotionTag()) {
					connectedDevice = d;
				} else if (d.getMoreInfo().isHrm()) {
					showHeart = true;
				}
			}
		}
		
		if (connectedDevice != null) {
			// The icon colour comes from the device's LED user colour; a low battery changes both
			// the text and the icon state.
			mMoovIconView.setColor(DeviceColor.fromInt(connectedDevice.getMoreInfo().led_user_color));
			if (connectedDevice.getMoreInfo().isBatteryLow()) {
				mTapMoovTextView.setText(R.string.device_status_low_battery);
				mMoovIconView.setLowBattery(true);
			} else {
				mTapMoovTextView.setText(R.string.device_status_connected);
				mMoovIconView.setLowBattery(false);
			}
			mMoovIconView.setConnected(true);
			mMoovIconView.setHardwareVersion(connectedDevice.getMoreInfo().hardware_version);
		} else {
			// No ready motion tag was found, so the text falls back to the tap prompt.
			mTapMoovTextView.setText(R.string.device_status_tap_moov);
			mMoovIconView.setConnected(false);
		}
		
		setShowHeart(showHeart);
		
		// Redraws the icon with the state set above.
		mMoovIconView.invalidate();
	}
	
	private void setShowHeart(boolean value) {
		// The heart view is looked up on every call, so this requires the fragment's view to
		// exist.
		View heartIcon = getView().findViewById(R.id.heart_icon);
		heartIcon.setVisibility(value ? View.VISIBLE : View.GONE);
	}
	
	
	/**
	 * Only connect and disconnect transitions refresh the display. These handlers act only while
	 * the fragment is registered, between onResume and onPause.
	 */
	public void onEvent(BleConnectionChangeEvent e) {
		if(e.isConnected() || e.isDisconnected()) {
			refreshDeviceStatus();
		}
	}
	
	public void onEvent(DeviceUpdateEvent e) {
		refreshDeviceStatus();
	}
	
	public void onEvent(DeviceInitializedEvent e) {
		refreshDeviceStatus();
	}
	
	public void onEvent(DeviceBatteryUpdateEvent e) {
		refreshDeviceStatus();
	}

}
