// Stand-in for the Facebook Android SDK 4.x com.facebook.AccessToken (not served by any registry
// here). No Facebook login ever succeeds with the stand-in, so there is never a current token.
package com.facebook;

public final class AccessToken {
    private final String mToken;
    private final String mUserId;

    private AccessToken(String token, String userId) {
        mToken = token;
        mUserId = userId;
    }

    /** Always null: nobody is logged in to Facebook. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }
}
