// Stand-in for the Facebook Android SDK 4.x com.facebook.FacebookCallback (not served by any
// registry here): the outcome of a Facebook login.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
