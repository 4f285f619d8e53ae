package cc.moov.activitytracking;

import cc.moov.androidbridge.DatDeviceManagerBridge;

// Requests suppression of DAT background sync at most once per instance and
// releases it on release() or when the object is finalized.
public class DatSyncSuppression {

	public void suppress(String reason) {
		if (!mSuppressed) {
			// Kept so that the finalize() release can name the original reason.
			mSource = reason;
			mSuppressed = true;
			DatDeviceManagerBridge.nativeRequestSuppressDatBackgroundSync(true, reason);
		}
	}

	public void release(String reason) {
		// Only releases after a suppress, so native requests always come in on/off pairs and
		// repeated calls never nest.
		if (mSuppressed) {
			mSuppressed = false;
			DatDeviceManagerBridge.nativeRequestSuppressDatBackgroundSync(false, reason);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		release("finalize() for " + mSource);
		super.finalize();
	}
	
	private String mSource;
	private boolean mSuppressed;
}
