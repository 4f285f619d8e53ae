/*
 * Holds a handle to a native request helper and forwards each call to it over JNI, flattening
 * RequestRow fields into arguments. The constructor obtains the handle and release frees it;
 * finalize also calls release.
 */
package cc.moov.social.helpers;

import cc.moov.social.models.SocialArray;
import cc.moov.social.models.SocialRequestModel;
import cc.moov.social.models.SocialRequestModel.RequestRow;

public class SocialLeaderboardRequestHelper {

	/**
	 * Native handle; 0 means it has been released.
	 */
	private long mCppInstance;

	public SocialLeaderboardRequestHelper() {
		mCppInstance = nativeGetInstance();
	}

	/**
	 * Frees the handle at most once: it is zeroed afterwards, so a later release or finalize skips
	 * nativeRelease.
	 */
	public void release() {
		if (mCppInstance != 0) {
			nativeRelease(mCppInstance);
		}
		mCppInstance = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		release();
	}

	/**
	 * This method and the ones below pass the handle unchecked, so after release they pass 0.
	 */
	public void reset() {
		nativeReset(mCppInstance);
	}

	public SocialArray<SocialRequestModel.RequestRow> getRequestList() {
		return nativeGetRequestList(mCppInstance);
	}

	public void acceptRequest(RequestRow row) {
		// Sends every field of the row; accept and decline take the same arguments.
		nativeAcceptRequest(mCppInstance, row.sender_id, row.receiver_id, row.message_type, row.message_status, row.time_stamp, row.name, row.gender);
	}

	public void declineRequest(RequestRow row) {
		nativeDeclineRequest(mCppInstance, row.sender_id, row.receiver_id, row.message_type, row.message_status, row.time_stamp, row.name, row.gender);
	}

	public int originalRequestListCount() {
		return nativeOriginalRequestListCount(mCppInstance);
	}

	public boolean isRequestAccepted(RequestRow row) {
		// Both lookups key on sender_id only, so two rows from the same sender give the same
		// answer.
		return nativeIsRequestAccepted(mCppInstance, row.sender_id);
	}

	public boolean isRequestDeclined(RequestRow row) {
		return nativeIsRequestDeclined(mCppInstance, row.sender_id);
	}


/********************************************************************
 * JNI Declaration
 ********************************************************************/
	static private native long nativeGetInstance();
	static private native void nativeRelease(long instance);
	static private native void nativeReset(long instance);

	static private native SocialArray<RequestRow> nativeGetRequestList(long instance);
	static private native void nativeAcceptRequest(long instance, long sender_id, long receiver_id, int message_type, int message_status, int time_stamp, String name, int gender);
	static private native void nativeDeclineRequest(long instance, long sender_id, long receiver_id, int message_type, int message_status, int time_stamp, String name, int gender);
	static private native int nativeOriginalRequestListCount(long instance);
	static private native boolean nativeIsRequestAccepted(long instance, long sender_id);
	static private native boolean nativeIsRequestDeclined(long instance, long sender_id);
}
