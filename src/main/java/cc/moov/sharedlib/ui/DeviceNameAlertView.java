/*
 * Alert dialog for renaming a BLE device. The constructor inflates the body, puts the product name
 * for the device's hardware version in the title, and prefills the current cloud name unless the
 * device is brand new. Cancel (button 0) dismisses the dialog, while Save validates the text and
 * either shows a separate error alert or sends the name to the native bridges and dismisses. Every
 * dismissal reports onResult(0) to the result callback.
 */
package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.view.View;

import cc.moov.androidbridge.DeviceManagerBridge;
import cc.moov.androidbridge.DeviceNameManagerBridge;
import cc.moov.ble.BleDevice;
import cc.moov.common.Localized;
import cc.moov.one.R;

public class DeviceNameAlertView extends MoovAlertView {
	
	private MoovFloatLabel mEditName;
	Activity mContext;
	BleDevice mDevice;

	private ResultCallback mResultCallback;

	public interface ResultCallback {
		public void onResult(int index);
	}
	
	public DeviceNameAlertView(Activity context, BleDevice device) {
		super(context);
		mContext = context;
		mDevice = device;
		
		View view = mContext.getLayoutInflater().inflate(R.layout.view_device_name, null);
		
		setTitle(Localized.get(R.string.app_connection_device_naming_dialog_title,
				DeviceManagerBridge.nativeGetProductName(mDevice.getMoreInfo().hardware_version)));
		setBodyView(view);
		
		mEditName = (MoovFloatLabel) view.findViewById(R.id.edit_device_name);
		
		if(!mDevice.getMoreInfo().isBrandNew()){
			mEditName.getEditText().setText(mDevice.getMoreInfo().cloud_name);
		}
		
		setButtonTexts(new CharSequence[]{Localized.get(R.string.common_cancel_all_caps), Localized.get(R.string.common_save_all_caps)});
		// Auto-dismiss is off so a rejected name leaves the dialog open; Cancel and a successful
		// save call dismiss themselves.
		setAutoDismiss(false);
		setCallback(new Callback() {


			@Override
			public void buttonClicked(int buttonIndex) {
				if(buttonIndex == 0){
					dismiss();
				}else{
					saveButtonClicked();
				}
			}
		});
	}

	public void setResultCallback(ResultCallback callback){
		mResultCallback = callback;
	}


	@Override
	public void dismiss() {
		super.dismiss();
		// The callback gets 0 whether the user cancelled or saved.
		if(mResultCallback != null){
			mResultCallback.onResult(0);
		}
	}

	private void saveButtonClicked(){
		String cloudName = mEditName.getEditText().getText().toString();
		String errorMsg = checkCloudName(cloudName);
		if(errorMsg != null){
			MoovAlertView error = new MoovAlertView(mContext);
			error.setTitle(Localized.get(R.string.app_connection_device_naming_device_name_error_title));
			error.setMessage(errorMsg);
			error.setButtonTexts(new CharSequence[]{Localized.get(R.string.common_ok)});
			error.show();
		}else{
			DeviceManagerBridge.nativeSetDeviceName(mDevice.getMoreInfo().central_device_id, cloudName);
			// The name-change notification is sent only when the device has a cloud UUID string.
			if(mDevice.getMoreInfo().cloud_uuid_string != null) {
				DeviceNameManagerBridge.nativeOnDeviceNameChangedByUser(mDevice.getMoreInfo().cloud_uuid_string);
			}

			dismiss();
		}
	}
	
	private String checkCloudName(String cloudName){
		// Names of 1 to 13 UTF-16 characters pass; an empty name and one of 14 or more characters
		// return the same message.
		if(cloudName.length() == 0 || cloudName.length() > 13){
			return Localized.get(R.string.app_connection_device_naming_cloud_name_error_name_too_long);
		}
		return null;
	}

}
