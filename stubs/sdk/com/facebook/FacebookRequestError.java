// Stand-in for the Facebook Android SDK 4.x com.facebook.FacebookRequestError (not served by any
// registry here): why a Graph API request failed.
package com.facebook;

public final class FacebookRequestError {
    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: " + mErrorMessage + "}";
    }
}
