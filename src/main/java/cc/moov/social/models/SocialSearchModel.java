/*
 * Unlike the static models, search is per instance. The constructor obtains a native handle,
 * setSearchString and getSearchResult pass that handle to native code, and release frees it once
 * and zeroes it. finalize calls release as a fallback. Results come back as a SocialEntity, so
 * callers can check ready or attach a listener instead of expecting an immediate value.
 */
package cc.moov.social.models;

public class SocialSearchModel {
    public static final int SOCIAL_SEARCH_RESULT_EMPTY = 0;
    public static final int SOCIAL_SEARCH_RESULT_MOOVER = 1;
    public static final int SOCIAL_SEARCH_RESULT_INVITE = 2;
    public static final int SOCIAL_SEARCH_RESULT_INVALID_EMAIL = 3;
    public static final int SOCIAL_SEARCH_RESULT_REQUEST = 4;

private long mCppInstance;
/**
 * Holds a type code and one field per row kind, reusing MooverRow, RequestRow and InviteRow from
 * the other models.
 */
public static class Result {
    public int type;
    public SocialFriendSourceModel.MooverRow moover_data;
    public SocialRequestModel.RequestRow request_data; 
    public SocialFriendSourceModel.InviteRow invite_data;     
}
    
public SocialSearchModel() { mCppInstance = nativeGetInstance(); }

@Override
protected void finalize() throws Throwable { release(); super.finalize(); }

/**
 * The zero check keeps the explicit call and the finalize call from freeing twice.
 */
public void release() {
    if (mCppInstance != 0) {
        nativeRelease(mCppInstance);
        mCppInstance = 0;
    }
}

public void setSearchString(String search_string) { nativeSetSearchString(mCppInstance, search_string);}

/**
 * Each call asks native code for a new SocialEntity handle. After release, this passes a zero
 * instance handle.
 */
public SocialEntity<Result> getSearchResult() { return nativeGetSearchResult(mCppInstance); }

// native
static private native long          nativeGetInstance();
static private native SocialEntity<Result> nativeGetSearchResult(long instance);
static private native void          nativeRelease(long instance);
static private native void          nativeSetSearchString(long instance, String search_string);


} // class SocialSearchModel
